package kr.ixtevio.lib.zoneplayer.service.state;

/**
 * 백그라운드로 갈 때의 재생 화면
 */
public enum PlayerDisplayType {
	NONE,
	POPUP_PLAYER
}
