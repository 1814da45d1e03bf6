/*
 * Hosts a full-screen WebView set up by Browser and answers the page's requests for QR scans,
 * photos, gallery picks and file choosing. Each request stores its id and quality in fields,
 * starts another activity under its own request code, and onActivityResult uses that code to route
 * the answer back to Browser. Camera requests first pass a runtime permission check, which replays
 * the same request once the permission is granted. Only one page request is tracked at a time,
 * because each new one overwrites takeId.
 */
package kr.co.ixtevio.kasi;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import kr.ixtevio.lib.util.StringUtil;

/**
 * 앱 시작 화면: Browser 가 띄우는 WebView 와 페이지 요청(JsDockerListener) 처리
 */
public class MainActivity extends AppCompatActivity implements JsDockerListener {

    /**
     * These request codes tell onActivityResult which request an answer belongs to. The two camera
     * codes also serve as permission request codes, so onRequestPermissionsResult knows which
     * request to replay.
     */
    private static final int REQUEST_CUSTOM_QR_CODE = 1001;
    private static final int REQUEST_CUSTOM_QR_CODE2 = 1002;
    private static final int REQUEST_CAMERA_IMAGE = 1003;
    private static final int REQUEST_CUSTOM_CAMERA_IMAGE = 1004;
    private static final int REQUEST_GALLERY_IMAGE = 1005;
    private static final int REQUEST_FILE_CHOOSER = 1006;

    // CameraActivity 가 찍은 사진
    public static Bitmap lastBitmap = null;
    // 스캐너가 카메라 전환으로 닫혔을 때 남기는 표시
    public static String lastTakeCustomQRCode = null;

    private Browser browser = null;
    private WebView webView = null;

    // 진행 중인 요청의 id 와 사진 품질
    private String takeId = null;
    /**
     * Stays 100 until a photo request supplies its own value.
     */
    private int takeQuality = 100;
    /**
     * Held from takeShowFileChooser until the chooser result is delivered, then cleared.
     */
    private ValueCallback<Uri[]> filePathCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is built in code and reaches Browser.ready only after it is attached as the
        // content view.
        webView = new WebView(this);
        setContentView(webView);

