package kr.co.ixtevio.kasi;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 앱 시작 화면: Browser 가 띄우는 WebView 와 페이지 요청(JsDockerListener) 처리
 */
public class MainActivity extends AppCompatActivity implements JsDockerListener {

    // CameraActivity 가 찍은 사진
    public static Bitmap lastBitmap = null;
    // 스캐너가 카메라 전환으로 닫혔을 때 남기는 표시
    public static String lastTakeCustomQRCode = null;

    private Browser browser = null;
    private WebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);

        browser = new Browser();
        browser.ready(this, webView);
    }

    @Override
    public void takeQRCode(String id) {
    }

    @Override
    public void takeCustomQRCode(String id) {
    }

    @Override
    public void takeCustomQRCode2(String url, long contractIdx) {
    }

    @Override
    public void takeCameraImage(String id, int quality) {
    }

    @Override
    public void takeCustomCameraImage(String id, int quality) {
    }

    @Override
    public void takeGalleryImage(String id, int quality) {
    }

    @Override
    public boolean takeShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
    }

    @Override
    public void setQuality(int percent) {
    }
}
