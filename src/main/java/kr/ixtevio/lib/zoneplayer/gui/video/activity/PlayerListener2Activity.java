/*
 * Connects the player and the system to the screen. onCreate registers receivers for display casts
 * (only when Miracast is not allowed), network state, airplane mode and player broadcasts, and
 * onDestroy stops them. Their callbacks, and the player's own events, become dialogs, toasts and
 * UI changes on the shared player2 and the superclass views. onResume applies the orientation
 * lock, which is saved through ConfigurationManager. dispatchKeyEvent sends every key press and
 * release to _onKeyDown and _onKeyUp, which handle volume, brightness, speed, seeking and
 * play/pause.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.service.handler.HandlerType;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayerEvent;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayerListener;
import kr.ixtevio.lib.zoneplayer.service.player.PlayerErrorType;
import kr.ixtevio.lib.zoneplayer.service.player.PlayerNetworkState;
import kr.ixtevio.lib.zoneplayer.service.receiver.AirplaneModeReceiver;
import kr.ixtevio.lib.zoneplayer.service.receiver.DisplayCastReceiver;
import kr.ixtevio.lib.zoneplayer.service.receiver.NetworkStateReceiver;
import kr.ixtevio.lib.zoneplayer.service.receiver.PlayerReceiver;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;
import kr.ixtevio.lib.zoneplayer.service.state.SeekState;
import kr.ixtevio.lib.zoneplayer.service.state.TouchType;
import kr.ixtevio.lib.zoneplayer.service.state.lms.LmsMode;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.widget.PlayerDialog;

public abstract class PlayerListener2Activity extends Yesterday2Activity implements DogPlayerListener
{
	/**
	 * Stays null when Miracast is allowed, which is why onResume checks it before asking about a
	 * connected cast.
	 */
	private DisplayCastReceiver displayCastReceiver;
	private NetworkStateReceiver networkStateReceiver;
	private AirplaneModeReceiver airplaneModeReceiver = null;

	private PlayerReceiver playerReceiver;
	
	/* Create */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		/* Display Cast Receiver */
		if(ConfigurationManager.getAllowMiracast(getApplicationContext()) == false) {
			displayCastReceiver = DisplayCastReceiver.start(this, new DisplayCastReceiver.Listener() {
				@Override public void onChangeHDMI(boolean isHDMIConnect)
				{
					onChangeHDMIOfDisplayCastReceiver(isHDMIConnect);
				}
	
				@Override public void onChangePresentationDisplay(boolean isDisplayCastConnect)
				{
					onChangePresentationDisplayOfDisplayCastReceiver(isDisplayCastConnect);
				}
			});
		}
		
		/* Network State Receiver */
		networkStateReceiver = NetworkStateReceiver.start(this, new NetworkStateReceiver.Listener() {
			@Override public void onChangeNetworkState(NetworkStateReceiver.NetworkState state)
			{
				_onChangeNetworkState(state);
			}
		});
		
		/* Airplane Mode */
		airplaneModeReceiver = AirplaneModeReceiver.start(this, new AirplaneModeReceiver.Listener() {
			@Override public void onChangeMode(boolean on)
			{
				_onChangeAirplaneMode(on);
			}
		});
		
		/* Audio */
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE); 
		// Cached once; _onKeyUp uses it as the clamp ceiling and as the divisor for the volume
		// percentage.
		mAudioMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		/* Player Receiver */
		playerReceiver = new PlayerReceiver(this).start((Intent intent) -> {
			_onPlayerReceiver(intent);
		});
	}
	
	@Override
	public boolean isAirplaneMode()
	{
		// Without a held receiver, this falls back to reading the system setting directly; any
		// nonzero value means on, and 0 is assumed when the setting is absent.
		if(airplaneModeReceiver != null)
			return airplaneModeReceiver.isAirplaneMode();
		else
			return (Settings.System.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0);
	}
	
	/**
	 * Activity 시작
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		/* Display Cast Receiver */
		if(displayCastReceiver != null && displayCastReceiver.isConnectedDisplayCast() == true) {
			dialogMiracastDetect();
		}
		
		/* 화면 회전 */
		int fixScreenOrientation = PlayerSettings.instance().getFixOrientation();
		// 0 = free rotation (restore the saved mode, or sensor when none is saved), 1 = landscape,
		// 2 = portrait; any other value falls back to sensor and logs an error.
		switch(fixScreenOrientation) {
		case 0:
			/* 고정하지 않음: 저장된 회전 설정 사용 */
			int screenRotationMode = ConfigurationManager.getScreenRotationMode(this);
			// -1 means no mode has been saved yet. setCurrentScreenOrientationType saves each mode
			// it applies, so fixed modes 1 and 2 also overwrite the saved value that case 0 later
			// reads.
			if(screenRotationMode == -1) {
				enableChangeOrientation();
			}
			else {
				setCurrentScreenOrientationType(screenRotationMode);
			}
			break;
		case 1:
			setCurrentScreenOrientationType(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 2:
			setCurrentScreenOrientationType(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		default:
			enableChangeOrientation();
			Log.e(">>>>> IXTEVIO", "Wrong getFixOrientation().");
		}
	}
	
	/**
	 * Activity 일시정지
	 */
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Activity 종료
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		/* Display Cast Receiver */
		displayCastReceiver = DisplayCastReceiver.stop(displayCastReceiver);
		
		/* Network State Receiver */
		networkStateReceiver = NetworkStateReceiver.stop(networkStateReceiver);
		
		/* Airplane Mode */
		airplaneModeReceiver = AirplaneModeReceiver.stop(airplaneModeReceiver);
		
		/* Player Receiver */
		playerReceiver.stop();
	}
	
	/**
	 * Set once a detection dialog has been added, and cleared only when the presentation display
	 * disconnects; an HDMI unplug does not clear it.
	 */
	private boolean _isViewMiracastAlert;
	/**
	 * HDMI가 연결/탈착될 때 Callback
	 * @param isHDMIConnect true: 연결, false: 탈착
	 */
	private synchronized void onChangeHDMIOfDisplayCastReceiver(boolean isHDMIConnect)
	{
		// A false value (HDMI removed) is ignored: neither the alert flag nor the player's
		// detection flag is reset here.
		if(isHDMIConnect == true)
		{
			/* HDMI가 연결된 경우 */
			dialogMiracastDetect();
		}
	}
	
	private synchronized void onChangePresentationDisplayOfDisplayCastReceiver(boolean isDisplayCastConnect)
	{
		if(isDisplayCastConnect == true)
		{
			/* 미라캐스트가 연결된 경우 */
			dialogMiracastDetect();
		}
		else
		{
			// Clearing the flag lets a later reconnect show a fresh dialog, and the player is told
			// the cast is gone.
			_isViewMiracastAlert = false;
			if(player2 != null)
				player2.setDetectDisplayCast(false);
		}
	}
	
	/**
	 * 인터넷 상태 변경 시 호출
	 * 
	 * @param state			변경된 네트워크 상태
	 */
	private synchronized void _onChangeNetworkState(NetworkStateReceiver.NetworkState state)
	{
		// Also guards _onChangeNetworkStates, which dereferences player2 without its own check.
		if(player2 == null)
			return ;
		
		player2.setNetworkState(state);
		_onChangeNetworkStates();
	}
	
	private synchronized void _onChangeAirplaneMode(boolean state)
	{
		if(player2 == null)
			return ;
		
		player2.setAirplaneMode(state);
		_onChangeNetworkStates();
	}
	
	private synchronized void _onChangeNetworkStates()
	{
		// While the player starter is running, network dialogs are suppressed; the player state
		// has still been updated by the caller.
		if(isRunningPlayerStarter() == true)
			return ;
		
		// Only AIRPLANE_MODE, NO_NETWORK and PERMISSION_MOBILE raise a dialog; every other result
		// is ignored.
		PlayerNetworkState type = player2.isCanPlayOnNetwork();
		switch(type) {
		case AIRPLANE_MODE:
			dialogAirplaneMode();
			break;
			
		case NO_NETWORK:
			/* 네트워크를 사용할 수 없는 경우 */
			dialogNetworkIsNotEnabled();
			break;

		case PERMISSION_MOBILE:
			/* 모바일 데이터로 재생하는 경우 */
			dialogNetworkWarning();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public synchronized void onAirplaneMode()
	{
		dialogAirplaneMode();
	}
	
	/**
	 * 영상 재생에 오류가 나서 재시도 하는 경우 실행
	 */
	@Override
	public synchronized void onRetrySource(PlayerErrorType type, int errorCount)
	{
		dialogRetrySource(type, errorCount);
	}
	
	
	private synchronized void dialogMiracastDetect()
	{
		// The player is flagged before the isFinishing check, so it learns of the cast even while
		// the activity is closing.
		if(player2 != null)
			player2.setDetectDisplayCast(true);
		
		if(isFinishing() == true)
			return ;
		
		if(_isViewMiracastAlert == false) {
			PlayerDialog playerDialog = new PlayerDialog(PlayerDialog.STATE.DIALOG_MIRACAST_DETECT, this);
			// 화면 상태가 저장된 뒤(백그라운드)에도 연결될 수 있다: 알림창은 돌아올 때 보인다.
			getSupportFragmentManager().beginTransaction().add(playerDialog, "ZONEPLAYER_DIALOG").commitAllowingStateLoss();
			_isViewMiracastAlert = true;
		}
		
		/* 화면이 보이지 않는 경우 Toast로 알림 */
		if(isActivityResume() == false) {
			toast(getResources().getString(R.string.dialog_message_miracast_detect));
		}
	}
	
	/**
	 * Set on the first capture dialog and never cleared here, so later detections still pause
	 * playback but add no second dialog.
	 */
	private boolean isViewCaptureAlert;
	private void dialogCaptureDetect()
	{
		if(isFinishing() == true)
			return ;
		
		// The pause happens before the once-only check, so every detection stops playback.
		if(player2 != null)
			player2.pause();
		
		if(isViewCaptureAlert == true)
			return ;
		
		PlayerDialog playerDialog = new PlayerDialog(PlayerDialog.STATE.DIALOG_DETECT_CAPTURE, this);
		playerDialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
		isViewCaptureAlert = true;
	}
	
	
	private void dialogPlayContinue(long time)
	{
		if(isFinishing() == true)
			return ;
		
		String message = null;
		// The time is in milliseconds. A message from PlayerSettings replaces the default text;
		// only when it returns null is the formatted time put into the stock resource string.
		String timeText = Lib.millisToString(time);
		String alert = PlayerSettings.instance().getDialogPlayContinueMessage(this, getZonePlayerData(), timeText);
		if(alert == null) {
			message = String.format(getResources().getString(R.string.dialog_message_continue_yes_no), timeText);
		}
		else {
			message = alert;
		}
		
		PlayerDialog playerDialog = new PlayerDialog(PlayerDialog.STATE.DIALOG_CONTINUE_YES_NO, 0, message, this);
		// 화면을 떠난 뒤에 준비가 끝날 수도 있다: 알림창은 돌아올 때 보인다.
		getSupportFragmentManager().beginTransaction().add(playerDialog, "ZONEPLAYER_DIALOG").commitAllowingStateLoss();
	}
	
	@Override
	public void onDogPlayerEvent(DogPlayerEvent type) {
		// Any other event type is ignored.
		switch(type) {
			case DETECT_CAPTURE:
				dialogCaptureDetect();
				break;
				
			case CONTINUE_TIME_DIALOG:
				dialogPlayContinue(type.getContinueTime());
				break;
		}
	}
	
	@Override
	public void onChangeVideoSize(int width, int height)
	{
		// The width and height are not used here; the handler message triggers the surface resize.
		playerHandler.sendEmptyMessage(HandlerType.SURFACE_SIZE);
	}
	
	@Override
	public void onChangeSeekState(SeekState state)
	{
		switch(state)
		{
		case START_SEEK:
			setBufferingStartUi();
			break;
			
		case ENDED_SEEK:
			setBufferingEndUi();
			break;
		}
	}
	
	/*****************************/
	/*        Player UI          */
	/*****************************/
	private TouchType mTouchAction;
	
	/**
	 * Start Buffering
	 */
	private void setBufferingStartUi() {
		startLoadingAnimation();
	}
	/**
	 * End Buffering
	 */
	private void setBufferingEndUi() {
		stopLoadingAnimation();
	}
	/**
	 * State Playing
	 */
	private void setPlayingUi() {
		stopLoadingAnimation();
		
		// On M and later, an animated morph drawable is set and started, and the cast assumes that
		// resource is Animatable; older versions get a static icon.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mPlayPause.setImageResource(R.drawable.avd_morph_play_pause);
	        ((Animatable) mPlayPause.getDrawable()).start();
		}
		else {
			mPlayPause.setImageResource(R.drawable.ic_pause);
		}
	}
	/**
	 * State Pause
	 */
	private void setPausedUi() {	
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mPlayPause.setImageResource(R.drawable.avd_morph_pause_play);
	        ((Animatable) mPlayPause.getDrawable()).start();
		}
		else {
			mPlayPause.setImageResource(R.drawable.ic_play);
		}
	}
	
	
	@Override
	public void onChangePlayerState(PlayerState state)
	{
		ZonePlayerData data = getZonePlayerData();
		switch(state)
		{
		// The watermark is always reconfigured, passing null when the new data has none, so a
		// watermark from an earlier source does not carry over.
		case STATE_SET_SOURCE:
			setBufferingStartUi();
			onChangeStatusSetSource();
			
			if(data != null && data.watermark != null)
				watermark.setWatermarkConfigure(data.watermark);
			else
				watermark.setWatermarkConfigure(null);
			
			break;
			
		case STATE_PLAYING:
			setPlayingUi();
			break;
			
		case STATE_PAUSED:
			setPausedUi();
			if(player2 != null)
				ConfigurationManager.setPauseProgress(getApplicationContext(), player2.currentTime() / 1000L);
			break;
			
		case STATE_PREPARED:
			setPreparedUi();
			break;
			
		// On end, the UI shows play, audio focus is released, study time is reported with true,
		// and the timers are stopped in END mode before the end dialog opens.
		case STATE_ENDED:
			setPausedUi(); 
			changeAudioFocus(false);
			userStudyMod.sendRateStudyTimeListenerTask(true);
			stopAllTimerScheduler(LmsMode.END);
			dialogEndReached();
			break;
		}
	}
	
	/**
	 * UPDATE setPlayBackSpeed
	 */
	@Override
	public void onChangePlaybackSpeed(float playbackSpeed) {
		// The text is read back from player2 instead of the parameter, and player2 is not
		// null-checked here.
		mRateText.setText("X "+Lib.formatRateString(player2.getPlaybackSpeed())); 
	}
	

	/**
	 * 화면 방향을 적용하고 회전 잠금 아이콘과 설정을 갱신함
	 */
	private synchronized void setCurrentScreenOrientationType(int type)
	{
		// The field is updated first so that onRotateLock toggles from the mode actually
		// requested.
		currentScreenOrientationType = type;
		setRequestedOrientation(type);

		if(mRotationLock != null) {
			// Only SENSOR shows the free-rotation icon; every other type, including portrait and
			// landscape, shows the lock icon.
			if(type == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
				/* 회전 가능 */
				mRotationLock.setImageResource(R.drawable.ic_screen_rotation);
			}
			else {
				/* 회전 잠금 */
				mRotationLock.setImageResource(R.drawable.ic_screen_rotation_lock);
			}
		}
		
		ConfigurationManager.setScreenRotationMode(this, type);
	}
	
	public synchronized void enableChangeOrientation()
	{
		setCurrentScreenOrientationType(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	public synchronized void disableChangeOrientation()
	{
		// Locks to the current configuration; an undefined orientation value leaves the request
		// unchanged.
		int orientation = getResources().getConfiguration().orientation;
		switch(orientation) {
			case Configuration.ORIENTATION_PORTRAIT: 
				setCurrentScreenOrientationType(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case Configuration.ORIENTATION_LANDSCAPE: 
				setCurrentScreenOrientationType(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
		}
	}
	
	/**
	 * The initial 0 equals SCREEN_ORIENTATION_LANDSCAPE, so until a mode is applied, onRotateLock
	 * treats the screen as locked and unlocks it to sensor.
	 */
	private int currentScreenOrientationType = 0;
	@Override
	public synchronized void onRotateLock(View v)
	{
		if(currentScreenOrientationType == ActivityInfo.SCREEN_ORIENTATION_SENSOR)
			disableChangeOrientation();
		else
			enableChangeOrientation();
	}
	
	
	/**
	 * 키 입력 처리
	 */
	private AudioManager mAudioManager;
	private float mVolumeValue;
	private int mAudioMax;
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return _onKeyUp(keyCode, event);
	}
	
	public boolean _onKeyUp(int keyCode, KeyEvent event)
	{
		int scanCode = event.getScanCode();
		
		switch(keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				// Plain up and down change the volume on release; shift and ctrl variants are
				// handled on press in _onKeyDown. Example with a maximum of 15: volume 14 becomes
				// 15 and shows 15*100/15 = 100; at 15, the next step computes 16 and clamps to 15.
				if(!event.isCtrlPressed() && !event.isShiftPressed()) {
					/* mLocked 설정되었을 때 대응되도록 함 */
					mBackgroundLayout.requestFocus();
					showOverlay(PlayerSettings.instance().getOverlayTimeoutOfKeyboard());
					mVolumeValue = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1;
					int volu = (int)Math.min(Math.max(mVolumeValue, 0), mAudioMax);
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volu, 0);
					mTouchAction = TouchType.VOLUME;
					showVolumeDialog(volu*100/mAudioMax, 100);
				}
				break;
				
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if(!event.isCtrlPressed() && !event.isShiftPressed()) {
					/* mLocked 설정되었을 때 대응되도록 함 */
					mBackgroundLayout.requestFocus();
					showOverlay(PlayerSettings.instance().getOverlayTimeoutOfKeyboard());
					mVolumeValue = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1;
					int volu = (int)Math.min(Math.max(mVolumeValue, 0), mAudioMax);
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volu, 0);
					mTouchAction = TouchType.VOLUME;
					// Integer percentage: volume 7 of 15 displays 700/15 = 46.
					showVolumeDialog(volu*100/mAudioMax, 100);
				}
				break;
			case KeyEvent.KEYCODE_EQUALS:
				showOverlay(PlayerSettings.instance().getOverlayTimeoutOfKeyboard());
				if(player2 != null)
					player2.setPlaybackSpeed(1.0f);
				break;
				
			case KeyEvent.KEYCODE_SPACE:
				// Only the key with scan code 57 toggles playback; other space events fall through
				// without effect.
				if(scanCode == 57) {
					mPlayPause.requestFocus();
					showOverlay(PlayerSettings.instance().getOverlayTimeoutOfKeyboard());
					/* 재생/일시정지 전환 */
					if(player2 != null) {
						if(player2.isPlaying())
							player2.pause();
						else
							player2.play();
					}
				}
				break;
				
			case KeyEvent.KEYCODE_DPAD_LEFT:
				mFastRewind.requestFocus();
				showOverlay(PlayerSettings.instance().getOverlayTimeoutOfKeyboard());
				if(player2 != null)
					player2.fastRewind();
				break;
				
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				mFastForward.requestFocus();
				showOverlay(PlayerSettings.instance().getOverlayTimeoutOfKeyboard());
				if(player2 != null)
					player2.fastForward();
				break;
				
			case KeyEvent.KEYCODE_ENTER:
				showOverlay(PlayerSettings.instance().getOverlayTimeoutOfKeyboard());
				break;
		}
		
		// Always reports the event as unconsumed, whatever was handled.
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return _onKeyDown(keyCode, event);
	}
	
	public boolean _onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// When locked, back does nothing here; in both cases false is returned.
				if(mLocked == false) {
					dialogFinishDialog();
					return false;
				}
				break;
				
			case KeyEvent.KEYCODE_DPAD_UP:
				if(event.isShiftPressed()) {
					WindowManager.LayoutParams layout = getWindow().getAttributes();
					// Brightness moves in steps of 0.06, clamped to 0.01 to 1.0: 0.50 becomes 0.56
					// and shows 56, and 0.98 becomes 1.0. The value is written to both
					// playerBrightness and the window.
					playerBrightness = layout.screenBrightness = Math.min(Math.max(playerBrightness + 0.06f, 0.01f), 1.0f);
					getWindow().setAttributes(layout);
					int brightness = (int)(playerBrightness * 100f);
					showBrightnessDialog(brightness, 100);
				}
				else if(event.isCtrlPressed()) {
					mRateUp.requestFocus();
					showOverlay(PlayerSettings.instance().getOverlayTimeoutOfKeyboard());
					if(player2 != null)
						player2.setPlaybackSpeedDelta(true);
				}
				break;
				
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if(event.isShiftPressed()) {
					WindowManager.LayoutParams layout = getWindow().getAttributes();
					playerBrightness = layout.screenBrightness = Math.min(Math.max(playerBrightness - 0.06f, 0.01f), 1.0f);
					getWindow().setAttributes(layout);
					int brightness = (int)(playerBrightness * 100f);
					showBrightnessDialog(brightness, 100);
				}
				else if(event.isCtrlPressed()) {
					mRateDown.requestFocus();
					showOverlay(PlayerSettings.instance().getOverlayTimeoutOfKeyboard());
					if(player2 != null)
						player2.setPlaybackSpeedDelta(false);
				}
				break;
		}
		
		return false;
	}
	
	/**
	 * 키 이벤트를 _onKeyDown / _onKeyUp 으로 직접 전달
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Key presses and releases bypass the superclass dispatch entirely, so views and the
		// default Activity key handling never see them; only other actions reach super.
		if(event.getAction()==KeyEvent.ACTION_DOWN) {
			return _onKeyDown(event.getKeyCode(), event);
		}
		else if(event.getAction()==KeyEvent.ACTION_UP) {
			return _onKeyUp(event.getKeyCode(), event);
		}
				
		return super.dispatchKeyEvent(event);
	}
	
	
	/**
	 * Carries a player broadcast's intent. When the delay ends, it switches to the UI thread,
	 * installs the intent as the activity's intent and restarts the player with true.
	 */
	private class NewSource implements Runnable
	{
		private Intent intent;
		
		public NewSource(Intent intent){
			this.intent = intent;
		}
		@Override public void run()
		{
			PlayerListener2Activity.this.runOnUiThread(new Runnable() {
				@Override public void run()
				{
					setIntent(intent);
					onBeginPlayer(true);
				}
			});
		}
		
	}
	private void _onPlayerReceiver(Intent intent)
	{
		// A null intent or action is ignored.
		String action = intent != null ? intent.getAction() : null;
		if(action == null)
			return ;
		
		switch(action)
		{
		case "ixtevio.zoneplayer.ACTION_PREVIOUS_SOURCE":
		case "ixtevio.zoneplayer.ACTION_NEXT_SOURCE":
			// Rewritten to ACTION_VIEW before it becomes the activity's intent. The Handler is
			// bound to the thread this method runs on, and the restart is delayed 500 ms.
			intent.setAction(Intent.ACTION_VIEW);
			new Handler().postDelayed(new NewSource(intent), 500);
			break;
		}
	}
}
