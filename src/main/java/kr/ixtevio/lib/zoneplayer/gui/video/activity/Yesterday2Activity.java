/*
 * The base player screen: binds the activity_media_player_2 views, drives player2 from button,
 * seek and tap events, and sizes the video surface. Playback info comes either from the launch URI
 * query or, for the download host, from a contents-database record, and is kept in zonePlayerData.
 * Once a source is prepared, setPreparedUi posts PREPARED to playerHandler, which starts the
 * bookmark, alert, LMS, auth, DRM and study mods on the main thread with that data.
 * stopAllTimerScheduler stops them on destroy and finish. The network, finish and end dialogs each
 * show at most one at a time.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.MrlData;
import kr.ixtevio.lib.zoneplayer.data.WatermarkConfig;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.databinding.ActivityMediaPlayer2Binding;
import kr.ixtevio.lib.zoneplayer.databinding.LayoutMoreMenuBinding;
import kr.ixtevio.lib.zoneplayer.gui.video.activity.v2.PlayerStarter;
import kr.ixtevio.lib.zoneplayer.gui.video.mod.AlertPlayMod;
import kr.ixtevio.lib.zoneplayer.gui.video.mod.UserAuthMod;
import kr.ixtevio.lib.zoneplayer.gui.video.mod.UserDRMMod;
import kr.ixtevio.lib.zoneplayer.gui.video.mod.UserLMSMod;
import kr.ixtevio.lib.zoneplayer.gui.video.mod.UserStudyMod;
import kr.ixtevio.lib.zoneplayer.gui.video.mod.bookmark.BookmarkMod;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadData;
import kr.ixtevio.lib.zoneplayer.service.database.ContentsDatabaseImpl;
import kr.ixtevio.lib.zoneplayer.service.dialog.PlayerSolahDialog;
import kr.ixtevio.lib.zoneplayer.service.handler.HandlerType;
import kr.ixtevio.lib.zoneplayer.service.player.PlayerErrorType;
import kr.ixtevio.lib.zoneplayer.service.player.needs.SourceData;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerType;
import kr.ixtevio.lib.zoneplayer.service.state.lms.LmsMode;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.widget.BaseSeekBar;
import kr.ixtevio.lib.zoneplayer.widget.PlayerDialog;
import kr.ixtevio.lib.zoneplayer.widget.SubtitlesLangAdapter;
import kr.ixtevio.lib.zoneplayer.widget.WatermarkView;

/**
 * 플레이어 화면: activity_media_player_2 의 뷰와 조작, 오버레이와 알림창, 재생 URI 해석, 재생 모드(북마크,
 * LMS, 인증, DRM, 알림, 학습시간)의 시작과 정지.
 */
public abstract class Yesterday2Activity extends Ui2Activity {
	/**
	 * Milliseconds the overlay stays up after the last interaction; each showOverlay call restarts
	 * the count.
	 */
	public static final int OVERLAY_TIMEOUT = 4000;
	/** 화면 비율: 영상 비율 유지 / 화면 채우기 */
	public static final int SCALE_FIT = 0;
	public static final int SCALE_FILL = 1;

