/*
 * Names each stage a player passes through, from creation and reset to playing, paused and ended.
 */
package kr.ixtevio.lib.zoneplayer.service.state;

/**
 * 플레이어 상태
 */
public enum PlayerState {
	STATE_CREATE,
	STATE_RESET,
	STATE_SET_SOURCE,
	STATE_PREPARED,
	STATE_PLAYING,
	STATE_PAUSED,
	STATE_ENDED
}
