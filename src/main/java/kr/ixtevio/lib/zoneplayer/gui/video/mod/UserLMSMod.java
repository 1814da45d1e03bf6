/*
 * Reports learning progress for the current video to an LMS URL, both periodically and once when a
 * session ends. start() schedules LMSTimerTask2, which moves each tick onto the UI thread. There,
 * LMSTimerTask2Running reads the player state, stores it locally, checks the usage-time limit and
 * builds the report URL. It then sends the report on a new worker thread through
 * _onceLMSTimerTask2Running. stop() sends one final report through a SendSingleLMSData thread,
 * unless cancelLastLMS() ran after the server answered with the configured failure code, which
 * also shows the DRM error dialog. When offline during download playback, records go to
 * LMSDBHelper instead of the network.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.mod;

import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.biz.UserCallbackService;
import kr.ixtevio.lib.zoneplayer.data.LMSDTO;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.gui.download.LMSDBHelper;
import kr.ixtevio.lib.zoneplayer.gui.video.activity.Yesterday2Activity;
import kr.ixtevio.lib.zoneplayer.service.database.ContentsDatabaseImpl;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;
import kr.ixtevio.lib.zoneplayer.service.state.lms.LmsMode;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.widget.PlayerDialog;
import kr.ixtevio.lib.zoneplayer.widget.SubtitlesLangAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLMSMod implements PlayerDialog.Listener
{
    private Yesterday2Activity activity;
    private ContentsDatabaseImpl contentsDatabase;
    /**
     * True once the final report for the current session has been sent or suppressed; start()
     * clears it.
     */
    private boolean mLastLMSSend;
    /**
     * Picks the mode of periodic reports: START until the first periodic report is built, then
     * PLAY.
     */
    private boolean mFirstLmsSend;

    class LMSTimerTask2 extends TimerTask
    {
        ZonePlayerData data;

        public LMSTimerTask2(ZonePlayerData data)
        {
            this.data = data;
        }

        @Override
        public void run()
        {
            // Timer ticks arrive on the timer thread; the player and views are read on the UI
            // thread instead.
            activity.runOnUiThread(()->UserLMSMod.this.LMSTimerTask2Running(data));
        }
    }

    /**
     * The session that stop() still owes a final report for; null once that report has been
     * handled.
     */
    private ZonePlayerData lastData = null;
    private Timer timer = null;
    /**
     * Bound to the thread that constructs this object; server-refusal dialogs from worker threads
     * are posted here.
     */
    private Handler handler = new Handler();
    public UserLMSMod(Yesterday2Activity activity, ContentsDatabaseImpl contentsDatabase)
    {
        this.activity = activity;
        this.contentsDatabase = contentsDatabase;
        mLastLMSSend = false;
    }
    public synchronized void start(ZonePlayerData data)
    {
        // Closes the previous session first, which sends its final report in CLOSE mode if one is
        // still pending.
        stop(LmsMode.CLOSE);

        // Set before the interval check, so stop() still attempts a final report even when no
        // periodic timer is scheduled.
        lastData = data;

        // LMS 데이터 초기화
        mFirstLmsSend = false;
        mLastLMSSend = false;

        //LMS정보를 사용하지 않는 경우 처리하지 않음
        String lmsIntervalStr = data.lmsTime;
        if(!StringUtil.isNotBlank(lmsIntervalStr) || StringUtil.equals(lmsIntervalStr, "0")) return;
        int lmsInterval = 0;
        lmsIntervalStr = lmsIntervalStr.trim();
        // Text that is not a number leaves lmsInterval at 0, so "abc" schedules nothing, the same
        // as "0".
        try{lmsInterval = Integer.parseInt(lmsIntervalStr);}catch (NumberFormatException ignored){}
        // lms 설정값이 0일 경우 정상적으로 처리하지 않으므로 변경하지 않음.
        if (lmsInterval == 0)
            return;


        timer = new Timer();
        // 첫 전송은 설정값 그대로, 반복 주기는 최소 10초
        int period = lmsInterval < 10 ? 10 : lmsInterval;
        // Example: lmsTime "5" sends the first report after 5 s and then every 10 s; "60" sends
        // after 60 s and then every 60 s.
        timer.schedule(new LMSTimerTask2(data), lmsInterval * 1000, period * 1000);
    }

    /**
     * Sends the final report with stopMode only if a session is pending and cancelLastLMS() has not
     * run. A second call sends nothing until start() runs again.
     */
    public synchronized void stop(LmsMode stopMode)
    {
        if(lastData != null)
        {
            // cancelLastLMS 뒤에는 마지막 보고를 보내지 않는다.
            if (!mLastLMSSend)
                sendSingleLMSData(lastData, stopMode);
            lastData = null;
            mLastLMSSend = true;
        }

        if (timer != null)
        {
            // Cancelling stops future ticks, but a tick already posted to the UI thread still
            // runs.
            timer.cancel();
            timer = null;
        }
    }

    public synchronized void cancelLastLMS()
    {
        // Called when the server rejects a report, so the closing report in stop() is not sent.
        mLastLMSSend = true;
    }

    private String makeLmsUrl(ZonePlayerData data, final long duration, final long current, LmsMode mode, boolean isPlaying, float playbackSpeed, final long maxTime)
    {
        String url;
        final UserStudyMod studyMod = activity.getUserStudyMod();
        String strRate = Lib.formatRateString(playbackSpeed);
        String progressTime = "";

        // progress-time carries maxTime undivided when it is positive, and is empty otherwise.
        if (maxTime > 0)
        {
            progressTime = Long.toString(maxTime);
        }

        String checkCharacter = "?";
        // Appends with "&" when lmsURL already has a query string.
        if (data.lmsURL.contains("?"))
            checkCharacter = "&";

        String lmsAuthID = "";
        if(StringUtil.isNotBlank(data.lmsID))
        {
            try
            {
                lmsAuthID = URLEncoder.encode(data.lmsID, "UTF-8");
            }
            catch (UnsupportedEncodingException ignored)
            {
                lmsAuthID = data.lmsID;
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


        SimpleDateFormat yyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeStamp = yyyyMMddHHmmss.format(new Date());
        try
        {
            // URL encoding turns the space into "+" and each colon into "%3A".
            timeStamp = URLEncoder.encode(timeStamp, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // 타임스탬프는 다른 오류를 발생할수 없다.
            throw new RuntimeException(e);
        }

        int videoQualityPos = activity.getVideoQualityIndex();
        String videoQuality = "";
        // Sends the quality title only when the selected index is below the list size and the
        // title is not blank; an encoding failure sends an empty value.
        if(data.arrayListMrl.size() > videoQualityPos && StringUtil.isNotBlank(data.arrayListMrl.get(videoQualityPos).title))
        {
            try
            {
                videoQuality = URLEncoder.encode(data.arrayListMrl.get(videoQualityPos).title, "UTF-8");
            } catch (Exception e) {
                videoQuality = "";
            }
        }

        SubtitlesLangAdapter subAdapter = activity.getSubtitlesAdapter();
        String subtitlesTitle = "";
        // Looks up the subtitle title by the session's subtitlesIndex and sends it empty when
        // blank or when encoding fails.
        if(StringUtil.isNotBlank(subAdapter.getItem(data.subtitlesIndex)))
        {
            try
            {
                subtitlesTitle = URLEncoder.encode(subAdapter.getItem(data.subtitlesIndex), "UTF-8");
            } catch (Exception e) {
                subtitlesTitle = "";
            }

        }

        // 지정된 Mode가 없으면 전송 이력에 따라 정한다.
        if ( mode == null )
        {
            // Periodic reports pass a null mode and so get START or PLAY here; final reports
            // always pass their stop mode.
            if(mFirstLmsSend)
            {
                // 한번 보내기 성공하면, 그 다음 부터는 play
                mode = LmsMode.PLAY;
            }
            else
            {
                mode = LmsMode.START;
            }
        }

        String androidID = Lib.getAndroidID(activity.getApplicationContext());

        // Times are divided by 1000 before sending; for example, a current of 125400 gives
        // play-cur-time=125.
        url = data.lmsURL + checkCharacter +
                "site-id=" + data.siteID + "&" +
                "user-id=" + data.userID + "&" +
                "lms-id=" + lmsAuthID + "&" +
                "lmsauthid=" + lmsAuthID + "&" +
                "ext-info=" + extInfo + "&" +
                "deviceinfo=" + androidID + "&" +
                "device-id=" + androidID + "&" +
                "device-model=" + Lib.getModelName() + "&" +
                "device-os=" + "Android" + "&" +
                "os-version=" + Lib.getOsName() + "&" +
                "app-version=" + Lib.getAppVersionName(activity.getApplicationContext()) + "&" +
                "status=" + 1 + "&" +
                "mode=" + mode.getValue() + "&" +
                "time-stamp=" + timeStamp + "&" +
                "duration-time=" + String.valueOf(duration / 1000) + "&" +
                "play-cur-time=" + String.valueOf(current / 1000) + "&" +
                "current-position=" + String.valueOf(current / 1000) + "&" +
                "normal-time=" + studyMod.getNormalTime() + "&" +
                "base-time=" + studyMod.getNormalTime() + "&" +
                "rate-time=" +  studyMod.getRateTime() + "&" +
                "bookmark-list=" + activity.makeBookmarkList() + "&" +
                "rate=" + strRate + "&" +
                "video-quality=" + videoQuality + "&" +
                "subtitles-title=" + subtitlesTitle + "&" +
                "course-id=" + data.courseID + "&" +
                "lecture-id=" + data.lectureID + "&" +
                "is-playing=" + isPlaying + "&" +
                "progress-time=" + progressTime;

        return url;
    }

    private void LMSTimerTask2Running(ZonePlayerData data)
    {
        final DogPlayer player = activity.getPlayer();

        // Skips the tick without a session, without an LMS URL or without a player. A paused
        // player is also skipped unless the settings allow sending while paused.
        if(data == null) return;
        if(StringUtil.isBlank(data.lmsURL)) return;
        if(player == null) return;
        //FakePlayer 상태인데
        //설정상 FakePlayer에서 sendLMS처리하는 경우가 아니라면 처리하지 않음
        if(!PlayerSettings.instance().LMS_isSendLmsOnPause() && !player.isPlaying())
            return;

        final long duration = player.duration();
        final long current = player.currentTime();
        final long studyTimeSec = player.getStudyMod().getStudyTime();


        //무료인스턴트인 경우 로컬파일로 재생하고, 네트워크상태가 불안정한경우 lms전송을 하지 않고 로컬 디비에만 저장한다.
        if(!Lib.isNetworkAvailable(activity.getApplicationContext()) && (activity.isDownloadPlay() || player.isLocalFile()))
        {
            // The offline save uses PLAY mode and ignores any failure; the timer keeps running, so
            // later ticks save again.
            try
            {
                saveLmsData(data, duration, current, LmsMode.PLAY);
            }
            catch (Exception ignore)
            {
            }
            return;
        }

        // No report is sent while the play-complete dialog is up, and nothing is stored locally
        // either.
        if(activity.isPlayCompleteDialog()) return;

        // Stores progress in seconds in the activity's local record before the limit check, so the
        // last position is kept even when the limit then stops playback.
        activity.saveLMSInfoToLocalDB( duration / 1000, current / 1000, studyTimeSec, player.getStudyMod().getMaxTime() / 1000  );

        // Once the limit is reached, each tick shows the limit dialog instead of sending a report.
        if (isUseTimeLimit(data))
        {
            dialogUseTimeLimit(data.useLimitMessage);
            return;
        }

        String url = makeLmsUrl(data, duration, current, null, player.isPlaying(), player.getPlaybackSpeed(), player.getStudyMod().getMaxTime());

        if(ConfigurationManager.getDebug(activity.getApplicationContext()))
        {
            Lib.log(url);
        }
        // Parsed again here to pick the retry rule; an unparsable value gives 0 and so a single
        // attempt.
        int lmsInterval = 0;
        try
        {
            lmsInterval = Integer.parseInt(data.lmsTime);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }

        // Set before the request runs and whatever its outcome, so from the next tick on, reports
        // carry PLAY.
        mFirstLmsSend = true;

        // 전송과 재시도는 작업 스레드에서 한다: UI 스레드를 기다리게 하지 않는다.
        final int retryInterval = lmsInterval;
        // Each tick starts its own thread; with a long retry loop, two ticks' requests can
        // overlap.
        new Thread(() -> {
            //서비스중에 인터넷접속이 안되는 경우 5회정도 LMS전송을 재시도한다.
            if(retryInterval > 30)
            {
                // Example: lmsTime "60" makes up to 5 attempts 1 s apart and stops at the first
                // true result; "30" makes exactly one attempt.
                for(int i=0; i<5; i++)
                {
                    if (_onceLMSTimerTask2Running(url, false))
                        break;

                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                _onceLMSTimerTask2Running(url, false);
            }
        }).start();
    }

    private boolean _onceLMSTimerTask2Running(String url, boolean forceSend )
    {
        // Reused to show the DRM error dialog when the server rejects a report.
        final UserDRMMod drmMod = activity.getUserDRMMod();
        boolean ForceFailure = false;


        String responseString = null;

        try
        {
            responseString = SafeNetwork.httpGet(activity, url);
        }
        catch (Exception e)
        {
            ForceFailure = true;
            e.printStackTrace();
        }

        if(ConfigurationManager.getDebug(activity.getApplicationContext()))
        {
            Lib.log(url);
            Lib.log("response: " + responseString);
        }

        // Returns false only when the request threw or gave no response; any response at all
        // counts as sent.
        if (ForceFailure || (responseString == null) )
        {

            return false;
        }

        // Final reports return here, so their reply is never checked for a rejection code.
        if ( forceSend )
            return true;

        //서버에서 두가지 타입을 응답하는데,
        //1. {code:1/0, message:설명}
        //2. 0/1 과 같은 단일 텍스트
        try
        {
            JSONObject jsonObject = new JSONObject(responseString);
            // A reply whose code equals the configured failure value counts as a rejection; other
            // codes and plain-text replies fall through as success.
            if (jsonObject.has("code") &&
                 StringUtil.equals(jsonObject.getString("code"), PlayerSettings.instance().getLMSTimerTaskCodeFalse()))
            {
                // 알림창은 UI 스레드에서 띄운다.
                if (jsonObject.has("message"))
                {
                    String message = jsonObject.getString("message");
                    handler.post(() -> drmMod.dialogDRMError(message));
                } else
                {
                    handler.post(() -> drmMod.dialogDRMError(null));
                }
                // Suppresses the closing report, since the session has been rejected.
                cancelLastLMS();
                return true;
            }
        }catch (JSONException e)
        {
            e.printStackTrace();
        } catch (Exception ignored)
        {
            ignored.printStackTrace();
        }

        StringUtil.contains(responseString, "1");

        // Reached for non-JSON replies and for any code other than the failure value.
        return true;
    }


    public void saveLmsData( ZonePlayerData data, long duration, long current, LmsMode mode)
    {
        final UserStudyMod studyMod = activity.getUserStudyMod();
        DogPlayer player = activity.getPlayer();
        // Nothing is stored without a player.
        if(player == null) return;

        long progressTime = player.getStudyMod().getMaxTime();
        int videoQualityPos = activity.getVideoQualityIndex();
        LMSDTO lmsDto = new LMSDTO();

        // -1 marks a record that has not been stored yet.
        lmsDto.setLmsID(-1);
        lmsDto.setPlayMode(mode.getValue());
        lmsDto.setSiteId(data.siteID);
        lmsDto.setUserId(data.userID);
        lmsDto.setCourseId(data.courseID);
        lmsDto.setLectureId(data.lectureID);
        lmsDto.setLmsUrl(data.lmsURL);
        lmsDto.setLmsTime(data.lmsTime);
        lmsDto.setExtInfo(data.extInfo);
        // Times are stored as whole seconds cast to int; 125400 becomes 125.
        lmsDto.setDurationTime((int)(duration / 1000));
        lmsDto.setCurrentTime((int)(current / 1000));
        lmsDto.setProgressTime((int)(progressTime / 1000));
        lmsDto.setNormalTime(studyMod.getNormalTime());
        lmsDto.setRateTime(studyMod.getRateTime());
        lmsDto.setBookmarkList(activity.makeBookmarkList());
        // The speed is stored as Float.toString, so 1.5 becomes "1.5", unlike the formatted rate
        // used in URLs.
        lmsDto.setRate(String.valueOf(player.getPlaybackSpeed()));
        // Unlike the URL builder, this indexes the quality list without a size check.
        lmsDto.setVideoQuality(data.arrayListMrl.get(videoQualityPos).title);
        lmsDto.setSubtitlesTitle(activity.getSubtitlesAdapter().getItem(data.subtitlesIndex));
        // The local record stores the device UUID, where URLs send the Android ID.
        lmsDto.setDeviceInfo(Lib.getDeviceUUID(activity.getApplicationContext()));
        SimpleDateFormat yyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeStamp = yyyyMMddHHmmss.format(new Date());
        // The local record keeps the timestamp unencoded.
        lmsDto.setEndTimeStamp(timeStamp);

        if(ConfigurationManager.getDebug(activity.getApplicationContext()))
        {
            Lib.log(lmsDto.toString());
        }

        // The insert result is only logged, and only in debug mode.
        int ret = LMSDBHelper.with(activity.getApplicationContext()).insert(lmsDto);
        if(ConfigurationManager.getDebug(activity.getApplicationContext()))
        {
            Lib.log("LMSDBHelper.insert: " + ret);
        }
    }

    public boolean isUseTimeLimit(ZonePlayerData data)
    {
        DogPlayer player = activity.getPlayer();
        boolean result = false;
        if (player != null)
        {
            long curTime = player.getStudyMod().getStudyTime();
            int limitTime = data.limitUseTime;
            // A limit of 0 or less means no limit. Example: a limit of 30 with a study time of
            // 1850 gives 30.83, which exceeds it; a study time of 1800 gives exactly 30, which
            // does not.
            if (limitTime > 0)
            {
                if (limitTime < (curTime / 60f))
                {
                    result = true;
                }
            }
        }
        return result;
    }

    void dialogUseTimeLimit(String message)
    {
        DogPlayer player = activity.getPlayer();

        if(activity.isFinishing())
        {
            return;
        }

        if (player != null)
        {
            player.pause();
        }
        // A blank server message falls back to the built-in limit text.
        if ( StringUtil.isBlank(message) )
            message = activity.getString(R.string.dialog_use_time_limit);

        PlayerDialog dialog = new PlayerDialog(PlayerDialog.STATE.DIALOG_USE_TIME_LIMIT, -1, message, this);
        dialog.show(activity.getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
    }

    @Override
    public void onDialog(PlayerDialog.STATE state, int progress, int curProgress)
    {
        // Confirming the limit dialog closes the player activity.
        if (state == PlayerDialog.STATE.DIALOG_USE_TIME_LIMIT)
        {
            activity.finishActivity();
        }
    }


    // LMS 정지 시 1회 전송하기 위한 Thread
    private class SendSingleLMSData extends Thread
    {
        ZonePlayerData data;
        /**
         * Starts false and is set true only when a player exists and both duration and current
         * position are above zero.
         */
        boolean enable = false;
        LmsMode mode;
        UserLMSMod userLMSMod;
        Yesterday2Activity activity;
        long duration;
        long current;
        long maxTime;
        long studyTime;
        boolean isPlaying;
        float playbackSpeed;

        public SendSingleLMSData(Yesterday2Activity activity,
                                 UserLMSMod lmsMod,
                                 ZonePlayerData data,
                                 LmsMode mode)
        {
            this.activity = activity;
            userLMSMod = lmsMod;
            this.data = data;
            this.mode = mode;
            // Player values are read here, on the caller's thread, so the report holds the state
            // at stop time even though it is sent later on this thread.
            DogPlayer player = activity.getPlayer();
            if(player == null) enable = false;
            if(data == null) enable = false;

            if ( player != null )
            {
                duration = player.duration();
                current = player.currentTime();
                maxTime = player.getStudyMod().getMaxTime();
                studyTime = player.getStudyMod().getStudyTime();
                isPlaying = player.isPlaying();
                playbackSpeed = player.getPlaybackSpeed();
                // Duration 및 미디어타임 0 이상인 경우에만 LMS 전송.
                if ( duration > 0 && current > 0)
                {
                    // Example: a session stopped before playback moved (current 0) gets no final
                    // report, and sendSingleLMSData returns false.
                    enable = true;
                }
                else
                {
                    enable = false;
                }
            }
        }

        @Override
        public void run()
        {

            final UserStudyMod studyMod = activity.getUserStudyMod();




            //무료인스턴트인 경우 로컬파일로 재생하고, 네트워크상태가 불안정한경우 lms전송을 하지 않고 로컬 디비에만 저장한다.
            if(!Lib.isNetworkAvailable(activity.getApplicationContext()) && activity.isDownloadPlay())
            {
                // Unlike the periodic path, this offline check does not consider
                // player.isLocalFile(). The saved record uses END mode, and nothing is sent.
                try
                {
                    userLMSMod.saveLmsData(data, duration, current, LmsMode.END);
                }
                catch (Exception ex)
                {
                }
                return;
            }

            // Divides maxTime by 1000 here, while the URL receives it undivided.
            activity.saveLMSInfoToLocalDB( duration / 1000, current / 1000, studyTime, maxTime  / 1000  );

            // The local record above is written even when there is no session data or no LMS URL.
            if(data == null) return;
            if(StringUtil.isBlank(data.lmsURL)) return;

            String url = UserLMSMod.this.makeLmsUrl(data, duration, current, mode, isPlaying, playbackSpeed, maxTime);

            // When a study-time period is set, the progress summary is also broadcast as JSON
            // before the network report. A failure while building or broadcasting it is ignored.
            if(studyMod.getStudyTimePeriod() > 0)
            {
                //LMS정보를 callback으로 전송함.
                try
                {
                    JSONObject json = new JSONObject();
                    try
                    {
                        json.put("course-id", data.courseID);
                        json.put("lecture-id", data.lectureID);
                        json.put("base-time", studyMod.getNormalTime());
                        json.put("normal-time", studyMod.getNormalTime());
                        json.put("rate-time", studyMod.getRateTime());
                        json.put("current-position", current/1000);
                        json.put("play-cur-time", current / 1000);
                        json.put("progress-time", (maxTime > 0) ? Long.toString(maxTime) : "");
                        json.put("bookmark-list", activity.makeBookmarkList());
                        json.put("is-playing", isPlaying);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    UserCallbackService.sendActionStudyHistoryBroadcast(activity, json.toString());
                }
                catch (Exception e)
                {
                }
            }
            int lmsInterval = 0;
            try
            {
                lmsInterval = Integer.parseInt(data.lmsTime);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
            //서비스중에 인터넷접속이 안되는 경우 5회정도 LMS전송을 재시도한다.
            if(lmsInterval > 30)
            {
                // Same retry rule as periodic reports, but with forceSend set: any non-null
                // response ends the loop, and the reply is not checked.
                for(int i=0; i<5; i++)
                {
                    if (userLMSMod._onceLMSTimerTask2Running(url, true))
                        break;

                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                userLMSMod._onceLMSTimerTask2Running(url, true);
            }
        }
    }

    public boolean sendSingleLMSData( ZonePlayerData data, LmsMode stopMode )
    {
        SendSingleLMSData sendThread = new SendSingleLMSData(activity, this, data, stopMode);
        // When the snapshot was not usable, no thread starts; stop() still marks the session as
        // reported.
        if ( !sendThread.enable )
            return false;

        sendThread.start();
        return true;
    }
}
