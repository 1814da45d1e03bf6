/*
 * Supplies this app's web-scene behavior to the library: app name and store URL, a user agent
 * extended with app and OS details, storage and camera permission requests, and session detection
 * from a cookie. It also gives the resource ids for the notification dialog, icons and item touch
 * helper. Most methods return fixed resources; getWebUserAgentString and getCookieData compute
 * their results. The permission methods pass the outcome to the caller's listener. statusBarColor
 * is an extra helper, not an override.
 */
package kr.co.ixtevio.kasi.zoneplayer.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;

import pellabex.android.solah.sys.SolahActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import kr.co.ixtevio.kasi.MainActivity;
import kr.co.ixtevio.kasi.R;
import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.gui.scene.webview.BaseJavascriptInterface;
import kr.ixtevio.lib.zoneplayer.gui.scene.webview.UserWebLayout;
import kr.ixtevio.lib.zoneplayer.service.settings.SceneSettings;
import kr.ixtevio.lib.zoneplayer.util.Lib;

public class CustomSceneSettings extends SceneSettings {
    public CustomSceneSettings(Context context) {
        super(context);
    }

    @Override
    public String getAppName() {
        // Read from the Context given to the constructor, while getPlayStoreUrl uses the Context
        // passed in by its caller.
        return context.getString(R.string.app_name);
    }

    @Override
    public String getPlayStoreUrl(Context context) {
        return context.getResources().getString(R.string.url_play_store);
    }

    /**
     * colorRes is a color resource id, resolved against the activity's own resources.
     */
    public void statusBarColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();

        // 반투명 상태바를 해제하고 상태바 배경을 지정한 색으로 그린다
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor takes effect only when the window draws system bar backgrounds and the
        // translucent status flag is off, which is why both flag changes come before it.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    @Override
    public String getJavascriptInterfaceName(Context context) {
        return context.getResources().getString(R.string.app_javascript_interface_name);
    }

    @Override
    public String getWebUserAgentString(Context context, WebSettings webSettings) {
        // User agent 얻기
        String useragent = webSettings.getUserAgentString();
        // User agent에 app 정보 추가, 버전 정보 추가, os 정보 추가, os 버전 정보 추가
        useragent += "; app-name/" + context.getResources().getString(R.string.app_scheme);
        useragent += "; app-version/" + Lib.getAppVersionName(context);
        useragent += "; os/Android";
        useragent += "; os-version/" + Lib.getOSVersion();
        useragent += ";";

        // With a base agent B, the result reads B; app-name/<scheme>; app-version/<name>;
        // os/Android; os-version/<os>; and ends in a bare semicolon.
        return useragent;
    }

    @Override
    public void onWebShowFileChooserPermission(SolahActivity solahActivity, PermissionListener permissionListener) {
        // Requests storage write and camera together; on refusal message_permission_denied is
        // shown, and the listener receives the grant or denial.
        TedPermission.create()
                .setPermissionListener(permissionListener)
                .setDeniedMessage(R.string.message_permission_denied)
                .setPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                )
                .check();
    }

    @Override
    public UserWebLayout createUserWebLayout(SolahActivity solahActivity, int generalProgressContainerId
            , ViewGroup baseContentLayout) {
        return null;
    }

    @Override
    public void onWebWriteExternalStoragePermission(SolahActivity solahActivity, PermissionListener permissionListener) {
        // Asks for write storage only; refusal shows message_permission_denied, and the caller's
        // listener handles grant or denial.
        TedPermission.create()
                .setDeniedMessage(R.string.message_permission_denied)
                .setPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .setPermissionListener(permissionListener)
                .check();
    }

    @Override
    public SceneSettings.LoginoutUrlType getWebLoginUrlType(String loadUrl) {
        // Every URL is reported as NONE, whatever it contains.
        return LoginoutUrlType.NONE;
    }

    /**
     * True only if the url_home cookie holds "_USML_SESSION_DATA_=" followed by a value with at
     * least one character before a later ';' or the end; a null or blank cookie gives false.
     */
    @Override
    public boolean getCookieData(Context context) {
        // 현재 세션 검증

        // 결과
        boolean isSessionValid = false;

        // 쿠키 가져오기
        String cookie = CookieManager.getInstance().getCookie(context.getResources().getString(R.string.url_home));

        if(StringUtil.isNotBlank(cookie)) {
            try {
                // If decoding throws, the raw cookie string is kept and parsed as is.
                cookie = URLDecoder.decode(cookie, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            int keyLength = "_USML_SESSION_DATA_=".length();

            // The key is 20 characters long; when it is absent, indexOf gives -1 and startIndex
            // becomes 19, failing the check below, while a match at position 0 gives 20.
            int startIndex = cookie.indexOf("_USML_SESSION_DATA_=") + keyLength;

            // The value runs to the end of the cookie string, so "abc; x=1" and a last "abc" are
            // valid, while an empty value ("; x=1") is not.
            if(startIndex >= keyLength) {
                // 세션 가져오기
                String session = cookie.substring(startIndex);

                // 세션이 유효한지 확인
                if(StringUtil.isNotBlank(session) && session.indexOf(";") != 0) {
                    // 세션이 만료되지 않았음을 표시한다.
                    isSessionValid = true;
                }
            }
        }

        return isSessionValid;
    }

    @Override
    public String getDialogMessageWaiting() {
        return context.getString(R.string.dialog_message_waiting);
    }

    @Override
    public void webExecute(int requestCode, String jsonData, SolahActivity solahActivity, BaseJavascriptInterface.OnInterface onInterface) {
    }

    @Override
    public Class<?> getFireBaseMessagingServiceMainActivity() {
        // MainActivity is the activity class handed to the library's Firebase messaging service.
        return MainActivity.class;
    }

    @Override
    public int getDialogNotificationLayoutId() {
        // Paired with the tv_title, layout_dialog, tv_body and btn_ok ids returned by the methods
        // below.
        return R.layout.dialog_notification;
    }

    @Override
    public int getDialogNotificationTitleId() {
        return R.id.tv_title;
    }

    @Override
    public int getDialogNotificationLayoutDialogId() {
        return R.id.layout_dialog;
    }

    @Override
    public int getDialogNotificationBodyId() {
        return R.id.tv_body;
    }

    @Override
    public int getDialogNotificationBtnOkId() {
        return R.id.btn_ok;
    }

    @Override
    public int getFireBaseMessagingServiceNotificationSmallIconId() {
        // Reuses the launcher drawable as the notification small icon.
        return R.drawable.ic_launcher;
    }

    @Override
    public int getItemTouchHelperPreviousElevation() {
        // Returns an id resource, not an elevation amount.
        return R.id.item_touch_helper_previous_elevation;
    }

    @Override
    public void openSettingsFragment(SolahActivity solahActivity) {
    }

    @Override
    public void openGuide2Activity(Context context) {
    }
}
