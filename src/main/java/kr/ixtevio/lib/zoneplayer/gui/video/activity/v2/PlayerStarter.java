/*
 * Runs the playback start sequence for a Dog2Activity as an AsyncTaskThread. background() builds
 * ZonePlayerData from a VIEW intent, checks network conditions, then stores the data on the
 * activity and sends a start callback. post() reads that stored data and prepares playback,
 * resuming from the player's last position when the same source URL is still loaded. The
 * constructor raises the activity's "running starter" flag and finished() lowers it. The two
 * chaining setters change how background() behaves, so they must be called before the task runs.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.activity.v2;

import android.content.Intent;
import android.util.Log;

import pellabex.android.util.AsyncTaskThread;

import kr.ixtevio.lib.zoneplayer.biz.UserCallbackService;
import kr.ixtevio.lib.zoneplayer.data.MrlData;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.gui.video.activity.Dog2Activity;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.service.player.needs.SourceData;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.NetUtil;

public class PlayerStarter extends AsyncTaskThread {

    /** The activity. */
    private Dog2Activity activity;

    private boolean isCheckMobileNetworkPermission;
    private boolean isCheckOnlyNetworks;

    /**
     * Skips checkMobileNetworkPermission in background(); returns this so it can be chained right
     * after the constructor.
     */
    public PlayerStarter setNotCheckMobileNetwork() {
        this.isCheckMobileNetworkPermission = false;
        return this;
    }

    /**
     * Makes background() return false once the network checks pass, so the data is never stored on
     * the activity and no start callback is sent.
     */
    public PlayerStarter setCheckOnlyNetworks() {
        this.isCheckOnlyNetworks = true;
        return this;
    }

    /**
     * Instantiates a new player starter.
     *
     * @param activity the activity
     */
    public PlayerStarter(Dog2Activity activity) {
        super(activity);
        this.activity = activity;
        this.isCheckMobileNetworkPermission = true;
        isCheckOnlyNetworks = false;
        // Stays true until finished() clears it, whatever the outcome of the task.
        this.activity.setIsRunningPlayerStarter(true);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * pellabex.android.util.AsyncTaskThread#finished(java.lang.Exception)
     */
    @Override
    public void finished(Exception e) {
        // The failure is only printed; the running flag below is cleared either way.
        if (e != null)
            e.printStackTrace();

        activity.setIsRunningPlayerStarter(false);
    }

    /*
     * (non-Javadoc)
     *
     * @see pellabex.android.util.AsyncTaskThread#previous()
     */
    @Override
    public boolean previous() {
        // No precondition is checked; true is returned in every case.
        return true;
    }

    /**
     * 모바일 망 사용 설정 여부
     * 모바일 사용이 허용되었거나, 다운로드 완료 영상이거나,
     * 온라인 재생중 이어보기로 받는 형태가 아닌경우, 가능
     */
    public boolean isMobileNetworkAllowed(SourceData data) {
        // Any one of the four conditions is enough: Wi-Fi, the saved setting that allows the data
        // network, a downloaded source, or the player's own allowance. When the player is null,
        // only the first three can grant access.
        DogPlayer player = activity.getPlayer();
        return Lib.isWifi(activity.getApplicationContext()) ||
                ConfigurationManager.getAllowDataNetwork(activity.getApplicationContext()) ||
                activity.isDownloadPlay(data) ||
                player != null && player.isAllowNetworkState2();
    }

    /**
     * Check mobile network permission.
     *
     * @return true, if successful
     */
    private boolean checkMobileNetworkPermission(SourceData data) {

        // When access is denied, the player is paused and the warning dialog is shown on the UI
        // thread. False is returned at once, without waiting for the user's choice.
        boolean isAllow = isMobileNetworkAllowed(data);

        if (isAllow)
            return true;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                DogPlayer p = activity.getPlayer();
                if (p != null)
                    p.pause();

                activity.dialogNetworkWarning();
            }
        });
        return false;
    }


    /**
     * Check enable network.
     *
     * @return true, if successful
     */
    private boolean checkEnableNetwork(SourceData data) {
        // Downloaded sources skip both the airplane-mode check and the wait for a network.
        if (!activity.isDownloadPlay(data)) {

            Log.v(">>>>>>", ">>>>> No download file.");

            DogPlayer p = activity.getPlayer();
            if (p != null) {
                // Airplane mode is only checked when a player already exists.
                if (p.isAirplaneMode()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.dialogAirplaneMode();
                        }
                    });
                    return false;
                }
            }

            Long sTime = System.currentTimeMillis();
            Long fTime = System.currentTimeMillis();

            // Polls every 100 ms until NetUtil reports a usable network. The limit is re-read from
            // PlayerSettings on each pass; for example, a 3000 ms limit gives about 30 polls
            // before the dialog appears and false is returned.
            while (!NetUtil.isEnableNetwork3(activity.getApplicationContext())) {

                fTime = System.currentTimeMillis();

                long elapsedTime = fTime - sTime;
                long endTime = PlayerSettings.instance().getWaitTimeForNetwork();

                if (elapsedTime > endTime) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.dialogNetworkIsNotEnabled();
                        }
                    });

                    return false;
                }

                // An interrupted sleep is ignored and polling goes on.
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {

                }
            }
        }
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see pellabex.android.util.AsyncTaskThread#background()
     */
    @Override
    public boolean background() {

        // 온라인 영상 재생을 위한 {@link ZonePlayerData}를 초기화한다.
        ZonePlayerData data = null;

        // Only ACTION_VIEW intents yield data; any other action, or none, ends the task with
        // false.
        if (activity.getIntent().getAction() != null &&
                activity.getIntent().getAction().equals(Intent.ACTION_VIEW)) {
            data = activity.initData();
        }

        if (data == null)
            return false;

        // Parsed before the checks because both checks decide on the SourceData, not on the raw
        // data.
        SourceData sourceData = activity.parseSourceData(data);

        if (!checkEnableNetwork(sourceData))
            return false;

        // Runs only after the network is known to be usable, so the warning dialog is never shown
        // while the device is offline.
        if (this.isCheckMobileNetworkPermission) {
            if (!checkMobileNetworkPermission(sourceData))
                return false;
        }

        if (isCheckOnlyNetworks)
            return false;

        // 설정된 데이터를 적용한다.
        activity.setZonePlayerData(data);

        // 등록된 {@link PrerollData}가 있는 경우 이름 적용한다.
        activity.patchPreroll(data);

        // 콜백 시작된 정보 전송
        UserCallbackService.sendActionReceivePlayData(activity,
                data.courseID, data.lectureID);

        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see pellabex.android.util.AsyncTaskThread#post()
     */
    @Override
    public void post() {
        // Returns without doing anything when the activity holds no data.
        ZonePlayerData data = activity.getZonePlayerData();

        DogPlayer player = activity.getPlayer();

        if (data == null)
            return;

        if (activity.getIntent().getAction() != null &&
                activity.getIntent().getAction().equals(Intent.ACTION_VIEW)) {
            // The activity's current quality index selects which MRL entry is played.
            MrlData mrlData = data.arrayListMrl.get(activity.getVideoQualityIndex());

            String localUrl = player.getCurrentSourceUrl();
            long currentTime = player.getLastCurrentTime();

            // When the player still has this same URL, the video resumes at the player's own last
            // position. Otherwise it starts at the data's playCurTime and passes false.
            if (localUrl != null && localUrl.equals(mrlData.url)) {
                // 지속적으로 실행 했을 때 이어보기에 대한 처리.
                String time = "0";

                // The position is sent as whole seconds. For example, 65432 ms becomes "65", while
                // 1000 ms or less stays "0".
                if (currentTime > 1000) {
                    int videoTimeInSeconds = (int) Math.floor(currentTime / 1000);

                    time = "" + videoTimeInSeconds;
                }

                activity.preparePlayBack(mrlData.url, mrlData.title, time, true);
            } else {
                activity.preparePlayBack(mrlData.url, mrlData.title,
                        data.playCurTime, false);
            }
        }

        /**
         * 혹시 HLS 재생으로 시도된 경우에는 Streaming 재생으로 한다.
         */
        if (player.isHls()) {
            // Checked after the branch above, so it also applies when the intent was not a VIEW
            // action.
            activity.setRealOnlinePlay();
        }
    }

}
