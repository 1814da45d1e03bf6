/*
 * Pins down what CustomSceneSettings answers to the player library: app name, store URL,
 * JavaScript interface name, login URL type, messaging activity and icon, web user agent, session
 * cookie check, notification dialog, status bar color and permission requests. Each test builds
 * the state it needs in Robolectric: a WebView's settings, the process-wide CookieManager, a real
 * SolahActivity window or the shadow application's granted permissions. It then asserts what the
 * settings produce from that state. The cookie and permission tests run several cases in sequence
 * and reset shared state between them.
 */
package kr.co.ixtevio.kasi.zoneplayer.settings;

import static android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
import static android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.gun0912.tedpermission.PermissionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kr.co.ixtevio.kasi.Browser;
import kr.co.ixtevio.kasi.MainActivity;
import kr.co.ixtevio.kasi.R;
import kr.ixtevio.lib.zoneplayer.service.settings.SceneSettings;
import pellabex.android.solah.sys.SolahActivity;

@RunWith(RobolectricTestRunner.class)
public class CustomSceneSettingsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Built once per test instance from the application, which is all these settings methods need
     * apart from the activity-taking ones.
     */
    private final CustomSceneSettings settings = new CustomSceneSettings(context);

    @Test
    public void answersAppAndWebSettings() {
        assertEquals("KASI", settings.getAppName());
        // The store URL is the fixed details prefix followed by this app's package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + context.getPackageName(),
                settings.getPlayStoreUrl(context));
        assertEquals(Browser.APP_NAME, settings.getJavascriptInterfaceName(context));
        // The home URL is classified as neither a login nor a logout URL.
        assertEquals(SceneSettings.LoginoutUrlType.NONE, settings.getWebLoginUrlType(Browser.HOME_URL));
        assertEquals(MainActivity.class, settings.getFireBaseMessagingServiceMainActivity());
        assertNotNull(context.getDrawable(settings.getFireBaseMessagingServiceNotificationSmallIconId()));
    }

    @Test
    public void userAgentGetsAppAndOsTokens() {
        WebSettings webSettings = new WebView(context).getSettings();
        String base = webSettings.getUserAgentString();

        // The user agent is the WebView's own string followed by "; "-separated name/value tokens
        // and a closing ";", e.g. base + "; app-name/kasi; app-version/1.0.0; os/Android;
        // os-version/" + release + ";".
        assertEquals(base + "; app-name/kasi; app-version/1.0.0; os/Android; os-version/" + Build.VERSION.RELEASE + ";",
                settings.getWebUserAgentString(context, webSettings));
    }

    @Test
    public void sessionCookieForms() {
        // CookieManager is a process-wide singleton, so each case after the first clears it with
        // removeAllCookies(null) before setting its own cookies.
        CookieManager cookies = CookieManager.getInstance();
        String home = context.getString(R.string.url_home);

        // The cases expect getCookieData to be true when the home URL has a _USML_SESSION_DATA_
        // cookie with a value, whether it comes first or last among the cookies, and false with no
        // cookie, with only another cookie, or with an empty session value.
        assertFalse(settings.getCookieData(context));
        cookies.setCookie(home, "other=1");
        assertFalse(settings.getCookieData(context));

        cookies.removeAllCookies(null);
        cookies.setCookie(home, "_USML_SESSION_DATA_=abc");
        cookies.setCookie(home, "other=1");
        assertTrue(settings.getCookieData(context));

        cookies.removeAllCookies(null);
        cookies.setCookie(home, "other=1");
        cookies.setCookie(home, "_USML_SESSION_DATA_=abc");
        assertTrue(settings.getCookieData(context));

        cookies.removeAllCookies(null);
        // An empty value counts as no session even though the cookie name is present.
        cookies.setCookie(home, "_USML_SESSION_DATA_=");
        cookies.setCookie(home, "other=1");
        assertFalse(settings.getCookieData(context));
    }

    @Test
    public void notificationDialogHoldsItsViews() {
        View dialog = LayoutInflater.from(context).inflate(settings.getDialogNotificationLayoutId(), null);

        assertNotNull(dialog.findViewById(settings.getDialogNotificationLayoutDialogId()));
        // Title and body only have to be TextViews; the OK button's label is checked against its
        // text.
        assertTrue(dialog.findViewById(settings.getDialogNotificationTitleId()) instanceof TextView);
        assertTrue(dialog.findViewById(settings.getDialogNotificationBodyId()) instanceof TextView);
        Button ok = dialog.findViewById(settings.getDialogNotificationBtnOkId());
        assertEquals("확인", ok.getText().toString());
    }

    @Test
    public void paintsStatusBarOnActivity() {
        SolahActivity activity = Robolectric.buildActivity(SolahActivity.class).setup().get();
        // The translucent flag is set first so that the test can see statusBarColor clear it.
        activity.getWindow().addFlags(FLAG_TRANSLUCENT_STATUS);

        // The argument is a color resource id; the window must end up with the color it resolves
        // to.
        settings.statusBarColor(activity, android.R.color.holo_blue_dark);

        assertEquals(activity.getColor(android.R.color.holo_blue_dark), activity.getWindow().getStatusBarColor());
        int flags = activity.getWindow().getAttributes().flags;
        // A window's status bar color shows only when FLAG_TRANSLUCENT_STATUS is clear and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so both bits are checked.
        assertEquals(0, flags & FLAG_TRANSLUCENT_STATUS);
        assertEquals(FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, flags & FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    @Test
    public void asksPermissionsThroughTedPermission() {
        SolahActivity activity = Robolectric.buildActivity(SolahActivity.class).setup().get();
        List<String> answers = new ArrayList<>();
        // The listener records "granted" for each grant and the denied permission names for each
        // denial, so one list shows the outcome of every request in order.
        PermissionListener listener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                answers.add("granted");
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                answers.addAll(deniedPermissions);
            }
        };

        // With nothing granted, the file chooser request reports storage and camera as denied, in
        // that order, and shows the denied-permission toast.
        settings.onWebShowFileChooserPermission(activity, listener);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), answers);
        assertEquals(context.getString(R.string.message_permission_denied), ShadowToast.getTextOfLatestToast());

        // The toast is reset so the next check sees only the toast raised by the storage request.
        ShadowToast.reset();
        answers.clear();
        settings.onWebWriteExternalStoragePermission(activity, listener);
        assertEquals(context.getString(R.string.message_permission_denied), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), answers);

        answers.clear();
        // Once both permissions are granted on the shadow application, each request must report a
        // single grant, giving two "granted" entries.
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        settings.onWebShowFileChooserPermission(activity, listener);
        settings.onWebWriteExternalStoragePermission(activity, listener);
        assertEquals(Arrays.asList("granted", "granted"), answers);
    }
}
