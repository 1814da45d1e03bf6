package kr.ixtevio.lib.zoneplayer.service.player;

/**
 * 네트워크 재생 가능 여부: 1 이상이면 재생 가능, 1 미만이면 재생을 막는다.
 */
public enum PlayerNetworkState {
	OK(1),
	AIRPLANE_MODE(-1),
	NO_NETWORK(0),
	PERMISSION_MOBILE(-2);

	private final int value;

	PlayerNetworkState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
