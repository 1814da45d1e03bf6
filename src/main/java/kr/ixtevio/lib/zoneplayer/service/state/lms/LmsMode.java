package kr.ixtevio.lib.zoneplayer.service.state.lms;

/**
 * LMS/인증 서버에 보내는 재생 단계 (mode)
 */
public enum LmsMode {
	START("START"),
	PLAY("PLAY"),
	END("END"),
	CLOSE("CLOSE");

	private final String value;

	LmsMode(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