	/**
	 * Bound to the main looper, so messages sent from player threads still run their UI work on
	 * the main thread.
	 */
	public Handler playerHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HandlerType.SURFACE_SIZE:
					// Scale runs after size: in fill mode the fitted size is replaced by
					// match-parent. In the reverse order the fitted size would remain.
					changeSurfaceSize();
					changeSurfaceScale();
					break;
				case HandlerType.PREPARED:
					onPreparedOfPlayerHandler();
					break;
				case HandlerType.HIDE_OVERLAY:
					setOverlayVisible(false);
					break;
			}
		}
	};

	protected ActivityMediaPlayer2Binding binding;
	protected SurfaceView surfaceView;
	protected SurfaceHolder surfaceHolder;
	protected ImageView mPlayPause;
	protected ImageView mFastRewind;
	protected ImageView mFastForward;
	protected View mRateUp;
	protected View mRateDown;
	protected TextView mRateText;
	protected ImageView mRotationLock;
	protected View mBackgroundLayout;
	/**
	 * While true, the overlay shows only the lock button; see setOverlayVisible.
	 */
	protected boolean mLocked;
	/**
	 * Window brightness from 0 to 1, set by getHardwareSettings.
	 */
	protected float playerBrightness;
	protected BaseSeekBar mSeekBar;
	protected TextView mTime;
	protected TextView mDecoderTextView;
	protected TextView tvDecoderOption;
	protected PopupWindow mPwMoreMenu;
	protected WatermarkView watermark;
	protected PlayerSolahDialog solahDialogOfNetwork;
	protected BookmarkMod bookmarkMod;
	protected UserStudyMod userStudyMod;

	private UserLMSMod userLMSMod;
	private UserAuthMod userAuthMod;
	private UserDRMMod userDRMMod;
	private AlertPlayMod alertPlayMod;
	private ContentsDatabaseImpl contentsDatabase;
	private SubtitlesLangAdapter subtitlesAdapter;
	/**
	 * Volatile, so a value set on one thread is seen by the others.
	 */
	private volatile ZonePlayerData zonePlayerData;
	private PlayerSolahDialog endReachedDialog;
	private PlayerSolahDialog finishDialog;
	/**
	 * Set before the finish work is posted, so other threads calling isWillBeFinish see it at
	 * once.
	 */
	private volatile boolean isWillBeFinish;
	private boolean isOverlayVisible;
	private int surfaceScaleMode = SCALE_FIT;
	/**
	 * Pauses on permanent or transient focus loss. Ducking loss and regained focus leave playback
	 * as it is.
	 */
	private final AudioManager.OnAudioFocusChangeListener audioFocusListener = focusChange -> {
		if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
			player2.pause();
		}
	};

	protected abstract void onClickedSoundPlayer();

	protected abstract boolean onClickedPopupPlayer(boolean isWillGoHome);

	protected abstract void onSurfaceCreated(SurfaceHolder holder);

	protected abstract void onSurfaceDestroyed(SurfaceHolder holder);

	protected abstract void selectedDecoderMode(int decodeMode);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		binding = ActivityMediaPlayer2Binding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		// initView runs after setContentView because it reads views from the binding.
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stops the mods with CLOSE first, then drops pending messages so that a delayed
		// HIDE_OVERLAY or PREPARED cannot run after destroy.
		stopAllTimerScheduler(LmsMode.CLOSE);
		playerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private Dog2Activity dog() {
		// The cast succeeds only when the running instance is a Dog2Activity; otherwise
		// ClassCastException is thrown where it is used.
		return (Dog2Activity) this;
	}

	@Override
	protected void initView() {
		// super.initView runs first, and then playerStatusView is added centered over the player.
		super.initView();
		binding.layoutPlayer.addView(playerStatusView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		ivImage = binding.ivImage;
		surfaceView = binding.surfacePlayer;
		// Surface create and destroy go to the subclass hooks. surfaceChanged does nothing;
		// resizing comes from SURFACE_SIZE messages and the ratio button.
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				onSurfaceCreated(holder);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				onSurfaceDestroyed(holder);
			}
		});
		mPlayPause = binding.playerPlay;
		mFastRewind = binding.playerFastRewind;
		mFastForward = binding.playerFastForward;
		mRateUp = binding.rateUp;
		mRateDown = binding.rateDown;
		mRateText = binding.playerRate;
		mRotationLock = binding.playerRotationLock;
		mBackgroundLayout = binding.playerBackground;
		mSeekBar = binding.playerSeekBar;
		mTime = binding.playerTime;
		mDecoderTextView = binding.decoderTv;
		watermark = new WatermarkView(this);
		binding.watermarkview.addView(watermark);

		// The playback buttons first call showOverlay, so the controls stay up for another
		// OVERLAY_TIMEOUT after use.
		mPlayPause.setOnClickListener(v -> {
			showOverlay();
			player2.toggle();
		});
		mFastRewind.setOnClickListener(v -> {
			showOverlay();
			player2.fastRewind();
		});
		mFastForward.setOnClickListener(v -> {
			showOverlay();
			player2.fastForward();
		});
		mRateUp.setOnClickListener(v -> {
			showOverlay();
			player2.setPlaybackSpeedDelta(true);
		});
		mRateDown.setOnClickListener(v -> {
			showOverlay();
			player2.setPlaybackSpeedDelta(false);
		});
		// Tapping the rate text resets the speed to 1.0.
		mRateText.setOnClickListener(v -> {
			showOverlay();
			player2.setPlaybackSpeed(1.0f);
		});
		mRotationLock.setOnClickListener(this::onRotateLock);
		binding.playerLock.setOnClickListener(v -> {
			// Toggling and then calling showOverlay applies the new state: locked hides the header
			// and controller but keeps the lock button.
			mLocked = !mLocked;
			binding.playerLock.setImageResource(mLocked ? R.drawable.ic_lock : R.drawable.ic_lock_open);
			showOverlay();
		});
		binding.playerFinish.setOnClickListener(v -> dialogFinishDialog());
		binding.playerRatio.setOnClickListener(v -> {
			showOverlay();
			// Flips between fit and fill, then re-runs size and scale in the same order as
			// SURFACE_SIZE.
			surfaceScaleMode = surfaceScaleMode == SCALE_FIT ? SCALE_FILL : SCALE_FIT;
			changeSurfaceSize();
			changeSurfaceScale();
		});
		// Tapping the background toggles the overlay.
		mBackgroundLayout.setOnClickListener(v -> {
			if (isOverlayVisible) {
				setOverlayVisible(false);
			} else {
				showOverlay();
			}
		});
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is in milliseconds; only user drags update the time text here.
				if (fromUser) {
					mTime.setText(Lib.millisToString(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// A timeout of 0 keeps the overlay up for the whole drag.
				showOverlay(0);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The seek happens once, on release rather than on every move, and then the hide
				// timeout restarts.
				player2.seekTo(seekBar.getProgress());
				showOverlay();
			}
		});
		initMoreMenu();

		// The mods are created last because BookmarkMod needs mSeekBar, and all the mods share
		// this one contents database.
		contentsDatabase = ContentsDatabaseImpl.getInstance(this);
		subtitlesAdapter = new SubtitlesLangAdapter(this);
		bookmarkMod = new BookmarkMod(this, contentsDatabase, mSeekBar);
		bookmarkMod.initView();
		userStudyMod = new UserStudyMod(this);
		userLMSMod = new UserLMSMod(this, contentsDatabase);
		userAuthMod = new UserAuthMod(this, contentsDatabase);
		userDRMMod = new UserDRMMod(this, contentsDatabase);
		alertPlayMod = new AlertPlayMod(this);
	}

	private void initMoreMenu() {
		// The menu view comes from PlayerSettings and must contain the LayoutMoreMenuBinding ids,
		// otherwise bind throws.
		View moreView = PlayerSettings.instance().getCustomMoreLayoutView(dog());
		LayoutMoreMenuBinding more = LayoutMoreMenuBinding.bind(moreView);
		tvDecoderOption = more.tvDecoderOption;
		// The dialog pre-checks the stored decoder mode. The picked index reaches
		// selectedDecoderMode after both the dialog and the menu are dismissed.
		more.layoutDecoder.setOnClickListener(v -> new AlertDialog.Builder(this)
				.setSingleChoiceItems(R.array.decoder_option, ConfigurationManager.getDecoderMode(this), (dialog, which) -> {
					dialog.dismiss();
					mPwMoreMenu.dismiss();
					selectedDecoderMode(which);
				}).show());
		// An entry is shown only when the setting allows it and the subclass reports that player
		// as available.
		boolean useSound = PlayerSettings.instance().getUseSoundPlayerMenu() && isEnableSoundPlayer();
		more.layoutSoundPlayer.setVisibility(useSound ? View.VISIBLE : View.GONE);
		more.layoutSoundPlayer.setOnClickListener(v -> {
			mPwMoreMenu.dismiss();
			onClickedSoundPlayer();
		});
		boolean usePopup = PlayerSettings.instance().getUsePopupPlayerMenu() && isEnablePopupPlayer();
		more.layoutPopupPlayer.setVisibility(usePopup ? View.VISIBLE : View.GONE);
		more.viewPopupPlayerBottom.setVisibility(usePopup ? View.VISIBLE : View.GONE);
		more.layoutPopupPlayer.setOnClickListener(v -> onClickedPopupPlayer(true));
		more.layoutHelp.setVisibility(custom_IsVisibleHelpButton() ? View.VISIBLE : View.GONE);
		more.layoutHelp.setOnClickListener(v -> custom_OnClickHelpButton());
		mPwMoreMenu = new PopupWindow(moreView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		binding.playerMore.setOnClickListener(v -> {
			// Refreshed each time the menu opens, so it names the current player's decoder.
			tvDecoderOption.setText(decoderName());
			mPwMoreMenu.showAsDropDown(binding.playerMore);
		});
	}

	private String decoderName() {
		// Index 0 is used for MEDIA_PLAYER and 1 for any other type, so decoder_option needs at
		// least two entries.
		return getResources().getStringArray(R.array.decoder_option)[player2.getPlayerType() == PlayerType.MEDIA_PLAYER ? 0 : 1];
	}

	/* 오버레이 */

	public void showOverlay() {
		showOverlay(OVERLAY_TIMEOUT);
	}

	/**
	 * @param timeout 이 시간(ms) 뒤에 숨긴다. 0 이하이면 계속 보인다.
	 */
	public void showOverlay(int timeout) {
		setOverlayVisible(true);
		// Removing the pending hide first means only the last call counts: shown at 0 ms and again
		// at 3000 ms, the overlay hides at 7000 ms.
		playerHandler.removeMessages(HandlerType.HIDE_OVERLAY);
		if (timeout > 0) {
			playerHandler.sendEmptyMessageDelayed(HandlerType.HIDE_OVERLAY, timeout);
		}
	}

	/** 잠금 중에는 잠금 버튼만 보인다. */
	private void setOverlayVisible(boolean visible) {
		isOverlayVisible = visible;
		// When locked, the header and controller stay hidden even if visible is true.
		int controls = visible && !mLocked ? View.VISIBLE : View.GONE;
		binding.playerHeader.setVisibility(controls);
		binding.playerController.setVisibility(controls);
		binding.playerLock.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	protected void startLoadingAnimation() {
		binding.playerLoading.setVisibility(View.VISIBLE);
	}

	protected void stopLoadingAnimation() {
		binding.playerLoading.setVisibility(View.GONE);
	}

	public void toast(String message) {
		// Posts to the UI thread, so worker threads can call it.
		runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
	}

	protected void showVolumeDialog(int value, int max) {
		// The percent uses integer division; for example, value 7 of max 15 shows 46. max must be
		// positive.
		playerStatusView.show(getString(R.string.status_volume, value * 100 / max));
	}

	protected void showBrightnessDialog(int value, int max) {
		playerStatusView.show(getString(R.string.status_brightness, value * 100 / max));
	}

	/* 화면 크기 */

	protected void initSurfaceScale() {
		// Resets to fit without resizing; the next SURFACE_SIZE message or ratio tap applies it.
		surfaceScaleMode = SCALE_FIT;
	}

	/** 영상 비율을 유지한 채 화면 안에 맞춘다. */
	protected void changeSurfaceSize() {
		int videoWidth = player2.getVideoWidth();
		int videoHeight = player2.getVideoHeight();
		int width = binding.framePlayer.getWidth();
		int height = binding.framePlayer.getHeight();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
		// Until both the video and the frame have sizes, the surface fills the frame.
		if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
			// The smaller ratio fits both sides: a 1920x1080 video in a 1080x1920 frame gives
			// min(0.5625, 1.78) = 0.5625, so 1080x607.
			float scale = Math.min(width / (float) videoWidth, height / (float) videoHeight);
			params.width = (int) (videoWidth * scale);
			params.height = (int) (videoHeight * scale);
		} else {
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		params.gravity = Gravity.CENTER;
		surfaceView.setLayoutParams(params);
	}

	/** 화면 채우기 모드이면 비율과 관계없이 화면 전체를 쓴다. */
	protected void changeSurfaceScale() {
		// In fit mode, the size set by changeSurfaceSize stays.
		if (surfaceScaleMode == SCALE_FILL) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			surfaceView.setLayoutParams(params);
		}
	}

	/** 창 밝기(0~1): 정해지지 않았으면 시스템 밝기 */
	protected void getHardwareSettings() {
		float brightness = getWindow().getAttributes().screenBrightness;
		// A negative value means the window follows the system setting. That setting is read as 0
		// to 255, with 128 if missing, and scaled, so 255 gives 1.0.
		if (brightness < 0) {
			brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
		}
		playerBrightness = brightness;
	}

	protected void updateCurrentAndDurationTime() {
		// Both values come from the seek bar in milliseconds, so it must already hold the position
		// and length.
		mTime.setText(Lib.millisToString(mSeekBar.getProgress()));
		binding.playerLength.setText(Lib.millisToString(mSeekBar.getMax()));
	}

	@SuppressWarnings("deprecation")
	protected void changeAudioFocus(boolean gain) {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (gain) {
			// The same listener instance is used to request and to abandon, which is how the
			// system pairs the two calls.
			audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		} else {
			audioManager.abandonAudioFocus(audioFocusListener);
		}
	}

	/* 플레이어 상태 */

	protected void onChangeStatusSetSource() {
		// Resets the screen for a new source: title, zeroed position, decoder name, and speed
		// controls shown only when isEnableSpeedPlayer allows.
		binding.playerTitle.setText(player2.getTitle());
		mSeekBar.setProgress(0);
		mTime.setText(Lib.millisToString(0));
		mDecoderTextView.setText(decoderName());
		int speedVisibility = isEnableSpeedPlayer() ? View.VISIBLE : View.GONE;
		mRateUp.setVisibility(speedVisibility);
		mRateDown.setVisibility(speedVisibility);
		mRateText.setVisibility(speedVisibility);
	}

	protected void setPreparedUi() {
		stopLoadingAnimation();
		hidePreroll();
		// PREPARED is posted rather than called, so the mods start from the main looper after the
		// current work ends.
		playerHandler.sendEmptyMessage(HandlerType.PREPARED);
	}

	/** 소스 준비 후: 오디오 포커스를 얻고 재생 모드들을 이 재생 정보로 시작한다. */
	protected void onPreparedOfPlayerHandler() {
		// Focus is requested even when the data is null; only the mods are skipped then.
		changeAudioFocus(true);
		ZonePlayerData data = getZonePlayerData();
		if (data == null) {
			return;
		}
		// Bookmarks and alerts are reset before being refilled from this data on every prepared
		// source.
		bookmarkMod.reset();
		bookmarkMod.initList(data, data.arrayListBookmark, new ArrayList<>());
		alertPlayMod.resetTimer();
		try {
			alertPlayMod.addAlertPlayItem(data);
		} catch (RuntimeException e) {
			// 읽을 수 없는 alert-play (숫자가 없는 항목 등): 알림 없이 재생한다.
		}
		alertPlayMod.start();
		userLMSMod.start(data);
		userAuthMod.start(data);
		userDRMMod.start(data);
		userStudyMod.start(data);
	}

	protected void stopAllTimerScheduler(LmsMode mode) {
		// Each mod is stopped even when zonePlayerData is null; auth receives the current value as
		// it is.
		userLMSMod.stop(mode);
		userAuthMod.stop(getZonePlayerData());
		userDRMMod.stop();
		userStudyMod.stop();
		alertPlayMod.resetTimer();
	}

	public void finishActivity() {
		// Callable from any thread: the flag is set at once, while stopping and finishing run on
		// the UI thread.
		isWillBeFinish = true;
		runOnUiThread(() -> {
			stopAllTimerScheduler(LmsMode.CLOSE);
			finish();
		});
	}

	public boolean isWillBeFinish() {
		return isWillBeFinish;
	}

	/** 이어보기 질문의 답: 예 - 그 위치에서, 아니오 - 처음부터 재생한다. */
	@Override
	public void onDialog(PlayerDialog.STATE state, int progress, int curProgress) {
		// Only the continue question is handled here, and curProgress carries the pressed button.
		if (state == PlayerDialog.STATE.DIALOG_CONTINUE_YES_NO) {
			if (curProgress == PlayerDialog.BUTTON_OK) {
				// Yes means seek to the saved continue position before playing.
				player2.seekTo(player2.getContinueTime());
				player2.play();
			} else {
				player2.setAgainWatchingAtFirst();
			}
		}
	}

	public void onAgainWatchingAtFirst() {
		player2.play();
	}

	/* 알림창 */

	public void dialogNetworkWarning() {
		// Accepting the warning calls allowNetworkState first, then resumes.
		showNetworkDialog(getString(R.string.popup_message_network_warning), R.string.dialog_button_play, () -> {
			player2.allowNetworkState();
			resumePlayBack();
		});
	}

	public void dialogNetworkIsNotEnabled() {
		showNetworkDialog(getString(R.string.dialog_message_network_is_not_enabled), R.string.retry, this::resumePlayBack);
	}

	public void dialogAirplaneMode() {
		showNetworkDialog(getString(R.string.dialog_message_airplane_mode), R.string.retry, this::resumePlayBack);
	}

	protected void dialogRetrySource(PlayerErrorType type, int errorCount) {
		// Retry rebuilds playback through PlayerStarter instead of resuming.
		showNetworkDialog(getString(R.string.dialog_message_retry_source), R.string.retry,
				() -> new PlayerStarter(dog()).start());
	}

	/** 준비된 소스는 이어서 재생하고, 아니면 재생 정보부터 다시 읽는다. */
	private void resumePlayBack() {
		// A prepared source simply plays again; otherwise playback starts over from PlayerStarter.
		if (player2.isPrepared()) {
			player2.play();
		} else {
			new PlayerStarter(dog()).start();
		}
	}

	/** 네트워크 알림창은 한 번에 하나만 띄운다. 거절하면 플레이어를 닫는다. */
	private void showNetworkDialog(String message, int positive, Runnable onPositive) {
		// Only one network dialog shows at a time: the field is set while it is shown and cleared
		// on dismiss, and nothing is shown once the activity is finishing.
		if (isFinishing() || solahDialogOfNetwork != null) {
			return;
		}
		solahDialogOfNetwork = PlayerSolahDialog.create(this)
				.setMessage(message)
				.setPositiveButton(getString(positive), dialog -> onPositive.run())
				.setNegativeButton(getString(R.string.finish), dialog -> finishActivity())
				.setOnDismissListener(dialog -> solahDialogOfNetwork = null)
				.build();
		solahDialogOfNetwork.show();
	}

	protected void dialogOverlayPermission() {
		// Opens the system overlay-permission screen for this package.
		PlayerSolahDialog.create(this)
				.setMessage(getString(R.string.dialog_message_overlay_permission))
				.setPositiveButton(getString(R.string.ok), dialog -> startActivity(new Intent(
						Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()))))
				.setNegativeButton(getString(R.string.cancel), dialog -> {
				})
				.build().show();
	}

	protected void dialogFinishDialog() {
		// Uses the same single-instance guard as the network dialog, this time with finishDialog.
		if (isFinishing() || finishDialog != null) {
			return;
		}
		finishDialog = PlayerSolahDialog.create(this)
				.setMessage(getString(R.string.dialog_message_finish))
				.setPositiveButton(getString(R.string.ok), dialog -> finishActivity())
				.setNegativeButton(getString(R.string.cancel), dialog -> {
				})
				.setOnDismissListener(dialog -> finishDialog = null)
				.build();
		finishDialog.show();
	}

	/** 재생 완료: 확인 - 닫기, 다시 보기 - 처음부터 재생 */
	protected void dialogEndReached() {
		if (isFinishing() || endReachedDialog != null) {
			return;
		}
		endReachedDialog = PlayerSolahDialog.create(this)
				.setMessage(PlayerSettings.instance().getEndReachedDialogMessage(dog(), getZonePlayerData()))
				.setPositiveButton(getString(R.string.ok), dialog -> finishActivity())
				.setNegativeButton(getString(R.string.dialog_button_replay), dialog -> {
					// Replay uses the MRL at getVideoQualityIndex with start time 0, and passes
					// true so the continue question is not asked.
					MrlData mrl = getZonePlayerData().arrayListMrl.get(getVideoQualityIndex());
					preparePlayBack(mrl.url, mrl.title, "0", true);
				})
				.setOnDismissListener(dialog -> endReachedDialog = null)
				.build();
		endReachedDialog.show();
	}

	/**
	 * True while the end dialog is showing, since the field is set only for a shown dialog and
	 * cleared on dismiss.
	 */
	public boolean isPlayCompleteDialog() {
		return endReachedDialog != null;
	}

	protected void resetPlayCompleteDialog() {
		if (endReachedDialog != null) {
			endReachedDialog.dismiss();
			endReachedDialog = null;
		}
	}

	/* 재생 정보 */

	public ZonePlayerData getZonePlayerData() {
		return zonePlayerData;
	}

	public void setZonePlayerData(ZonePlayerData data) {
		this.zonePlayerData = data;
	}

	public int getVideoQualityIndex() {
		// Always 0 here, so the first MRL is used unless a subclass overrides this.
		return 0;
	}

	public SubtitlesLangAdapter getSubtitlesAdapter() {
		return subtitlesAdapter;
	}

	public UserDRMMod getUserDRMMod() {
		return userDRMMod;
	}

	public UserStudyMod getUserStudyMod() {
		return userStudyMod;
	}

	/** 북마크 위치(초)를 쉼표로 잇는다. */
	public String makeBookmarkList() {
		ZonePlayerData data = getZonePlayerData();
		StringBuilder sb = new StringBuilder();
		if (data != null) {
			// Iterates a copy of the list. Bookmarks at 65 and 130 give "65,130", and no bookmarks
			// gives an empty string.
			for (BookmarkData bookmark : new ArrayList<>(data.arrayListBookmark)) {
				sb.append(sb.length() > 0 ? "," : "").append(bookmark.startTime);
			}
		}
		return sb.toString();
	}

	/** 내려받은 파일의 위치, 학습 시간, 진도 시간(초)을 콘텐츠 DB 에 남긴다. */
	public void saveLMSInfoToLocalDB(long duration, long currentTime, long studyTime, long progressTime) {
		ZonePlayerData data = getZonePlayerData();
		// Only local plays with isLocalPlay "1" are saved, and they are keyed by fileID.
		if (data == null || contentsDatabase == null || !StringUtil.equals(data.isLocalPlay, "1")) {
			return;
		}
		// The rate is a percent of duration; for example, progress 300 of 1200 gives 25, and a
		// zero duration gives 0.
		int progressRate = duration > 0 ? (int) (progressTime * 100 / duration) : 0;
		contentsDatabase.saveStudyProgress(data.fileID, String.valueOf(currentTime), String.valueOf(studyTime),
				String.valueOf(progressTime), progressRate);
	}

	/** 작업 스레드에서 불린다. */
	public void patchPreroll(ZonePlayerData data) {
		// Posts to the UI thread because callers run on a worker thread.
		runOnUiThread(() -> showPreroll(null));
	}

	/**
	 * @param time 시작 위치(초), 숫자가 아니면 처음부터
	 * @param disableContinueTimeDialog 같은 소스를 이어서 재생할 때 true: 이어보기를 묻지 않는다.
	 */
	public void preparePlayBack(String url, String title, String time, boolean disableContinueTimeDialog) {
		long currentTime = 0;
		try {
			// Converts seconds to milliseconds: "90" gives 90000 and " 12 " gives 12000. Null or
			// non-numeric text throws and leaves 0.
			currentTime = Long.parseLong(time.trim()) * 1000;
		} catch (Exception e) {
			// 없는 위치는 처음부터
		}
		ZonePlayerData data = getZonePlayerData();
		// The local flag comes from the current playback info; with no info, the source is not
		// treated as local.
		SourceData sourceData = new SourceData(url, title, data != null && StringUtil.equals(data.isLocalPlay, "1"), currentTime);
		sourceData.setDisableContinueTimeDialog(disableContinueTimeDialog);
		// The loading animation stays until setPreparedUi hides it.
		startLoadingAnimation();
		player2.source2(sourceData);
	}

	public SourceData parseSourceData(ZonePlayerData data) {
		// Expects a non-empty MRL list, which both initData and initDownloadData provide whenever
		// they return data; playback starts at 0.
		MrlData mrl = data.arrayListMrl.get(getVideoQualityIndex());
		return new SourceData(mrl.url, mrl.title, StringUtil.equals(data.isLocalPlay, "1"), 0);
	}

	/**
	 * 실행 URI 의 질의 (IntentDataDefine 의 키)를 읽는다. 값은 PlayerSettings.getParsePlayDataDecode() 의
	 * 문자셋으로 풀고, null 이면 그대로 쓴다. host_download_play 호스트는 콘텐츠 DB 의 file-id 파일을 재생한다.
	 */
	public ZonePlayerData initData() {
		Uri uri = getIntent().getData();
		// With no data Uri there is no playback info.
		if (uri == null) {
			return null;
		}
		// The query is parsed in its encoded form, so each value is decoded once with the
		// configured charset.
		Map<String, List<String>> query = parseQuery(uri.getEncodedQuery(), PlayerSettings.instance().getParsePlayDataDecode());
		// The download host ignores every key except file-id.
		if (StringUtil.equals(uri.getHost(), getString(R.string.host_download_play))) {
			return initDownloadData(query);
		}
		ZonePlayerData data = new ZonePlayerData();
		String title = first(query, KEY_TITLE);
		// Each non-blank url parameter becomes one MRL sharing the one title, so url=a&url=b gives
		// two entries.
		List<String> urls = query.get(KEY_URL);
		if (urls != null) {
			for (String url : urls) {
				if (StringUtil.isNotBlank(url)) {
					MrlData mrl = new MrlData();
					mrl.url = url;
					mrl.title = title;
					data.arrayListMrl.add(mrl);
				}
			}
		}
		// With no usable url there is no playback info.
		if (data.arrayListMrl.isEmpty()) {
			return null;
		}
		// mrl mirrors the first entry, and URI launches are marked with isLocalPlay "0".
		data.mrl = data.arrayListMrl.get(0).url;
		data.isLocalPlay = "0";
		// The remaining keys take their first value only; missing keys leave the field null.
		data.siteID = first(query, KEY_SITE_ID);
		data.userID = first(query, KEY_USER_ID);
		data.courseID = first(query, KEY_COURSE_ID);
		data.lectureID = first(query, KEY_LECTURE_ID);
		data.playCurTime = first(query, KEY_PLAY_CUR_TIME);
		data.extInfo = first(query, KEY_EXT_INFO);
		data.lmsURL = first(query, KEY_LMS_URL);
		data.lmsTime = first(query, KEY_LMS_TIME);
		data.lmsID = first(query, KEY_LMS_ID);
		data.drmURL = first(query, KEY_DRM_URL);
		data.drmTime = first(query, KEY_DRM_TIME);
		data.drmID = first(query, KEY_DRM_ID);
		data.authURL = first(query, KEY_AUTH_URL);
		data.authTime = first(query, KEY_AUTH_TIME);
		data.alertPlay = first(query, KEY_ALERT_PLAY);
		data.alertPlayMsg = first(query, KEY_ALERT_PLAY_MSG);
		data.useLimitMessage = first(query, KEY_USE_LIMIT_MESSAGE);
		try {
			// A missing or non-numeric value gives 0; an absent key makes trim throw on null.
			data.limitUseTime = Integer.parseInt(first(query, KEY_LIMIT_USE_TIME).trim());
		} catch (Exception e) {
			data.limitUseTime = 0;
		}
		String watermarkText = first(query, KEY_WATERMARK);
		// A watermark object is created only for non-blank text; otherwise the field stays null.
		if (StringUtil.isNotBlank(watermarkText)) {
			data.watermark = new WatermarkConfig();
			data.watermark.text = watermarkText;
		}
		return data;
	}

	/** 내려받은 파일의 기록을 재생 정보로 옮긴다. */
	private ZonePlayerData initDownloadData(Map<String, List<String>> query) {
		ZoneDownloadData file;
		try {
			// A missing or non-numeric file-id, or a failing lookup, returns null.
			file = contentsDatabase.getFileInfoDetail(Integer.parseInt(first(query, KEY_FILE_ID).trim()));
		} catch (Exception e) {
			return null;
		}
		// A record without a file path cannot be played.
		if (file == null || StringUtil.isBlank(file.filePath)) {
			return null;
		}
		ZonePlayerData data = new ZonePlayerData();
		MrlData mrl = new MrlData();
		mrl.url = file.filePath;
		mrl.title = file.lectureName;
		data.arrayListMrl.add(mrl);
		data.mrl = file.filePath;
		// Marked local so that preparePlayBack and saveLMSInfoToLocalDB treat it as a downloaded
		// file.
		data.isLocalPlay = "1";
		data.fileID = String.valueOf(file.fileID);
		data.siteID = file.siteID;
		data.userID = file.userID;
		data.courseID = file.courseID;
		data.lectureID = file.lectureID;
		data.playCurTime = file.playCurTime;
		data.extInfo = file.extInfo;
		data.lmsURL = file.lmsURL;
		data.lmsTime = file.lmsTime;
		data.drmURL = file.drmURL;
		data.drmTime = file.drmTime;
		data.drmID = file.drmID;
		data.alertPlay = file.alertPlay;
		data.alertPlayMsg = file.alertPlayMsg;
		data.limitUseTime = file.limitUseTime;
		data.useLimitMessage = file.useLimitMessage;
		if (file.arrayListBookmark != null) {
			// 저장된 북마크에는 번호가 없다: 북마크 목록의 삭제 버튼은 이 번호로 찾는다.
			for (int i = 0; i < file.arrayListBookmark.size(); i++) {
				// Indexes follow list order, so three bookmarks get 0, 1 and 2; the record's own
				// bookmark objects are changed.
				file.arrayListBookmark.get(i).index = i;
			}
			data.arrayListBookmark.addAll(file.arrayListBookmark);
		}
		return data;
	}

	private static Map<String, List<String>> parseQuery(String query, String charset) {
		Map<String, List<String>> map = new HashMap<>();
		// A URI without a query gives an empty map, so every key then reads as null.
		if (query == null) {
			return map;
		}
		// Each pair is split at its first '=': "a=b=c" gives key a and value "b=c", and "flag"
		// alone gives value "". Repeated keys collect their values in order.
		for (String pair : query.split("&")) {
			int index = pair.indexOf('=');
			String key = index < 0 ? pair : pair.substring(0, index);
			String value = index < 0 ? "" : pair.substring(index + 1);
			// The key and value are decoded in turn, so if the value fails, the key stays decoded
			// and the value stays raw. URLDecoder also turns + into a space.
			if (charset != null) {
				try {
					key = URLDecoder.decode(key, charset);
					value = URLDecoder.decode(value, charset);
				} catch (Exception e) {
					// 풀 수 없는 값은 그대로 둔다.
				}
			}
			List<String> values = map.get(key);
			if (values == null) {
				values = new ArrayList<>();
				map.put(key, values);
			}
			values.add(value);
		}
		return map;
	}

	private static String first(Map<String, List<String>> query, String key) {
		List<String> values = query.get(key);
		// Every list is created together with its first value, so get(0) always has an element.
		return values == null ? null : values.get(0);
	}
}
