/*
 * Robolectric tests of MainActivity and its WebView bridge. Each test starts the activity, calls
 * the JavaScript interface registered as kasi and follows the activity it launches. It then feeds
 * a result back and checks the javascript: URL last sent to the page. Shared helpers start the
 * activity, fetch the bridge and the WebView, and check which screen was started. They also press
 * a button on that screen or simulate a scan, and pass the screen's result back to MainActivity.
 * Camera permission is granted through the application shadow only where a test needs to get past
 * the permission prompt.
 */
package kr.co.ixtevio.kasi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Every image sent to the page begins with this prefix; tests compare only up to it when the
     * rest is encoded pixel data.
     */
    static final String IMAGE = "data:image/jpeg;base64,";

    @Test
    public void startsWithHomePageAndJavascriptInterface() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = webViewOf(activity);
        assertEquals(Browser.HOME_URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("kasi") instanceof Browser.JsDocker);

        // 앱의 사이트 링크는 WebView 에서, 다른 사이트는 외부 브라우저로 연다
        String own = "https://portal.example/mobile/lecture/list.do", outside = "https://other.example/";
        // The app's own address loads in the WebView and returns true. The outside address also
        // returns true, but leaves the last loaded URL unchanged and fires an ACTION_VIEW intent
        // instead.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, own));
        assertEquals(own, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, outside));
        assertEquals(own, shadowOf(webView).getLastLoadedUrl());
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(outside, view.getDataString());
    }

    @Test
    public void takeQRCodeSendsScannedTextAndNothingOnCancel() throws ReflectiveOperationException {
        MainActivity activity = start();
        kasi(activity).takeQRCode("q1");
        Intent scan = started(activity, CaptureActivity.class);
        // A cancelled scan must leave the page at HOME_URL, which shows nothing was sent.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals(Browser.HOME_URL, page(activity));

        grantCamera();
        kasi(activity).takeQRCode("q1");
        decode(activity, CaptureActivity.class, "a\"b");
        // The quote in the scanned text arrives escaped as \" inside the JS string, so it cannot
        // end the argument early.
        assertEquals("javascript:mod.onTakenQRCode(\"q1\",\"a\\\"b\")", page(activity));
    }

    @Test
    public void takeCustomQRCodeSendsScannedText() throws ReflectiveOperationException {
        grantCamera();
        MainActivity activity = start();
        kasi(activity).takeCustomQRCode("c1");
        decode(activity, CustomQRScannerActivity.class, "code-7");
        assertEquals("javascript:mod.onTakenQRCode(\"c1\",\"code-7\")", page(activity));
    }

    @Test
    public void scannersOpenAgainOnlyAfterCameraSwitch() {
        grantCamera();
        MainActivity activity = start();
        // cameraFacing is static, so it is set before the scanner opens; later the requested
        // camera id is checked to be 0.
        CustomQRScannerActivity.cameraFacing = -100;
        kasi(activity).takeCustomQRCode("c1");
        // The switch button finishes the scanner, and MainActivity starts it again; the next
        // answer() call is what finds that second start.
        answer(activity, CustomQRScannerActivity.class, R.id.btn_camera_chg);
        assertEquals(0, cameraId(answer(activity, CustomQRScannerActivity.class, R.id.btn_close)));
        // After close nothing more is started, and the page stays at HOME_URL.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Browser.HOME_URL, page(activity));

        CustomQRScannerActivity2.cameraFacing = -100;
        kasi(activity).takeCustomQRCode2("http://127.0.0.1:9/qr", 3);
        answer(activity, CustomQRScannerActivity2.class, R.id.btn_camera_chg);
        assertEquals(0, cameraId(answer(activity, CustomQRScannerActivity2.class, R.id.btn_close)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The URL given to takeCustomQRCode2 survives the reopen in the static field.
        assertEquals("http://127.0.0.1:9/qr", CustomQRScannerActivity2.lastTakeQRCodeUrl);
    }

    @Test
    public void takeCameraImageAsksCameraPermissionThenSendsPhoto() {
        MainActivity activity = start();
        kasi(activity).takeCameraImage("p1", 80);
        // Without permission, whatever starts first is not the camera capture; the CAMERA request
        // is checked next.
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);

        grantCamera();
        // Passing the granted result back is what starts the capture intent.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // After the id come the quality, chunk index 0 and chunk count 1, since an 8x8 image fits
        // in one chunk.
        assertTrue(page(activity).startsWith("javascript:mod.onTakenImage(\"p1\", 80 ,0 ,1 ,\"" + IMAGE));
    }

    @Test
    public void takeCustomCameraImageAsksCameraPermissionThenSendsPictureOfCameraActivity() {
        MainActivity activity = start();
        kasi(activity).takeCustomCameraImage("c2", 70);
        // Before permission, the started intent has no component, so CameraActivity is not started
        // first.
        assertNull(shadowOf(activity).getNextStartedActivity().getComponent());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);

        grantCamera();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent started = started(activity, CameraActivity.class);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.sufaceview)).getFakeSurfaceHolder();
        // Calls each surface callback as if the surface had appeared, because the fake holder does
        // not do it on its own.
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceCreated(holder);
        camera.findViewById(R.id.camera_button).performClick();

        assertTrue(camera.isFinishing());
        shadowOf(activity).receiveResult(started, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The expected image is rebuilt from MainActivity.lastBitmap at quality 70 with the same
        // Base64 encoding, so the whole URL must match exactly.
        assertEquals("javascript:mod.onTakenImage(\"c2\", 70 ,0 ,1 ,\"" + jpeg(MainActivity.lastBitmap, 70) + "\")", page(activity));
    }

    @Test
    public void cameraActivityStartedWithoutPermissionSetsUpOnceGranted() {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);

        grantCamera();
        controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, idling the main looper lets the camera screen finish its deferred
        // setup, which attaches the button listener.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().findViewById(R.id.camera_button).hasOnClickListeners());
    }

    @Test
    public void takeGalleryImageSendsPickedImageOrShowsToast() {
        MainActivity activity = start();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Only this URI has content registered, so the later pick at another URI decodes to no
        // bitmap.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        kasi(activity).takeGalleryImage("g1", 60);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        String sent = page(activity);
        assertTrue(sent.startsWith("javascript:mod.onTakenImage(\"g1\", 60 ,0 ,1 ,\"" + IMAGE));

        kasi(activity).takeGalleryImage("g2", 60);
        pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/none/8")));
        // A failed decode shows a toast and sends nothing, so the page still holds the first image
        // URL.
        assertEquals("bitmap null", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, page(activity));
    }

    @Test
    public void fileChooserAnswersPickedUrisOrNullOnce() {
        MainActivity activity = start();
        WebView webView = webViewOf(activity);
        List<Uri[]> answers = new ArrayList<>();
        Uri a = Uri.parse("content://files/a"), b = Uri.parse("content://files/b");
        ClipData clip = ClipData.newRawUri("", a);
        clip.addItem(new ClipData.Item(b));
        Intent multiple = new Intent();
        multiple.setClipData(clip);
        // Three results in turn: ClipData with two items, a single data URI, and a cancel with no
        // intent.
        Intent[] results = {multiple, new Intent().setData(a), null};

        for (Intent result : results) {
            assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answers::add, new Params()));
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
            shadowOf(activity).receiveResult(chooser, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        }
        // The callback must be answered exactly once per chooser, with the URIs in order, or null
        // for the cancel.
        assertEquals(3, answers.size());
        assertArrayEquals(new Uri[]{a, b}, answers.get(0));
        assertArrayEquals(new Uri[]{a}, answers.get(1));
        assertNull(answers.get(2));
    }

    @Test
    public void postMessageDispatchesEachRequestAndIgnoresMissingOrBlankParams() throws JSONException {
        grantCamera();
        MainActivity activity = start();
        Browser.JsDocker kasi = kasi(activity);
        // A blank sParam, an empty body, takeCameraImage without sParam2 and a null fnBody must
        // each start nothing. They run before any valid request, so getNextStartedActivity finds
        // no start.
        kasi.postMessage(message("takeQRCode", "{'sParam':' '}"));
        kasi.postMessage(message("takeQRCode", "{}"));
        kasi.postMessage(message("takeCameraImage", "{'sParam':'p'}"));
        kasi.postMessage(message("takeQRCode", null));
        assertNull(shadowOf(activity).getNextStartedActivity());

        String[][] requests = {
                {"takeQRCode", CaptureActivity.class.getName()},
                {"takeCustomQRCode", CustomQRScannerActivity.class.getName()},
                {"takeCustomQRCode2", CustomQRScannerActivity2.class.getName()},
                {"takeCustomCameraImage", CameraActivity.class.getName()},
                {"takeGalleryImage", Intent.ACTION_PICK},
                {"takeCameraImage", MediaStore.ACTION_IMAGE_CAPTURE}};
        Intent started = null;
        for (String[] request : requests) {
            kasi.postMessage(message(request[0], "{'sParam':'m1','sParam2':'50'}"));
            started = shadowOf(activity).getNextStartedActivity();
            // Screens are compared by component class and system requests by action, since only
            // the system requests have no component.
            assertEquals(request[1], started.getComponent() != null ? started.getComponent().getClassName() : started.getAction());
        }
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The last request was takeCameraImage, so this result is a camera photo, and sParam2
        // comes back as quality 50.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertTrue(page(activity).startsWith("javascript:mod.onTakenImage(\"m1\", 50 ,0 ,1 ,\"" + IMAGE));
    }

    @Test
    public void callTakeImageJsSendsNumberedChunksOf70000() {
        List<String> urls = new ArrayList<>();
        WebView recorder = new WebView(RuntimeEnvironment.getApplication()) {
            @Override
            public void loadUrl(String url) {
                urls.add(url);
            }
        };
        // JsDocker is built directly on a WebView that records each loadUrl call, so no activity
        // is needed; null is passed as the second argument.
        Browser.JsDocker js = new Browser().new JsDocker(recorder, null);
        // Images are split into 70,000-character chunks numbered from 0: 140,000 characters give
        // exactly 2 chunks, and one more character makes 3.
        for (int length : new int[]{140000, 140001}) {
            urls.clear();
            String image = IMAGE + "x".repeat(length - IMAGE.length());
            js.callTakeImageJs("i1", 90, image);
            int count = length == 140000 ? 2 : 3;
            assertEquals(count, urls.size());
            StringBuilder joined = new StringBuilder();
            for (int i = 0; i < count; ++i) {
                String prefix = "javascript:mod.onTakenImage(\"i1\", 90 ," + i + " ," + count + " ,\"";
                assertTrue(urls.get(i).startsWith(prefix));
                // Strips the prefix and the closing quote and parenthesis (2 characters), so the
                // chunks can be joined and compared with the whole image.
                joined.append(urls.get(i), prefix.length(), urls.get(i).length() - 2);
            }
            assertEquals(image, joined.toString());
            // The first URL's length minus that of a call with an empty payload is the chunk size,
            // which must be exactly 70,000.
            assertEquals(70000, urls.get(0).length() - "javascript:mod.onTakenImage(\"i1\", 90 ,0 ,2 ,\"\")".length());
        }
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Browser.JsDocker kasi(MainActivity activity) {
        // The bridge object comes from the WebView shadow by its registered name, not from the
        // activity.
        return (Browser.JsDocker) shadowOf(webViewOf(activity)).getJavascriptInterface("kasi");
    }

    static String page(MainActivity activity) {
        return shadowOf(webViewOf(activity)).getLastLoadedUrl();
    }

    static Intent started(MainActivity activity, Class<?> screen) {
        // Takes the next started intent and asserts its target class, so each call uses up one
        // start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // 화면을 띄우고 버튼을 누른 뒤 그 결과를 MainActivity 에 돌려준다
    static <T extends Activity> T answer(MainActivity activity, Class<T> screen, int buttonId) {
        Intent intent = started(activity, screen);
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        opened.findViewById(buttonId).performClick();
        // The button must finish the screen before its result is passed back.
        assertTrue(opened.isFinishing());
        shadowOf(activity).receiveResult(intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        return opened;
    }

    // 띄운 스캐너의 BarcodeView 콜백에 카메라가 읽은 것처럼 결과를 넘기고, 스캐너의 결과를 MainActivity 에 돌려준다
    static void decode(MainActivity activity, Class<? extends Activity> screen, String text) throws ReflectiveOperationException {
        // Gives every MediaPlayer data source a 200 ms length, so any player the scanner creates
        // can be prepared under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(beep -> new ShadowMediaPlayer.MediaInfo(200, 0));
        Intent intent = started(activity, screen);
        Activity scanner = Robolectric.buildActivity(screen, intent).setup().get();
        BarcodeView view = ((DecoratedBarcodeView) scanner.findViewById(R.id.zxing_barcode_scanner)).getBarcodeView();
        // The callback field is private, so it is read by reflection to deliver a result as if a
        // frame had been decoded.
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(view)).barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        // Idles in 50 ms steps, up to 100 times (5 s), until the scanner finishes, which allows
        // for a scanner that finishes after a delay.
        for (int i = 0; i < 100 && !scanner.isFinishing(); ++i)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(scanner.isFinishing());
        shadowOf(activity).receiveResult(intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    static int cameraId(Activity scanner) {
        // Reads the camera id the scanner requested from its BarcodeView settings.
        return ((DecoratedBarcodeView) scanner.findViewById(R.id.zxing_barcode_scanner)).getBarcodeView().getCameraSettings().getRequestedCameraId();
    }

    static String jpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Base64.DEFAULT adds line breaks, and the result must match the app's encoding byte for
        // byte for the comparison to hold.
        return IMAGE + android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.DEFAULT);
    }

    static void grantCamera() {
        // Grants on the application shadow, so later permission checks from any activity see the
        // grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    // 페이지의 postMessage 형식: fnBody 는 JSON 문자열
    static String message(String fnName, String body) throws JSONException {
        // Single quotes in test bodies become double quotes, so bodies stay readable in Java
        // strings. JSONObject.put with a null value leaves fnBody out of the message entirely.
        return new JSONObject().put("fnName", fnName).put("fnBody", body == null ? null : body.replace('\'', '"')).toString();
    }

    static WebView webViewOf(MainActivity activity) {
        // The WebView is taken as the first child of the content view.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (WebView) content.getChildAt(0);
    }

    /**
     * Minimal chooser params that accept any type and allow several files; createIntent gives the
     * ACTION_GET_CONTENT intent the test expects.
     */
    static class Params extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN_MULTIPLE; }
        @Override public String[] getAcceptTypes() { return new String[]{"*/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
    }
}
