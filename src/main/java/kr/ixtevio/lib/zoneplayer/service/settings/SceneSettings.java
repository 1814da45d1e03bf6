/*
 * The contract an app implements so the library can get its app name, web view setup, permission
 * requests, session check, notification dialog resources and screens to open. Every method is
 * abstract, so a subclass must supply all of them. Several methods take a Context even though one
 * is also stored.
 */
package kr.ixtevio.lib.zoneplayer.service.settings;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.gun0912.tedpermission.PermissionListener;

import pellabex.android.solah.sys.SolahActivity;

import kr.ixtevio.lib.zoneplayer.gui.scene.webview.BaseJavascriptInterface;
import kr.ixtevio.lib.zoneplayer.gui.scene.webview.UserWebLayout;

/**
 * 화면 설정: 앱 이름, 웹뷰, 권한, 알림 대화상자. 앱이 상속해서 채운다.
 */
public abstract class SceneSettings {
    /**
     * 웹뷰가 여는 url 의 로그인/로그아웃 구분
     */
    public enum LoginoutUrlType {
        /**
         * NONE is the only constant, so getWebLoginUrlType has nothing else to return.
         */
        NONE
    }

    /**
     * The context given at construction, kept for subclasses.
     */
    protected Context context;

    public SceneSettings(Context context) {
        this.context = context;
    }

    public abstract String getAppName();

    public abstract String getPlayStoreUrl(Context context);

    public abstract String getJavascriptInterfaceName(Context context);

    public abstract String getWebUserAgentString(Context context, WebSettings webSettings);

    /**
     * The result of the request is reported through permissionListener.
     */
    public abstract void onWebShowFileChooserPermission(SolahActivity solahActivity, PermissionListener permissionListener);

    /**
     * Builds the web layout for the given activity, using the progress container id and the base
     * layout passed in.
     */
    public abstract UserWebLayout createUserWebLayout(SolahActivity solahActivity, int generalProgressContainerId
            , ViewGroup baseContentLayout);

    public abstract void onWebWriteExternalStoragePermission(SolahActivity solahActivity, PermissionListener permissionListener);

    public abstract LoginoutUrlType getWebLoginUrlType(String loadUrl);

    /**
     * 세션이 살아 있으면 true
     */
    public abstract boolean getCookieData(Context context);

    public abstract String getDialogMessageWaiting();

    /**
     * The request code and JSON data are passed through to the implementation, with onInterface
     * for its reply.
     */
    public abstract void webExecute(int requestCode, String jsonData, SolahActivity solahActivity, BaseJavascriptInterface.OnInterface onInterface);

    public abstract Class<?> getFireBaseMessagingServiceMainActivity();

    /**
     * This and the next four return resource ids for the notification dialog's layout and the
     * views inside it.
     */
    public abstract int getDialogNotificationLayoutId();

    public abstract int getDialogNotificationTitleId();

    public abstract int getDialogNotificationLayoutDialogId();

    public abstract int getDialogNotificationBodyId();

    public abstract int getDialogNotificationBtnOkId();

    /**
     * A drawable resource id for the notification's small icon.
     */
    public abstract int getFireBaseMessagingServiceNotificationSmallIconId();

    public abstract int getItemTouchHelperPreviousElevation();

    public abstract void openSettingsFragment(SolahActivity solahActivity);

    public abstract void openGuide2Activity(Context context);
}
