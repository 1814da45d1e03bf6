package kr.ixtevio.lib.zoneplayer.network;

/**
 * 재생 인증 서버 응답 수신
 */
public interface AuthorizationListener {
	void onAuthorization(String responseString);
}
