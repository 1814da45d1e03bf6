package kr.ixtevio.lib.zoneplayer.service.popupplayer;

/**
 * 팝업 플레이어 크기
 */
public enum PopupSizeType {
	SIZE_NORMAL,
	SIZE_LARGE,
	SIZE_FILL
}
