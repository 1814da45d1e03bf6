package kr.ixtevio.lib.zoneplayer.service.state;

/**
 * 화면 조작 종류
 */
public enum TouchType {
	VOLUME
}
