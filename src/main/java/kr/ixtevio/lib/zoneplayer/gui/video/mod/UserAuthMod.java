/*
 * Runs periodic playback authorization against the data's authURL. start() ends any previous
 * session, sending END for it, then schedules AuthSingleTimerTask to run at once and every
 * authTime seconds. The first request uses mode START and later ones use PLAY. Each reply comes
 * back through onAuthorization, which reads it as JSON or as plain text and finishes the activity
 * when the code is "0". The timer thread and the synchronized start/stop share isSendFirstAuth,
 * timer and lastData.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.mod;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.gui.video.activity.Yesterday2Activity;
import kr.ixtevio.lib.zoneplayer.network.AuthorizationListener;
import kr.ixtevio.lib.zoneplayer.service.database.ContentsDatabaseImpl;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;
import kr.ixtevio.lib.zoneplayer.service.state.lms.LmsMode;
import kr.ixtevio.lib.zoneplayer.util.Lib;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAuthMod implements AuthorizationListener {

    /**
     * Means denial in replies; as an authTime, it turns authorization off.
     */
    public static final String RESPONSE_AUTH_NO = "0";


    /**
     * Cleared by stop so that the next session starts with START again.
     */
    private boolean isSendFirstAuth;

    private Yesterday2Activity activity;
    private ContentsDatabaseImpl contentsDatabase;

    private Timer timer = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object; toasts
     * from the timer thread are posted through it.
     */
    private Handler handler = new Handler();

    /**
     * Data of the running session, kept so stop can send END for it.
     */
    private ZonePlayerData lastData = null;

    public UserAuthMod(Yesterday2Activity activity, ContentsDatabaseImpl contentsDatabase) {
        this.activity = activity;
        this.contentsDatabase = contentsDatabase;
    }

    class AuthSingleTimerTask extends TimerTask {
        private Context context;
        private String url;
        private String siteId;
        private String userId;
        private String playId;
        private String deviceInfo;
        private String mrl;
        private AuthorizationListener listener;

        public AuthSingleTimerTask(Context context, String url, String siteId, String userId, String playId, String deviceInfo, String mrl,
                                   AuthorizationListener listener) {
            this.context = context;
            this.url = url;
            this.siteId = siteId;
            this.userId = userId;
            this.playId = playId;
            this.deviceInfo = deviceInfo;
            this.mrl = mrl;
            this.listener = listener;
        }

        @Override
        public void run() {
            // The context is always the activity passed in by start, so the cast holds.
            Yesterday2Activity activity = (Yesterday2Activity) context;
            if (StringUtil.isBlank(url))
                return;
            // While the play-complete dialog is shown, no request is sent but the timer keeps
            // running.
            if (activity.isPlayCompleteDialog()) {
                return;
            }

            String generatedUrl = null;
            if (isSendFirstAuth == true) {
                generatedUrl = generateAuthURL(url, LmsMode.PLAY, siteId, userId, playId, deviceInfo, mrl);
            } else {
                generatedUrl = generateAuthURL(url, LmsMode.START, siteId, userId, playId, deviceInfo, mrl);
                isSendFirstAuth = true;
            }

            // Stays null when httpGet throws; the listener still gets the null, and
            // onAuthorization ignores blank replies.
            String response = null;
            try {
                response = SafeNetwork.httpGet(context, generatedUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (this.listener != null) {
                this.listener.onAuthorization(response);
            }
        }
    }

    public synchronized void start(ZonePlayerData data) {
        // END for the previous session is sent only if its timer was still running.
        stop(this.lastData);
        this.lastData = null;

        String authTime = data.authTime;
        if (StringUtil.isNotBlank(authTime)) {
            authTime = authTime.trim();
            if (StringUtil.equals(authTime, RESPONSE_AUTH_NO))
                return;

            // An unparsable authTime leaves 0, which fails the > 0 check below, so no timer
            // starts.
            int delayTimeSeconds = 0;
            try {
                delayTimeSeconds = Integer.parseInt(authTime);
            } catch (NumberFormatException e) {
            }

            if (StringUtil.isNotBlank(data.authURL)
                    && StringUtil.isNotBlank(data.siteID)
                    && StringUtil.isNotBlank(data.userID)
                    && StringUtil.isNotBlank(data.mrl)
                    && delayTimeSeconds > 0) {

                this.lastData = data;

                timer = new Timer();
                // The period is in milliseconds; for example, authTime "60" sends one request at
                // once and then one every 60000 ms. playid is always sent empty.
                timer.schedule(new AuthSingleTimerTask(
                                activity,
                                data.authURL,
                                data.siteID,
                                data.userID,
                                "",
                                Lib.getAndroidID(activity.getApplicationContext()),
                                data.mrl,
                                this),
                        0, delayTimeSeconds * 1000);

            }
        }
    }

    public synchronized void stop(ZonePlayerData data) {
        // Reset even when no timer exists, so the next start always begins with START.
        isSendFirstAuth = false;
        if (timer != null) {

            if (data != null) {
                // Sent before cancelling, on its own thread, so stop does not block on the
                // network.
                sendAuthEnd(data);
            }

            timer.cancel();
            timer = null;
        }
    }

    /**
     * Returns null when the URL, site, user or mrl is blank; httpGet then returns null without
     * connecting. Only mrl is URL-encoded, and the other values are appended as they are.
     */
    private String generateAuthURL(String rawUrl, LmsMode mode, String siteId, String userId, String playId, String deviceInfo, String mrl) {
        String result = null;
        if (StringUtil.isNotBlank(rawUrl) && StringUtil.isNotBlank(siteId) && StringUtil.isNotBlank(userId) && StringUtil.isNotBlank(mrl)) {
            String connector = (rawUrl.contains("?")) ? "&" : "?";
            try {
                StringBuilder sb = new StringBuilder();
                sb.append(rawUrl);
                sb.append(connector);
                sb.append("mode=");
                sb.append(mode);
                sb.append("&site-id=");
                sb.append(siteId);
                sb.append("&user-id=");
                sb.append(userId);
                sb.append("&playid=");
                sb.append(playId);
                sb.append("&device-id=");
                sb.append(PlayerSettings.instance().getDeviceInfo(activity, deviceInfo));
                sb.append("&mrl=");
                sb.append(URLEncoder.encode(mrl, "UTF-8"));
                result = sb.toString();

                Log.v(">>>>>" + "IXTEVIO_TEST", "url: " + rawUrl);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return result;
    }


    class SendAuthEnd extends Thread {
        private Context context;
        private ZonePlayerData data;

        public SendAuthEnd(Context context, ZonePlayerData data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public void run() {
            String authUrl = this.data.authURL;
            String siteId = this.data.siteID;
            String userId = this.data.userID;
            String deviceInfo = Lib.getAndroidID(this.context.getApplicationContext());
            String mrl = this.data.mrl;

            if (StringUtil.isNotBlank(authUrl)
                    && StringUtil.isNotBlank(siteId)
                    && StringUtil.isNotBlank(userId)
                    && StringUtil.isNotBlank(mrl)) {
                // Sends END with the same field checks and URL building as the periodic requests;
                // the reply is ignored.
                String generatedUrl = generateAuthURL(authUrl, LmsMode.END, siteId, userId, "", deviceInfo, mrl);
                try {
                    SafeNetwork.httpGet(context, generatedUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private void sendAuthEnd(ZonePlayerData data) {
        SendAuthEnd sendAuthEnd = new SendAuthEnd(this.activity, data);
        sendAuthEnd.start();
    }

    /**
     * Handles non-JSON replies: only text that is exactly "0" after trimming denies access. Status
     * texts such as "HTTP Response Code: 500" are ignored.
     */
    private void parseAuthPlainResponse(String responseString) {
        if (responseString != null && responseString.trim().equals(RESPONSE_AUTH_NO)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.toast(activity.getResources()
                            .getString(R.string.toast_fail_auth_user));
                }
            });
            // Runs on the calling thread right away, while the toast is only queued on the
            // handler.
            activity.finishActivity();
        }
    }

    private void parseAuthResponse(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                // A missing code defaults to "1" and is treated as allowed; a missing message
                // falls back to the failure string resource.
                String responseString = (jsonObject.has("code")) ?
                        jsonObject.getString("code") : "1";
                final String responseMsg = (jsonObject.has("message")) ?
                        jsonObject.getString("message") : activity.getResources().getString(R.string.toast_fail_auth_user);

                if (StringUtil.equals(responseString, RESPONSE_AUTH_NO)) {
                    // TODO 다국어 처리
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.toast(responseMsg);
                        }
                    });
                    activity.finishActivity();
                }
            } catch (JSONException e) {
                // A field that cannot be read is only logged, and playback continues.
                Lib.log("auth response json fail: " + jsonObject.toString());
            }
        }
    }

    @Override
    public void onAuthorization(String responseString) {
        if (StringUtil.isNotBlank(responseString)) {
            JSONObject jsonObject = null;
            try {
                // Text that is not a JSON object, such as a bare 0, throws here and is handled as
                // a plain reply.
                jsonObject = new JSONObject(responseString);
            } catch (JSONException e) {
                e.printStackTrace();
                parseAuthPlainResponse(responseString);
                return;
            }

            parseAuthResponse(jsonObject);
        }
    }
}
