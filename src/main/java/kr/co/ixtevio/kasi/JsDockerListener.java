package kr.co.ixtevio.kasi;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Requests for QR scanning, camera, gallery and quality settings. takeShowFileChooser takes the
 * same parameters as WebChromeClient.onShowFileChooser.
 */
public interface JsDockerListener
{
    public void takeQRCode(String url);
    public void takeCustomQRCode(String url);
    public void takeCustomQRCode2(String url, long second);
    public void takeCameraImage(String url, int numberOfImage);
    public void takeCustomCameraImage(String url, int numberOfImage);
    public void takeGalleryImage(String url, int numberOfImage);
    public boolean takeShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    public void setQuality(int percent);
}
