/*
 * Runs a periodic DRM authorization check for the current playback session and reacts when the
 * server refuses it. start() schedules a DRMTimerTask on a java.util.Timer, which builds a check
 * URL from the session data and device details and fetches it. A JSON reply is handed to the
 * UI-thread Handler for parseDRMResponse. A plain-text reply goes to parseDRMPlainResponse, which
 * posts to the same Handler itself. A refusal pauses the player, shows an error dialog and cancels
 * the timer through dialogDRMError, and confirming that dialog finishes the activity.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.mod;

import android.content.Context;
import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.gui.video.activity.Yesterday2Activity;
import kr.ixtevio.lib.zoneplayer.service.database.ContentsDatabaseImpl;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.widget.PlayerDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDRMMod implements PlayerDialog.Listener
{
    private Yesterday2Activity activity;
    private ContentsDatabaseImpl contentsDatabase;

    /**
     * Null whenever no check is scheduled; start() and stop() are synchronized on this object, so
     * replacing and cancelling the timer cannot interleave.
     */
    private Timer timer = null;
    /**
     * Created with no Looper argument, so it posts to the thread that constructs this object;
     * dialog and player work from the timer thread goes through it.
     */
    private Handler handler = new Handler();

    public UserDRMMod(Yesterday2Activity activity, ContentsDatabaseImpl contentsDatabase)
    {
        this.activity = activity;
        this.contentsDatabase = contentsDatabase;
    }

    public synchronized void start(ZonePlayerData data)
    {
        // Cancels any earlier timer first, so calling start() twice replaces the schedule instead
        // of running two checks in parallel.
        stop();

        //DRM정보를 사용하지 않는 경우 처리하지 않음
        String useTimeStr = data.drmTime;
        if (!StringUtil.isNotBlank(useTimeStr)) return;

        int useTimeInt = 0;
        useTimeStr = useTimeStr.trim();
        // A value that is not a number leaves useTimeInt at 0, which gives a single check.
        try{useTimeInt = Integer.parseInt(useTimeStr);}catch (NumberFormatException ignored){}

        DRMTimerTask drmTimerTask = new DRMTimerTask(activity, data);

        timer = new Timer();
        // Example: "0" or "abc" gives one check after 10 s; "5" is raised to 10, so checks run
        // every 10 s; "30" runs the first check after 10 s and then one every 30 s.
        if (useTimeInt == 0)
            timer.schedule(drmTimerTask, 10000);
        else
        {
            if (useTimeInt < 10) useTimeInt = 10;
            timer.schedule(drmTimerTask, 10000, useTimeInt * 1000);
        }
    }

    public synchronized void stop()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    private String makeDRMURL(ZonePlayerData data)
    {
        String URL = null;
        if (data == null) {return URL;}
        // Returns null when there is no data, no user id or no DRM URL.
        if (!StringUtil.isNotBlank(data.userID) || !StringUtil.isNotBlank(data.drmURL)) {return URL;}

        String checkCharacter = "?";
        // Appends with "&" when drmURL already carries a query string, otherwise starts one with
        // "?".
        if (data.drmURL.contains("?")) checkCharacter = "&";

        String drmtoken = "";
        if (StringUtil.isNotBlank(data.drmID))
        {
            try
            {
                drmtoken = URLEncoder.encode(data.drmID, "UTF-8");
            }
            catch (UnsupportedEncodingException ignored)
            {
                drmtoken = data.drmID;
            }
        }
        String extInfo = "";
        if (StringUtil.isNotBlank(data.extInfo))
        {
            try
            {
                extInfo = URLEncoder.encode(data.extInfo, "UTF-8");
            }
            catch (UnsupportedEncodingException ignored)
            {
                extInfo = data.extInfo;
            }
        }
        // The same Android ID is sent in both deviceinfo and device-id.
        String androidID = Lib.getAndroidID(activity.getApplicationContext());

        URL = data.drmURL + checkCharacter +
                "site-id=" + data.siteID + "&" +
                "user-id=" + data.userID + "&" +
                "drm-id=" + drmtoken + "&" +
                "drmauthid=" + drmtoken + "&" +
                "ext-info=" + extInfo + "&" +
                "deviceinfo=" + androidID + "&" +
                "device-id=" + androidID + "&" +
                "device-model=" + Lib.getModelName() + "&" +
                "device-os=" + "Android" + "&" +
                "os-version=" + Lib.getOsName() + "&" +
                "app-version=" + Lib.getAppVersionName(activity.getApplicationContext()) + "&" +
                "status=" + 1 + "&mode=" + (StringUtil.equals(data.isLocalPlay, "1") ? "DRM" : "STREAMING");

        return URL;
    }

    private void parseDRMPlainResponse(String response)
    {
        if (response == null) return;

        String responseReplace = response.trim();

        // Only a trimmed "0" counts as a refusal; "1" and any other text are ignored. This path
        // only pauses the player through dialogDRMError and does not stop it.
        if (responseReplace.equals("0"))
        {
            handler.post(new Runnable() {
                @Override
                public void run()
                {
                    dialogDRMError(null);
                }
            });
        }
    }

    /**
     * JSON reply: any code other than "1", including a missing code, stops a playing player and
     * shows the server message. Runs on the thread that created this object, like the plain reply.
     */
    private void parseDRMResponse(JSONObject resJson)
    {
        DogPlayer player = activity.getPlayer();
        if (resJson == null) return;

        try
        {
            String code = (resJson.has("code") ? resJson.getString("code") : null);
            String message = (resJson.has("message") ? resJson.getString("message") : null);

            // A missing code is treated as a refusal: code stays null, and null never equals "1".
            if(!StringUtil.equals(code, "1"))
            {
                if (player != null)
                {
                    if (player.isPlaying())
                    {
                        player.stop(true);
                    }
                }

                dialogDRMError(message);
            }
        }
        catch (JSONException ignored)
        {
            // A malformed field shows the default DRM message, without stopping the player.
            dialogDRMError(null);
        }
    }

    public void dialogDRMError(String message)
    {
        PlayerDialog dialog = null;
        final DogPlayer player = activity.getPlayer();

        // While the activity is finishing, nothing is paused or shown, and the timer is left as it
        // is.
        if(activity.isFinishing())
        {
            return;
        }

        if(player != null)
        {
            player.pause();
        }

        if(StringUtil.isNotBlank(message))
        {
            dialog = new PlayerDialog(PlayerDialog.STATE.DIALOG_DRM_ERROR, 0, message, this);
        }
        else
        {
            dialog = new PlayerDialog(PlayerDialog.STATE.DIALOG_DRM_ERROR, 0, activity.getResources().getString(R.string.dialog_message_drm_error), this);
        }

        // 확인은 백그라운드에서도 돈다: 화면 상태가 저장된 뒤라도 알림창은 돌아올 때 보인다.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "ZONEPLAYER_DIALOG").commitAllowingStateLoss();

        // After a refusal no more checks run until start() is called again.
        stop();
    }

    @Override
    public void onDialog(PlayerDialog.STATE state, int progress, int curProgress)
    {
        // Confirming the DRM error dialog always closes the player activity; other dialog states
        // are ignored.
        if (state == PlayerDialog.STATE.DIALOG_DRM_ERROR)
        {
            activity.finishActivity();
        }
    }

    /**
     * Keeps the ZonePlayerData given to start(), so every run checks that session until start() is
     * called with new data.
     */
    private class DRMTimerTask extends TimerTask
    {
        private Context context;
        private ZonePlayerData data;

        public DRMTimerTask(Context context, ZonePlayerData data)
        {
            this.context = context;
            this.data = data;
        }

        @Override
        public void run() {
            Yesterday2Activity activity = (Yesterday2Activity) context;
            if(data != null)
            {
                // These runs are skipped, but the timer keeps firing on its schedule.
                if(activity.isPlayCompleteDialog() || activity.isWillBeFinish()) return;

                String requestURL = makeDRMURL(data);
                String responseString = null;

                try {
                    responseString = SafeNetwork.httpGet(context, requestURL);
                } catch (ExecutionException e) {
                    // 요청이 실패한 확인은 건너뛰고 다음 주기에 다시 확인한다: 타이머 스레드를 죽이지 않는다.
                    e.printStackTrace();
                    return;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }

                //서버에서 두가지 타입을 응답하는데, 두가지 경우에 대해서 DRM처리를 한다.
                //1. {code:1/0, message:설명}
                //2. 0/1
                if (StringUtil.isNotBlank(responseString))
                {
                    JSONObject jsonObject;
                    try
                    {
                        // Any text that does not parse as a JSON object is treated as the plain
                        // 0/1 form. That parse runs on the timer thread and posts its own dialog.
                        jsonObject = new JSONObject(responseString);
                    }
                    catch (JSONException ignored)
                    {
                        parseDRMPlainResponse(responseString);
                        return;
                    }

                    // 재생 정지와 알림창은 UI 스레드에서 한다.
                    handler.post(() -> parseDRMResponse(jsonObject));
                }
            }
        }
    }
}
