package kr.ixtevio.lib.zoneplayer.gui.scene.webview;

/**
 * 웹뷰 화면 레이아웃 (SceneSettings.createUserWebLayout 이 돌려주는 형)
 */
public class UserWebLayout {
}
