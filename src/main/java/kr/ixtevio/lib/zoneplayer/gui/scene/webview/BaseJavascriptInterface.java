package kr.ixtevio.lib.zoneplayer.gui.scene.webview;

/**
 * 웹 페이지의 자바스크립트 요청 처리
 */
public class BaseJavascriptInterface {
    /**
     * 요청 결과를 받는 쪽 (SceneSettings.webExecute 에 넘겨진다)
     */
    public interface OnInterface {
    }
}
