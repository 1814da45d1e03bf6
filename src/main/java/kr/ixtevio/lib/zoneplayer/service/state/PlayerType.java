package kr.ixtevio.lib.zoneplayer.service.state;

/**
 * 재생 엔진 종류
 */
public enum PlayerType {
	MEDIA_PLAYER,
	EXO_PLAYER
}
