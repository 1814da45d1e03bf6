/*
 * Hosts the app's web page in a WebView and bridges it to native camera, gallery and QR features.
 * ready() configures the WebView, registers a JsDocker under the JavaScript name APP_NAME and
 * loads HOME_URL. Page calls to that object, made directly or as JSON through postMessage, pass to
 * this Browser and then on to the parent listener, which runs the native capture. The parent later
 * hands results back through onTakenCameraImage, onTakenGalleryImage or onTakenQRCode. These turn
 * the results into JPEG data URIs or strings and call page functions under the mod object through
 * javascript: URLs. ready() must run before any other method, because parent, webView and js are
 * only set there.
 */
package kr.co.ixtevio.kasi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import kr.ixtevio.lib.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Browser extends WebViewClient implements JsDockerListener {

    /**
     * Name of the window object the page uses to reach JsDocker, e.g. kasi.takeQRCode("scan1").
     */
    public static String APP_NAME = "kasi"; // javascript app name
    /**
     * First page loaded by ready(), and also the source of the only host that
     * shouldOverrideUrlLoading keeps inside this WebView.
     */
    public static String HOME_URL = "https://portal.example/mobile/account/login.do";

    /**
     * Receiver of every forwarded request; it must be set by ready() before any forwarding method
     * runs.
     */
    private JsDockerListener parent = null;
    private WebView webView = null;
    private JsDocker js = null;

    public void ready(JsDockerListener l, WebView wv) {
        parent = l;
        webView = wv;

        // JsDocker gets this Browser as its listener, so bridge calls go from JsDocker to Browser
        // to parent; it must exist before addJavascriptInterface below registers it.
        js = new JsDocker(webView, this);
        WebSettings setCfg = webView.getSettings();

        // javascript 허용
        setCfg.setJavaScriptEnabled(true);
        // 멀티 윈도우 사용
        setCfg.setSupportMultipleWindows(false);
        // javascript 창 허용
        setCfg.setJavaScriptCanOpenWindowsAutomatically(false);
        // webView 에서 로딩하는 화면을 webView 사이즈에 맞게 설정
        setCfg.setLoadWithOverviewMode(true);
        // viewport 메타 태그 사용
        setCfg.setUseWideViewPort(true);
        // 화면 줌 사용
        setCfg.setSupportZoom(true);
        // 줌 컨트롤 사용
        setCfg.setBuiltInZoomControls(true);
        // 컨텐트 사이즈에 맞게 출력을 설정
        setCfg.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 캐시 사용을 설정
        setCfg.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Enables the page's localStorage and sessionStorage.
        setCfg.setDomStorageEnabled(true);

        // WebView 원격 디버깅은 디버그 빌드에서만 허용
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);

        // javascript 에서 사용할 class 등록
        webView.addJavascriptInterface(this.js, APP_NAME);

        // WebViewClient 클래스에서 가이드한 방식으로 구현부 맵핑
        webView.setWebViewClient(this);

        // WebChromeClient 클래스로 멀티 파일 선택 js 구현부 맵핑
        webView.setWebChromeClient(new WebChromeClient() {
            // The parent decides how file inputs are handled; returning true tells the WebView
            // that filePathCallback will be answered later.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                return Browser.this.takeShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });

        // webview 주소 지정하고 화면처리 시작
        webView.loadUrl(HOME_URL);
    }

    /**
     * Compares the target host with HOME_URL's host. With HOME_URL on portal.example, a link to
     * portal.example/a loads here, while a link to any other host goes to an ACTION_VIEW activity.
     * Both paths return true, so the WebView never performs the navigation itself; a same-host
     * link is loaded again through view.loadUrl.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // javascript 인터페이스(카메라, 갤러리, 스캐너)가 있는 WebView 에는 앱의 사이트만 열고, 다른 사이트는 외부 브라우저로 연다
        Uri uri = Uri.parse(url);
        if (!StringUtil.equals(uri.getHost(), Uri.parse(HOME_URL).getHost())) {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                // If no app can open the link, the failure is only printed and the navigation is
                // still cancelled.
                e.printStackTrace();
            }
            return true;
        }
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    /**
     * Runs after each page load so that cookies the page has set are written to persistent
     * storage.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // cookie 동기화
        CookieManager.getInstance().flush();
    }

    /**
     * These listener overrides pass JsDocker's requests to parent unchanged; the native work
     * happens there.
     */
    @Override
    public void setQuality(int quality) {
        parent.setQuality(quality);
    }

    @Override
    public boolean takeShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return parent.takeShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public void takeCameraImage(String id, int quality) {
        parent.takeCameraImage(id, quality);
    }

    @Override
    public void takeGalleryImage(String id, int quality) {
        parent.takeGalleryImage(id, quality);
    }

    @Override
    public void takeCustomCameraImage(String id, int quality) { parent.takeCustomCameraImage(id, quality); }

    @Override
    public void takeQRCode(String id) {
        parent.takeQRCode(id);
    }

    @Override
    public void takeCustomQRCode(String id) { parent.takeCustomQRCode(id); }

    @Override
    public void takeCustomQRCode2(String url, long contractIdx) { parent.takeCustomQRCode2(url, contractIdx); }

    /**
     * Expects an Intent carrying the request "id", a "quality" (default 100) and a Bitmap in the
     * "data" extra. The bitmap is re-encoded as JPEG at that quality and sent to the page as a
     * data:image/jpeg;base64 URI through callTakeImageJs. If the bitmap is missing, only a toast
     * is shown and nothing reaches the page.
     */
    public void onTakenCameraImage(Intent data) {
        String id = data.getStringExtra("id");
        int quality = data.getIntExtra("quality", 100);
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");

        if (bitmap == null) {
            Toast.makeText(webView.getContext(), "bitmap null", Toast.LENGTH_SHORT).show();
            return;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // quality is the 0 to 100 JPEG quality given to Bitmap.compress, so the value the page
        // asked for sets the output size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        String dataBase64 = "data:image/jpeg;base64," + Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        js.callTakeImageJs(id, quality, dataBase64);
    }

    /**
     * Works like onTakenCameraImage, but decodes the picture from the content URI in
     * data.getData(). Any exception while opening or decoding leaves bitmap null and ends in the
     * toast below.
     */
    public void onTakenGalleryImage(Intent data) {
        String id = data.getStringExtra("id");
        int quality = data.getIntExtra("quality", 100);
        Bitmap bitmap;

        try {
            InputStream in = webView.getContext().getContentResolver().openInputStream(data.getData());
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            Log.e("============", e.getMessage());
            bitmap = null;
        }

        if (bitmap == null) {
            Toast.makeText(webView.getContext(), "bitmap null", Toast.LENGTH_SHORT).show();
            return;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        String dataBase64 = "data:image/jpeg;base64," + Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        js.callTakeImageJs(id, quality, dataBase64);
    }

    /**
     * Sends a scan result to the page as mod.onTakenQRCode("id","data"), with both arguments
     * escaped as JavaScript strings.
     */
    public void onTakenQRCode(String id, String data) {
        js.callIdJs("onTakenQRCode", id, data);
    }

    /**
     * javascript 인터페이스 및 javascript 호출 담당 클래스
     */
    public class JsDocker {

        /**
         * Page function that receives images; callTakeImageJs calls it as mod.onTakenImage.
         */
        public static final String CMD_ON_TAKEN_IMAGE = "onTakenImage";

        private WebView webView = null;
        private JsDockerListener listener = null;
        private Context context = null;
        /**
         * Object on the page whose functions are called back by every call* method through
         * prefix().
         */
        private String modName = "mod";

        /**
         * The context is taken from the WebView for toasts; it stays null when no WebView is
         * given.
         */
        public JsDocker(final WebView wv, final JsDockerListener l) {
            this.webView = wv;
            this.listener = l;
            if (this.webView != null)
                this.context = webView.getContext();
        }

        @JavascriptInterface
        public void setModName(String modName) {
        }

        @JavascriptInterface
        public void setQuality(int quality) {
            this.listener.setQuality(quality);
        }

        /**
         * Lets the page show a short native toast with its own text.
         */
        @JavascriptInterface
        public void showToast(String msg) {
            Toast.makeText(this.context, msg, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void takeCameraImage(String id, int quality) {
            this.listener.takeCameraImage(id, quality);
        }

        @JavascriptInterface
        public void takeGalleryImage(String id, int quality) {
            this.listener.takeGalleryImage(id, quality);
        }

        @JavascriptInterface
        public void takeCustomCameraImage(String id, int quality) {
            this.listener.takeCustomCameraImage(id, quality);
        }

        @JavascriptInterface
        public void takeQRCode(String id) {
            this.listener.takeQRCode(id);
        }

        @JavascriptInterface
        public void takeCustomQRCode(String id) {
            this.listener.takeCustomQRCode(id);
        }

        @JavascriptInterface
        public void takeCustomQRCode2(String id, long contractIdx) {
            this.listener.takeCustomQRCode2(id, contractIdx);
        }

        /**
         * Single entry point that takes a JSON command. fnName picks the action, and fnBody is a
         * string holding more JSON with sParam (the id) and, where needed, sParam2 (quality or
         * contract index). E.g.
         * {"fnName":"takeGalleryImage","fnBody":"{\"sParam\":\"img1\",\"sParam2\":80}"} ends in
         * listener.takeGalleryImage("img1", 80). Unknown names and missing or blank parameters are
         * ignored, and JSON errors are only printed.
         */
        @JavascriptInterface
        public void postMessage(String jsonStr) {
            try {

                JSONObject json = new JSONObject(jsonStr);
                if (!json.has("fnName"))
                    return;

                String fnName = null;
                String fnBody = null;
                String id = null;

                JSONObject jsonBody = null;

                if (json.getString("fnName") != null)
                    fnName = json.getString("fnName");

                if (json.getString("fnBody") != null)
                    fnBody = json.getString("fnBody");

                // fnBody is parsed again as a JSON object, so it must hold object text; anything
                // else throws the JSONException caught below.
                jsonBody = new JSONObject(fnBody);

                if (StringUtil.equals(fnName, "takeCameraImage")) {
                    // Both parameters must exist and be non-blank before the camera is started;
                    // sParam2 is then read as an int quality.
                    if (json.has("fnBody") && jsonBody.has("sParam") && StringUtil.isNotBlank(jsonBody.getString("sParam")) && jsonBody.has("sParam2") && StringUtil.isNotBlank(jsonBody.getString("sParam2"))) {
                        id = jsonBody.getString("sParam");
                        int quality = jsonBody.getInt("sParam2");

                        this.listener.takeCameraImage(id, quality);
                    }
                } else if (StringUtil.equals(fnName, "takeGalleryImage")) {
                    if (json.has("fnBody") && jsonBody.has("sParam") && StringUtil.isNotBlank(jsonBody.getString("sParam")) && jsonBody.has("sParam2") && StringUtil.isNotBlank(jsonBody.getString("sParam2"))) {
                        id = jsonBody.getString("sParam");
                        int quality = jsonBody.getInt("sParam2");

                        this.listener.takeGalleryImage(id, quality);
                    }
                } else if (StringUtil.equals(fnName, "takeCustomCameraImage")) {
                    if (json.has("fnBody") && jsonBody.has("sParam") && StringUtil.isNotBlank(jsonBody.getString("sParam")) && jsonBody.has("sParam2") && StringUtil.isNotBlank(jsonBody.getString("sParam2"))) {
                        id = jsonBody.getString("sParam");
                        int quality = jsonBody.getInt("sParam2");

                        this.listener.takeCustomCameraImage(id, quality);
                    }
                } else if (StringUtil.equals(fnName, "takeQRCode")) {
                    if (json.has("fnBody") && jsonBody.has("sParam") && StringUtil.isNotBlank(jsonBody.getString("sParam"))) {
                        id = jsonBody.getString("sParam");

                        this.listener.takeQRCode(id);
                    }
                } else if (StringUtil.equals(fnName, "takeCustomQRCode")) {
                    if (json.has("fnBody") && jsonBody.has("sParam") && StringUtil.isNotBlank(jsonBody.getString("sParam"))) {
                        id = jsonBody.getString("sParam");

                        this.listener.takeCustomQRCode(id);
                    }
                } else if (StringUtil.equals(fnName, "takeCustomQRCode2")) {
                    if (json.has("fnBody") && jsonBody.has("sParam") && StringUtil.isNotBlank(jsonBody.getString("sParam")) && jsonBody.has("sParam2") && StringUtil.isNotBlank(jsonBody.getString("sParam2"))) {
                        id = jsonBody.getString("sParam");
                        // Here sParam2 is read as a long contract index rather than a quality.
                        long contractIdx = jsonBody.getLong("sParam2");

                        this.listener.takeCustomQRCode2(id, contractIdx);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Passing this head plus an argument list to webView.loadUrl runs the call as script in
         * the current page.
         */
        private String prefix(String fnName) {
            // javascript:mod.takeCameraImage
            return "javascript:" + modName + "." + fnName;
        }

        private String idParameter(String id) {
            return idParameter(id, false);
        }

        /**
         * String.valueOf turns a null id into the text null, so the page then receives "null" as a
         * string.
         */
        private String idParameter(String id, boolean withComma) {
            // \"{id}\",
            return "\"" + escapeJsString(String.valueOf(id)) + "\"" + (withComma ? "," : "");
        }

        /**
         * Backslashes are doubled first, so the backslashes added for quotes and % are not doubled
         * again; e.g. a"b%c becomes a\"b\x25c.
         */
        private String escapeJsString(String s) {
            // 큰따음표 안에 들어갈 문자열로 변환 (javascript: URL 의 % 디코딩 방지)
            return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("%", "\\x25");
        }

        /**
         * Calls a page function with no arguments, e.g. callJs("ready") loads
         * javascript:mod.ready().
         */
        public void callJs(String fnName) {
            if (webView == null) {
                Toast.makeText(context, "Not found webview", Toast.LENGTH_SHORT).show();
                return;
            }

            String prefix = prefix(fnName);
            this.webView.loadUrl(prefix + "()");
        }

        /**
         * Passes one escaped string argument, e.g. fnName fn with msg say "hi" loads
         * javascript:mod.fn("say \"hi\"").
         */
        public void callJs(String fnName, String msg) {
            if (webView == null) {
                Toast.makeText(context, "Not found webview", Toast.LENGTH_SHORT).show();
                return;
            }

            // 큰따음표 안에 문장을 다시 큰따음표로 사용 할 수 없음
            msg = escapeJsString(msg);

            // \"{msg}\"
            msg = "\"" + msg + "\"";
            String prefix = prefix(fnName);
            this.webView.loadUrl(prefix + "(" + msg + ")");
        }

        /**
         * The id comes first, with its trailing comma from idParameter, so ("onTakenQRCode",
         * "scan1", "ABC") loads javascript:mod.onTakenQRCode("scan1","ABC").
         */
        public void callIdJs(String fnName, String id, String data) {
            if (webView == null) {
                Toast.makeText(context, "Not found webview", Toast.LENGTH_SHORT).show();
                return;
            }

            // 큰따음표 안에 문장을 다시 큰따음표로 사용 할 수 없음
            data = escapeJsString(data);

            // \"{msg}\"
            data = "\"" + data + "\"";
            String prefix = prefix(fnName);
            String arg_id = idParameter(id, true);
            this.webView.loadUrl(prefix + "(" + arg_id + data + ")");
        }

        /**
         * Sends the image data URI to mod.onTakenImage in pieces of at most 70000 characters, one
         * loadUrl per piece, with the arguments (id, quality, index, count, piece).
         */
        public void callTakeImageJs(String id, int quality, String dataBase64) {
            if (webView == null) {
                Toast.makeText(context, "Not found webview", Toast.LENGTH_SHORT).show();
                return;
            }

            // 큰따음표 안에 문장을 다시 큰따음표로 사용 할 수 없음
            dataBase64 = escapeJsString(dataBase64);

            String prefixJs = prefix(JsDocker.CMD_ON_TAKEN_IMAGE);
            String arg_id = idParameter(id, false);

            // Escaping does not change the length here, because the data: prefix and the base64
            // text contain no backslash, quote or percent sign, so no escape sequence can be split
            // between pieces.
            int maxStrLen = 70000;
            // The count rounds up: 150000 characters gives 150000 / 70000 = 2 with remainder
            // 10000, so 3 pieces.
            int maxStrCount = dataBase64.length() / maxStrLen;

            if (dataBase64.length() % maxStrLen != 0)
                ++maxStrCount;

            // ePos runs one piece ahead of sPos, and the last piece takes substring(sPos) so its
            // end never passes the string length. For 150000 characters the pieces are 0 to 70000,
            // 70000 to 140000 and 140000 to 150000, sent with index 0, 1 and 2 and count 3.
            int sPos = 0, ePos = 0;
            for (int i = 0; i < maxStrCount; ++i) {
                ePos += maxStrLen;
                // prefixJs({arg_id}, {quality} ,{index} ,{maxStrCount} ,"{dataBase64 조각}")

                String cmd = prefixJs + "(" + arg_id
                        + ", "
                        + quality
                        + " ," + i
                        + " ," + maxStrCount
                        + " ," + (i == (maxStrCount - 1) ? "\"" + dataBase64.substring(sPos) + "\"" : "\"" + dataBase64.substring(sPos, ePos) + "\"")
                        + ")";

                // Each piece is its own javascript: URL, loaded in index order.
                webView.loadUrl(cmd);
                sPos += maxStrLen;
            }
        }

    }

}
