package kr.ixtevio.lib.zoneplayer.service.player;

/**
 * 재시도할 재생 오류 종류
 */
public enum PlayerErrorType {
	HTTP_STATUS,
	TOP_BIT_NOT_ZERO,
	OTHERS
}
