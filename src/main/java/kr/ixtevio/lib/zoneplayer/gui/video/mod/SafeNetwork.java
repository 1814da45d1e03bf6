/*
 * Performs a single blocking HTTP GET on a fresh single-thread executor and returns the response
 * as a string. The caller waits through the connect and read timeouts. The result is null for a
 * blank URL or when there is no network, the body for HTTP 200, a status text for any other code,
 * and whatever was read before an IOException.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.mod;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.util.Lib;

public class SafeNetwork {

    /**
     * Timeouts are in milliseconds.
     */
    public static final int CONN_TIME_OUT = 3000;
    public static final int READ_TIME_OUT = 6000;
    public static final int MIN_RETRY_PERIOD = 10;

    /**
     * The calling thread blocks in future.get() until the request ends. Exceptions thrown by the
     * task other than IOException reach the caller wrapped in an ExecutionException.
     */
    public static String httpGet(Context context, final String url) throws ExecutionException, InterruptedException {

        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Future<String> future = executorService.submit(() -> {

            if (StringUtil.isBlank(url) || !Lib.isNetworkAvailable(context)) {
                return null;
            }

            HttpURLConnection conn = null;
            StringBuilder sb = new StringBuilder();

            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("GET");
                conn.setInstanceFollowRedirects(true);
                // GET 은 본문을 보내지 않는다 (출력을 켜면 플랫폼 연결이 POST 로 바꾼다)
                conn.setDoOutput(false);

                conn.setConnectTimeout(CONN_TIME_OUT);
                conn.setReadTimeout(READ_TIME_OUT);

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    String line = "";

                    // Lines are joined without separators, so line breaks in the body are lost.
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }

                    return sb.toString();
                }

                // A non-200 reply still returns non-blank text such as "HTTP Response Code: 404",
                // not null.
                return ("HTTP Response Code: " + responseCode);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }

            // Reached only after an IOException; the text may be empty or a partly read body.
            return sb.toString();
        });
        // 요청 하나만 맡기므로 끝나면 스레드를 거둔다.
        executorService.shutdown();

        return future.get();
    }

}