        browser = new Browser();
        browser.ready(this, webView);
    }

    @Override
    public void takeQRCode(String id) {
        takeId = id;
        // The zxing scan screen answers under IntentIntegrator.REQUEST_CODE, which
        // onActivityResult parses the same way as the custom scanner.
        new IntentIntegrator(this).initiateScan();
    }

    @Override
    public void takeCustomQRCode(String id) {
        takeId = id;
        scan(CustomQRScannerActivity.class, REQUEST_CUSTOM_QR_CODE);
    }

    @Override
    public void takeCustomQRCode2(String url, long contractIdx) {
        // 이 화면은 읽은 코드를 url 로 직접 보내고 결과를 돌려주지 않는다
        CustomQRScannerActivity2.lastTakeQRCodeUrl = url;
        // No id is stored, because onActivityResult only restarts this scanner on a camera switch.
        scan(CustomQRScannerActivity2.class, REQUEST_CUSTOM_QR_CODE2);
    }

    // 스캔 intent(SCAN action)는 스캐너가 정한 cameraFacing 을 덮어쓰므로 화면만 지정해서 띄운다
    private void scan(Class<?> scanner, int requestCode) {
        startActivityForResult(new Intent(this, scanner), requestCode);
    }

    @Override
    public void takeCameraImage(String id, int quality) {
        takeId = id;
        takeQuality = quality;
        // CAMERA 권한을 선언한 앱은 권한 없이 ACTION_IMAGE_CAPTURE 를 쓸 수 없다
        if (askCamera(REQUEST_CAMERA_IMAGE))
            return;
        // This line is reached a second time from onRequestPermissionsResult once CAMERA is
        // granted. No output Uri is given, so the result carries only the camera app's small
        // bitmap in its data extra.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA_IMAGE);
    }

    // CAMERA 권한이 없으면 요청하고 true: 허용되면 onRequestPermissionsResult 가 같은 요청을 다시 부른다
    private boolean askCamera(int requestCode) {
        // If the permission is already granted, the caller goes straight on to start the camera.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            return false;
        // The request code passed here is what onRequestPermissionsResult uses to pick the request
        // to replay.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCode);
        return true;
    }

    @Override
    public void takeCustomCameraImage(String id, int quality) {
        takeId = id;
        takeQuality = quality;
        // CameraActivity 는 권한을 받은 뒤 미리보기를 시작하지 않으므로 먼저 권한을 받는다
        if (askCamera(REQUEST_CUSTOM_CAMERA_IMAGE))
            return;
        startActivityForResult(new Intent(this, CameraActivity.class), REQUEST_CUSTOM_CAMERA_IMAGE);
    }

    @Override
    public void takeGalleryImage(String id, int quality) {
        takeId = id;
        takeQuality = quality;
        // ACTION_PICK over external images returns the picked image's Uri in the result data.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY_IMAGE);
    }

    @Override
    public boolean takeShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.filePathCallback = filePathCallback;
        // createIntent builds a picker intent from the page's chooser parameters, and its answer
        // arrives under REQUEST_FILE_CHOOSER.
        startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER);
        // Returning true tells the WebView that the app will answer through filePathCallback.
        return true;
    }

    @Override
    public void setQuality(int percent) {
        // 사진 요청마다 품질을 함께 받으므로 따로 기억할 값이 없다
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the permission is denied or the request is cancelled, nothing is started and the page
        // gets no answer for that request.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
            return;
        // Replays the request with the stored id and quality. The replay checks the permission
        // again, finds it granted, and starts the camera.
        if (requestCode == REQUEST_CAMERA_IMAGE)
            takeCameraImage(takeId, takeQuality);
        else if (requestCode == REQUEST_CUSTOM_CAMERA_IMAGE)
            takeCustomCameraImage(takeId, takeQuality);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // StringUtil.equals accepts a null marker, so a custom scan without a camera switch
            // falls through into the shared parse below.
            case REQUEST_CUSTOM_QR_CODE:
                // 카메라 전환: 새 cameraFacing 으로 스캐너를 다시 띄운다
                if (StringUtil.equals(lastTakeCustomQRCode, "@@camera_chg")) {
                    scan(CustomQRScannerActivity.class, REQUEST_CUSTOM_QR_CODE);
                    return;
                }
                // 아니면 읽은 결과를 전달
            case IntentIntegrator.REQUEST_CODE:
                // A cancelled scan leaves getContents null, and then nothing is sent to the page.
                IntentResult result = IntentIntegrator.parseActivityResult(resultCode, data);
                if (result.getContents() != null)
                    browser.onTakenQRCode(takeId, result.getContents());
                return;
            case REQUEST_CUSTOM_QR_CODE2:
                // The second scanner is restarted only on its own camera-switch marker; any other
                // result ends here.
                if (StringUtil.equals(lastTakeCustomQRCode, "@@camera_chg2"))
                    scan(CustomQRScannerActivity2.class, REQUEST_CUSTOM_QR_CODE2);
                return;
            case REQUEST_FILE_CHOOSER:
                // A cancel passes null so that the WebView can open a chooser again. The callback
                // is cleared after its single use.
                filePathCallback.onReceiveValue(resultCode == RESULT_OK ? uris(data) : null);
                filePathCallback = null;
                return;
        }

        // Only photo and gallery results reach this point, and a cancelled one is dropped.
        if (resultCode != RESULT_OK)
            return;
        // The custom camera hands its photo over through the static lastBitmap. It is wrapped
        // under the same data extra key the system capture result uses, so onTakenCameraImage
        // reads both kinds alike.
        if (requestCode == REQUEST_CUSTOM_CAMERA_IMAGE)
            data = new Intent().putExtra("data", lastBitmap);
        if (data == null)
            return;
        // The id and quality travel in the intent so Browser can answer the page request that
        // asked for this image.
        data.putExtra("id", takeId).putExtra("quality", takeQuality);

        if (requestCode == REQUEST_GALLERY_IMAGE)
            browser.onTakenGalleryImage(data);
        else if (requestCode == REQUEST_CAMERA_IMAGE || requestCode == REQUEST_CUSTOM_CAMERA_IMAGE)
            browser.onTakenCameraImage(data);
    }

    // 파일 선택 결과의 Uri 목록 (여러 개면 ClipData)
    private static Uri[] uris(Intent data) {
        if (data == null)
            return null;
        // One picked file comes back in getData and several come back in ClipData; for example,
        // three selected files give a three-element array. No data or no Uri gives null, which the
        // WebView takes as a cancel.
        ClipData clip = data.getClipData();
        if (clip == null)
            return data.getData() == null ? null : new Uri[]{data.getData()};
        Uri[] uris = new Uri[clip.getItemCount()];
        for (int i = 0; i < uris.length; ++i)
            uris[i] = clip.getItemAt(i).getUri();
        return uris;
    }
}
