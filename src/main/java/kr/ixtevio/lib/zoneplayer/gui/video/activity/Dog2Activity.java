/*
 * Runs a video player screen through its lifecycle: creation wires a media session, the media
 * service and an exit broadcast. The player starts once the screen is resumed and a surface has
 * been created, whichever comes last. onPause weighs user choices, screen state and settings to
 * move playback to a popup window or notification, or to pause it with its state saved for
 * onResume. Changing the decoder mode swaps in a new DogPlayer that takes over the network state,
 * surface and media session. onDestroy tears these down and releases the player on the main thread
 * after a delay.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import kr.ixtevio.lib.zoneplayer.CustomPlayer;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.gui.video.activity.v2.PlayerStarter;
import kr.ixtevio.lib.zoneplayer.service.DogMediaService;
import kr.ixtevio.lib.zoneplayer.service.devices.Screen;
import kr.ixtevio.lib.zoneplayer.service.notification.DogMediaSession;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayerFactory;
import kr.ixtevio.lib.zoneplayer.service.player.needs.SourceData;
import kr.ixtevio.lib.zoneplayer.service.popupplayer.PopupDisplay;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerDisplayType;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerType;
import kr.ixtevio.lib.zoneplayer.service.state.lms.LmsMode;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;

public abstract class Dog2Activity extends PlayerListener2Activity {
    public static final String SAVE_INTENT = "SAVE_INTENT";
    /**
     * Boolean extra read by onNewIntent; when true the running screen pauses the player and
     * finishes.
     */
    public static final String WILL_BE_CLOSE_FROM_POPUP = "WILL_BE_CLOSE_FROM_POPUP";
    /**
     * Set on the first onPause and never cleared in this class, so loadInitializer skips
     * surface-scale and hardware setup after any pause.
     */
    private boolean _isCalledPause = false;
    private boolean _onUserLeaveHint;
    /**
     * isCalledSurfaceCreated records that a surface has ever existed and gates onBeginPlayer;
     * isSurfaceCreated tracks whether one exists right now.
     */
    private boolean isCalledSurfaceCreated, isSurfaceCreated;
    /**
     * Becomes true on the first full start in onBeginPlayer; later calls take the decoder-swap or
     * network-check paths instead.
     */
    private boolean isInitialize = false;
    private boolean isClickedSoundPlayer = false;
    /**
     * Null means popup mode was not chosen. Only onClickedPopupPlayer sets it, and onResume clears
     * it; while set, the network warning dialogs are suppressed.
     */
    private Uri clickedPopupPlayerUri = null;
    private boolean isWillBeFinishActivity = false; // 플레이어 액티비티가 종료화 될 예정인지?
    private DogMediaSession mediaSession;
    /**
     * Play state saved when onPause pauses the player; null means nothing to restore. onResume and
     * onPreparedOfPlayerHandler read it.
     */
    private PlayerState playerStateOnPause = null;
    private BroadcastReceiver mReceiverOfExitPlayerReceiver = null;
    private PopupDisplay popupDisplay;
    /**
     * Whether the player currently holds surfaceHolder; a swapped-in player is given the surface
     * only when this is true.
     */
    private boolean isConnectedSurfaceHolder;

    @Override
    public boolean isCalledPause() {
        return _isCalledPause;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onAfterCreate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        log("onNewIntent");
        super.onNewIntent(intent);
        // Only the delivered intent's extra is read; the cached intent returned by getIntent is
        // left as it was.
        boolean isCloseFromPopup = intent.getBooleanExtra(WILL_BE_CLOSE_FROM_POPUP, false);
        Log.v(">>>>>IMGTECH_TEST", "onNewIntent: " + isCloseFromPopup);
        if (isCloseFromPopup) {
            if (player2 != null)
                player2.pause();
            finishActivity();
        }
    }

    private void onAfterCreate() {
        setIsRunningPlayerStarter(true);

        // 미디어 세션
        if (isEnableSoundPlayer()) {
            Intent intent = getIntent();
            // A session is created only when the launch intent carries a data URI, built around a
            // new intent for CustomPlayer.getPlayerClass() with that URI; without one, the
            // notification calls and session hooks do nothing.
            if (intent != null && intent.getData() != null) {
                Intent playerIntent = new Intent(this, CustomPlayer.getPlayerClass());
                playerIntent.setData(intent.getData());
                mediaSession = new DogMediaSession(this, player2, playerIntent);
            }
        }
        DogMediaService.startService(this);

        startActionExitPlayer();
    }

    @Override
    public void onRestart() {
        log("onRestart");
        super.onRestart();
    }

    @Override
    public void onStart() {
        log("onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        log("onResume");
        super.onResume();

        // Each resume shows the surface hidden in onPause, clears the sound, popup and leave-hint
        // choices, and takes playback back from the popup and notification.
        surfaceView.setVisibility(View.VISIBLE);
        isClickedSoundPlayer = false;
        clickedPopupPlayerUri = null;
        _onUserLeaveHint = false;
        closePopup();
        closeNotification();
        // On the first resume after a surface exists this does the full start; once the player is
        // initialized it only reruns the network checks.
        onBeginPlayer(false);
        // Restores the state saved by onPause: a player that was playing plays again, and any
        // other saved state stays paused.
        if (playerStateOnPause != null) {
            if (playerStateOnPause == PlayerState.STATE_PLAYING) {
                player2.play();
            } else {
                player2.pause();
            }
            playerStateOnPause = null;
        }

        showOverlay();
    }

    @Override
    public void onPause() {
        log("onPause");
        super.onPause();

        closeMoreMenu();
        // The surface is hidden and its holder detached here; onResume shows it again and
        // onSurfaceCreated reattaches the holder.
        surfaceView.setVisibility(View.GONE);
        clearSurfaceHolder();
        // Cleared first so that only the branches below that pause the player leave a saved state.
        playerStateOnPause = null;
        _isCalledPause = true;

        boolean isPlaySoundOnScreenLockMode = ConfigurationManager.getPlaySoundOnScreenLockMode(this);
        // Checks run in priority order: a pending finish, a sound-player click, a popup click,
        // devices that cannot turn the screen off, then the leave-home and screen-lock cases.
        // Branches that keep playing open the notification instead of saving a state.
        if (isWillBeFinishActivity) { // 액티비티가 종료될 예정
            playerStateOnPause = (player2.isPlaying()) ? PlayerState.STATE_PLAYING
                    : PlayerState.STATE_PAUSED;
            player2.pause();
        } else {
            if (isClickedSoundPlayer) {
                openNotification();
            } else if (clickedPopupPlayerUri != null) {
                openPopup(clickedPopupPlayerUri);
                openNotification();
            } else if (!Screen.canScreenOff()) {
                playerStateOnPause = (player2.isPlaying()) ? PlayerState.STATE_PLAYING
                        : PlayerState.STATE_PAUSED;
                player2.pause();
            } else {
                if (!Screen.isScreenOff(this)) {
                    // Only a leave reported by onUserLeaveHint, such as pressing Home, can switch
                    // to the popup; other pauses with the screen on leave playback as it is.
                    if (_onUserLeaveHint) {
                        PlayerDisplayType playerDisplayType = PlayerDisplayType.NONE;
                        if (player2.isPlaying() || PlayerSettings.instance().isAlwaysShowNotification()) {
                            // 팝업 플레이어 사용
                            if (isEnablePopupPlayer()) {
                                // Switching to the popup on leaving happens only on API 31 (S) and
                                // above; passing false records the URI without sending the user
                                // home again.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    if (onClickedPopupPlayer(false)) {
                                        playerDisplayType = PlayerDisplayType.POPUP_PLAYER;
                                        openPopup(clickedPopupPlayerUri);
                                        openNotification();
                                    }
                                }
                            }
                        }

                        // No popup was opened, so playback is paused and its state saved.
                        if (playerDisplayType == PlayerDisplayType.NONE) {
                            playerStateOnPause = (player2.isPlaying()) ? PlayerState.STATE_PLAYING
                                    : PlayerState.STATE_PAUSED;
                            player2.pause();
                        }
                    }
                } else {
                    // With the screen off, the screen-lock setting chooses between keeping sound
                    // with a notification and pausing.
                    if (isPlaySoundOnScreenLockMode) {
                        openNotification();
                    } else {
                        playerStateOnPause = (player2.isPlaying()) ? PlayerState.STATE_PLAYING
                                : PlayerState.STATE_PAUSED;
                        player2.pause();
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        log("onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        super.onDestroy();

        stopActionExitPlayer();

        // The player is paused now. DestroyThread keeps this instance and later releases it on the
        // main thread.
        player2.pause();

        closePopup();

        if (mediaSession != null) {
            mediaSession.destroy();
        }
        DogMediaService.stopService(this);

        new DestroyThread(player2).start();
    }

    @Override
    public void onUserLeaveHint() {
        log("onUserLeaveHint");
        // Set before super; the framework calls this before onPause, so onPause can tell a
        // user-initiated leave.
        _onUserLeaveHint = true;
        super.onUserLeaveHint();
    }

    @Override
    public void finishActivity() {
        // Makes the next onPause pause and save state instead of opening a popup or notification;
        // nothing in this class clears it.
        isWillBeFinishActivity = true;
        super.finishActivity();
    }

    private void closeMoreMenu() {
        if (mPwMoreMenu != null) {
            if (mPwMoreMenu.isShowing()) {
                mPwMoreMenu.dismiss();
            }
        }
    }

    @Override
    protected synchronized void onClickedSoundPlayer() {
        if (!isEnableSoundPlayer()) {
            return;
        }

        // Repeated clicks before the next resume are ignored; onResume clears the flag, and
        // onPause then opens the notification instead of pausing.
        if (isClickedSoundPlayer == false) {
            isClickedSoundPlayer = true;
            Screen.goHome(this);
        }
    }

    @Override
    protected synchronized boolean onClickedPopupPlayer(boolean isWillGoHome) {
        log("onClickedPopupPlayer");
        closeMoreMenu();

        if (!isEnablePopupPlayer()) {
            return false;
        }

        // Without overlay permission on API 23 and above, the player is paused and false returned;
        // the permission dialog appears only when isWillGoHome is true, so onPause's call with
        // false shows none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                if (isWillGoHome) {
                    dialogOverlayPermission();
                }
                player2.pause();
                return false;
            }
        }

        Uri uri = null;
        Intent intent = getIntent();
        if (intent != null) {
            uri = intent.getData();
        }

        // clickedPopupPlayerUri is both the clicked flag and the URI for the popup. Only the first
        // click with a data URI is recorded.
        if (clickedPopupPlayerUri == null && uri != null) {
            clickedPopupPlayerUri = uri;
            if (isWillGoHome == true) {
                Screen.goHome(this);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public synchronized void onBeginPlayer(boolean isDecoderMode) {
        log("onBeginServicePlayer, isActivityResume: " + isActivityResume());
        // Both gates must pass: resumed, and a surface created at least once. If the surface
        // arrives before resume, the call from onResume does the start.
        if (isActivityResume() == false)
            return;

        if (isCalledSurfaceCreated == false) {
            return;
        }

        // First start: register as listener, attach the surface, apply scale and hardware
        // settings, then run PlayerStarter.
        if (isInitialize == false) {
            isInitialize = true;
            player2.addDogPlayerListener(this);
            isConnectedSurfaceHolder = true;
            player2.setSurfaceHolder(surfaceHolder);
            loadInitializer();
            new PlayerStarter(this).start();
        } else if (isDecoderMode) {
            bookmarkMod.reset();
            resetPlayCompleteDialog();
            DogPlayer newPlayer = DogPlayerFactory.createDogPlayerCompat(this, getIntent(),
                    isAirplaneMode());
            if (player2 != null) {
                newPlayer.setNetworkState(player2.getNetworkState());
                if (player2.isAllowNetworkState2()) {
                    newPlayer.allowNetworkState();
                }
                player2.clearSurfaceHolder(surfaceHolder);
                player2.release();
            }
            player2 = newPlayer;
            if (mediaSession != null) {
                mediaSession.setDogPlayer(newPlayer);
            }
            if (isInitialize == true) {
                player2.addDogPlayerListener(this);
                if (isConnectedSurfaceHolder) {
                    player2.setSurfaceHolder(surfaceHolder);
                    initSurfaceScale();
                    changeSurfaceSize();
                    changeSurfaceScale();
                }
                new PlayerStarter(this).start();
            }
        } else {
            // Later calls, such as from onResume, rerun only the network checks, and skip them
            // while the play-complete dialog or a network dialog is showing.
            if (this.isPlayCompleteDialog() == false && solahDialogOfNetwork == null) {
                loadInitializer();
                new PlayerStarter(this).setCheckOnlyNetworks().start();
            }
        }
    }

    private void loadInitializer() {
        // Scale and hardware settings are applied only before the first pause.
        if (isCalledPause() == false) {
            initSurfaceScale();
            getHardwareSettings();
        }
    }

    private synchronized void clearSurfaceHolder() {
        // On API 23 and above the holder is always detached; below that only a MEDIA_PLAYER-type
        // player is, and other types keep the surface and isConnectedSurfaceHolder unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isConnectedSurfaceHolder = false;
            player2.clearSurfaceHolder(surfaceHolder);
        } else {
            if (player2.getPlayerType() == PlayerType.MEDIA_PLAYER) {
                isConnectedSurfaceHolder = false;
                player2.clearSurfaceHolder(surfaceHolder);
            }
        }
    }

    private synchronized void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        // Uses the same rule as clearSurfaceHolder, so attach and detach apply to the same player
        // types.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isConnectedSurfaceHolder = true;
            player2.setSurfaceHolder(surfaceHolder);
        } else {
            if (player2.getPlayerType() == PlayerType.MEDIA_PLAYER) {
                isConnectedSurfaceHolder = true;
                player2.setSurfaceHolder(surfaceHolder);
            }
        }
    }

    @Override
    protected synchronized void onSurfaceCreated(SurfaceHolder holder) {
        isSurfaceCreated = true;
        surfaceHolder = holder;
        // The first surface triggers onBeginPlayer, which returns early if not resumed and lets
        // onResume start later; later surfaces, after onPause detached the old one, are only
        // reattached.
        if (isCalledSurfaceCreated == false) {
            isCalledSurfaceCreated = true;
            onBeginPlayer(false);
        } else {
            setSurfaceHolder(holder);
        }
    }

    @Override
    protected synchronized void onSurfaceDestroyed(SurfaceHolder holder) {
        isSurfaceCreated = false;
    }

    private synchronized void openNotification() {
        if (mediaSession != null) {
            mediaSession.open();
        }
    }

    private synchronized void closeNotification() {
        if (mediaSession != null) {
            mediaSession.close();
        }
    }

    private synchronized void openPopup(Uri uri) {
        if (isEnablePopupPlayer()) {
            // A PopupDisplay is created once and reused; below API 26 none exists and the call
            // does nothing.
            if (popupDisplay == null) {
                popupDisplay = new PopupDisplay(this);
            }
        }
        if (popupDisplay != null) {
            popupDisplay.openPopup(player2, uri);
        }
    }

    private synchronized void closePopup() {
        if (popupDisplay != null) {
            popupDisplay.closePopup();
        }
    }

    @Override
    protected synchronized void selectedDecoderMode(int decodeMode) {
        // Choosing the current mode does nothing; otherwise the new mode is saved first so both
        // labels show its entry from decoder_option.
        if (decodeMode == ConfigurationManager.getDecoderMode(getApplicationContext())) {
            return;
        }

        ConfigurationManager.setDecoderMode(getApplicationContext(), decodeMode);
        Lib.toaster(getApplicationContext(), R.string.toast_decoder_changing);
        startLoadingAnimation();
        mDecoderTextView.setText(getResources().getStringArray(R.array.decoder_option)[ConfigurationManager.getDecoderMode(getApplicationContext())]);
        tvDecoderOption.setText(getResources().getStringArray(R.array.decoder_option)[ConfigurationManager.getDecoderMode(getApplicationContext())]);
        // An empty SourceData is the fallback when player2 is null; otherwise the old player's
        // cloned source is carried over with its continue-time dialog turned off.
        SourceData sourceData = new SourceData();
        DogPlayer newPlayer = DogPlayerFactory.createDogPlayerCompat(this, decodeMode, isAirplaneMode());
        if (player2 != null) {
            newPlayer.setNetworkState(player2.getNetworkState());
            if (player2.isAllowNetworkState2()) {
                newPlayer.allowNetworkState();
            }
            sourceData = player2.getCloneSourceData();
            sourceData.setDisableContinueTimeDialog(true);
            player2.clearSurfaceHolder(surfaceHolder);
            player2.release();
        }
        player2 = newPlayer;
        if (mediaSession != null) {
            mediaSession.setDogPlayer(newPlayer);
        }
        if (isInitialize == true) {
            player2.addDogPlayerListener(this);
            if (isConnectedSurfaceHolder) {
                player2.setSurfaceHolder(surfaceHolder);
                initSurfaceScale();
                changeSurfaceSize();
                changeSurfaceScale();
            }
            // A source that is not enabled goes through PlayerStarter from scratch; an enabled one
            // stops all timers with LmsMode.END and is loaded straight into the new player.
            if (sourceData.isEnable() == false) {
                new PlayerStarter(this).start();
            } else {
                this.stopAllTimerScheduler(LmsMode.END);
                player2.source2(sourceData);
            }
        }
    }

    @Override
    protected synchronized void onPreparedOfPlayerHandler() {
        super.onPreparedOfPlayerHandler();
        if (isActivityResume()) { // 액티비티가 살아있는 상태에서만 true
            player2.playContinueTime(true);
        } else {
            // When prepared in the background, playback continues only if it was playing when
            // onPause paused it; a null saved state counts as not playing.
            player2.playContinueTime(playerStateOnPause == PlayerState.STATE_PLAYING);
        }
    }

    @Override
    public void onChangePlayerState(PlayerState playerState) {
        if (mediaSession != null) {
            mediaSession.onPlayerChangePlayerState(playerState);
        }
        super.onChangePlayerState(playerState);
    }

    @Override
    public void onChangePlaybackSpeed(float speed) {
        super.onChangePlaybackSpeed(speed);
        if (mediaSession != null) {
            mediaSession.onPlayerChangePlaybackSpeed(speed);
        }
    }

    @Override
    public void onChangeCurrentTime(long curTime) {
        // Each tick updates the seek bar, time label, session position, watermark and time text;
        // the max-time marker is set only when study mode uses a max time.
        mSeekBar.setProgress((int) curTime);
        if (player2 != null) {
            if (player2.getStudyMod().isUseMaxTime()) {
                mSeekBar.setMaxTimeCur(player2.getStudyMod().getMaxTime());
            }
        }
        mTime.setText(Lib.millisToString(curTime));
        if (mediaSession != null) {
            mediaSession.onPlayerChangeCurrentTime(curTime);
        }
        if (watermark != null) {
            watermark.update();
        }
        updateCurrentAndDurationTime();
    }

    @Override
    public void onChangeDuration(long duration, long curTime) {
        // Millisecond values are cast to int for the seek bar, so they fit up to
        // Integer.MAX_VALUE, about 24.8 days.
        mSeekBar.setMax((int) duration);
        mSeekBar.setProgress((int) curTime);
        updateCurrentAndDurationTime();
    }

    private void patchIgnoringBatteryOptimizations() {
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        boolean isIgnoring;
        // Below API 23 the app counts as already exempt; otherwise, if not exempt, the system
        // request screen for this package is opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isIgnoring = pm.isIgnoringBatteryOptimizations(getApplicationContext().getPackageName());
        } else {
            isIgnoring = true;
        }
        if (isIgnoring == false) {
            Intent intent = new Intent();
            intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
            intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
            startActivity(intent);
        }
    }

    private void startActionExitPlayer() {
        // 인텐트 필터 생성
        IntentFilter intentFilter = new IntentFilter();
        // 액션 추가
        intentFilter.addAction("intent.action.kr.ixtevio.lib.zoneplayer.ExitPlayer");

        // 콜백 함수
        mReceiverOfExitPlayerReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // 다른 앱에서 ACTION에 해당하는 값을 broadcast 했을때 작업할 내용을 작성합니다.
                finishActivity();
            }

        };
        // Registered exported on API 26 and above; below that the two-argument call goes through
        // Base2Activity's override, which uses the plain registration there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mReceiverOfExitPlayerReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mReceiverOfExitPlayerReceiver, intentFilter);
        }
    }

    private void stopActionExitPlayer() {
        // Null only if startActionExitPlayer never ran, so onDestroy does not unregister a
        // receiver that was never registered.
        if (mReceiverOfExitPlayerReceiver != null) {
            unregisterReceiver(mReceiverOfExitPlayerReceiver);
        }
    }

    @Override
    public void onPermissionMobileNetwork() {
        // Both network dialogs are skipped once popup mode has been chosen.
        if (clickedPopupPlayerUri == null) {
            this.dialogNetworkWarning();
        }
    }

    @Override
    public void onDisableAllNetwork() {
        if (clickedPopupPlayerUri == null) {
            this.dialogNetworkIsNotEnabled();
        }
    }

    private class DestroyThread extends Thread {
        private DogPlayer player2;
        private long firstTime;

        public DestroyThread(DogPlayer player2) {
            this.player2 = player2;
            firstTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            // firstTime is taken at construction, so the first 3000 ms sleep already passes the
            // 1000 ms window and the loop ends after one pass; an interruption is swallowed and
            // the time is checked again.
            while (System.currentTimeMillis() - firstTime <= 1000L) {
                try {
                    Thread.sleep(3 * 1000L);
                } catch (Exception e) {
                }
            }

            // The lambda uses this thread's own player2 field, the player captured in onDestroy,
            // not the activity's current player.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> player2.release());
        }
    }
}
