/*
 * Declares the callbacks an implementer must provide: starting QR scans, including a custom one
 * taking a URL and contractIdx; taking camera or gallery images at a quality; handling a WebView
 * file chooser; and setting a quality percent.
 */
package kr.co.ixtevio.kasi;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface JsDockerListener
{
    public void takeQRCode(String id);
    public void takeCustomQRCode(String id);
    public void takeCustomQRCode2(String url, long contractIdx);
    public void takeCameraImage(String id, int quality);
    public void takeCustomCameraImage(String id, int quality);
    public void takeGalleryImage(String id, int quality);
    public boolean takeShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    public void setQuality(int percent);
}
