package kr.ixtevio.lib.zoneplayer.service.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.service.player.mod.ContinueTimeMod;
import kr.ixtevio.lib.zoneplayer.service.player.mod.LooperMod;
import kr.ixtevio.lib.zoneplayer.service.player.mod.ProgressTimer;
import kr.ixtevio.lib.zoneplayer.service.player.mod.SeekMod;
import kr.ixtevio.lib.zoneplayer.service.player.mod.SpeedMod;
import kr.ixtevio.lib.zoneplayer.service.player.mod.StudyMod;
import kr.ixtevio.lib.zoneplayer.service.player.needs.SourceData;
import kr.ixtevio.lib.zoneplayer.service.player.needs.SourceType;
import kr.ixtevio.lib.zoneplayer.service.receiver.NetworkStateReceiver;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;
import kr.ixtevio.lib.zoneplayer.service.state.SeekState;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;

public abstract class DogPlayer implements DogPlayerImpl {
	public static final String APPLICATION_NAME = "zoneplayer";
	public static final String TAG_MEDIA_PLAYER = "MediaPlayer";
	public static final String TAG_MEDIA_PLAYER2 = "MediaPlayer2";
	public static final String TAG_EXO_PLAYER2 = "ExoPlayer2";
	public static final String USER_AGENT = APPLICATION_NAME;

	protected String tagName = "DogPlayerCompat";
	private boolean _isPrepared = false;
	private PlayerState playerState = PlayerState.STATE_CREATE;
	/**
	 * Handler() binds to the Looper of the thread running the constructor, so a DogPlayer must be
	 * built on a thread that has one; the timer and looper mods post through it.
	 */
	private Handler handler = new Handler();

	// 소스 정보 관련
	/** 재생 중인 컨텐츠 정보 */
	protected SourceData sourceData = new SourceData();
	private boolean _isFinished = false;
	private long lastCurrentTime = 0L;

	private boolean _isDetectDisplayCast = false; // 미라캐스트 무선전송 연결 여부

	private boolean _isAirplaneMode = false;
	private boolean _isAllowNetworkState = false;
	private NetworkStateReceiver.NetworkState networkState = NetworkStateReceiver.NetworkState.INIT;

	protected Context context;
	protected DogPlayerListenerManager dogPlayerListenerManager;

	private StudyMod studyMod;
	private ProgressTimer progressTimer;
	private LooperMod looperMod;
	private ContinueTimeMod continueTimeMod;
	private SpeedMod speedMod;
	private SeekMod seekMod;

	public DogPlayer(Context context, boolean airplaneMode) {
		this.context = context;

		this.dogPlayerListenerManager = new DogPlayerListenerManager();
		this.studyMod = new StudyMod(this);
		this.progressTimer = new ProgressTimer(this, handler, context, new ProgressTimer.Listener() {
			@Override
			public void changeDuration(long duration, long currentTime) {
				setOnChangeDuration(duration, currentTime);
			}

			@Override
			public void changeCurrentTime(long currentTime) {
				setOnChangeCurrentTime(currentTime);
			}
		});
		this.looperMod = new LooperMod(this, handler, dogPlayerListenerManager);
		this.continueTimeMod = new ContinueTimeMod(this, new ContinueTimeMod.Listener() {
			@Override
			public void changePlayerState(PlayerState playerState) {
				setOnChangePlayerState(playerState);
			}

			@Override
			public void showContinueTimeDialog(long continueTime) {
				// The continue time is stored on the shared enum constant, so the next call from
				// any player overwrites it.
				DogPlayerEvent event = DogPlayerEvent.CONTINUE_TIME_DIALOG;
				event.setContinueTime(continueTime);
				setOnDogPlayerEvent(event);
			}
		});
		this.speedMod = new SpeedMod(this, context, new SpeedMod.Listener() {
			@Override
			public void changePlaybackSpeed(float speed) {
				setOnChangePlaybackSpeed(speed);
			}
		});
		this.seekMod = new SeekMod(this, context, new SeekMod.Listener() {
			@Override
			public void changeSeekState(SeekState seekState) {
				setOnChangeSeekState(seekState);
			}
		});

		setAirplaneMode(airplaneMode);

		this._isFinished = false;
	}

	/**
	 * 소스 재생시 변수들을 초기화 하는 함수
	 */
	protected synchronized void initVariable() {
		this.videoHeight = 0;
		this.videoWidth = 0;
		this.studyMod.initVariable();
		this.progressTimer.initVariable();
		this.continueTimeMod.initVariable();
		this.sourceData.initVariable();
	}

	public String getTag() {
		return tagName;
	}

	/**
	 * 소스 준비 상태 체크 함수
	 *
	 * @return prepared 상태 여부
	 */
	public synchronized boolean isPrepared() {
		return _isPrepared;
	}

	/**
	 * 소스 버퍼링 여부 반환 함수
	 *
	 * @return 버퍼링 여부
	 */
	public synchronized boolean isBuffering() {
		// Buffering means a URL is set but not yet prepared, or a seek is in progress.
		if (sourceData.getCurrentSourceUrl() != null) {
			if (!isPrepared()) {
				return true;
			}
		}
		if (isSeeking()) {
			return true;
		}
		return false;
	}

	/**
	 * 소스의 정보 복사본 반환 함수
	 *
	 * @return 소스의 정보 복사본
	 */
	public final synchronized SourceData getCloneSourceData() {
		return this.sourceData.clone();
	}

	/**
	 * 소스의 주소 반환 함수
	 *
	 * @return 소스의 주소
	 */
	public final synchronized String getCurrentSourceUrl() {
		return this.sourceData.getCurrentSourceUrl();
	}

	/**
	 * 소스의 제목 반환 함수
	 *
	 * @return 소스의 제목
	 */
	public final synchronized String getTitle() {
		return this.sourceData.getTitle();
	}

	/**
	 * 소스의 작가 반환 함수
	 *
	 * @return 소스의 작가
	 */
	public final synchronized String getArtist() {
		return this.sourceData.getArtist();
	}

	/**
	 * 소스의 이미지 주소 반환 함수
	 *
	 * @return 소스의 이미지 주소
	 */
	public final synchronized String getImageUrl() {
		return this.sourceData.getImageUrl();
	}

	/**
	 * 소스의 이미지 반환 함수
	 *
	 * @return 소스의 이미지
	 */
	public final synchronized Bitmap getCachedBitmapImage() {
		return this.sourceData.getCachedBitmapImage();
	}

	/**
	 * 소스 이미지 객체 설정 함수
	 *
	 * @param url 이미지 적용되는 소스 주소
	 * @param cachedBitmapImage 소스 이미지
	 */
	public synchronized void setCachedImage(String url, Bitmap cachedBitmapImage) {
		this.sourceData.setCachedImage(url, cachedBitmapImage);
	}

	/**
	 * 소스의 타입 반환 함수
	 *
	 * @return 소스의 타입
	 */
	public final synchronized SourceType getSourceType() {
		return this.sourceData.getSourceType();
	}

	public final synchronized Uri getSourceUri() {
		return this.sourceData.getSourceUri();
	}

	public synchronized boolean isHls() {
		return (getSourceType() == SourceType.M3U8);
	}

	private int videoWidth;
	private int videoHeight;

	/**
	 * 비디오 가로 길이 반환 함수
	 *
	 * @return 비디오 가로 길이
	 */
	public synchronized int getVideoWidth() {
		return this.videoWidth;
	}

	/**
	 * 비디오 세로 길이 반환 함수
	 *
	 * @return 비디오 세로 길이
	 */
	public synchronized int getVideoHeight() {
		return this.videoHeight;
	}

	protected synchronized void setPlayerState(PlayerState playerState) {
		this.playerState = playerState;
	}

	/**
	 * Player의 상태 반환 함수
	 *
	 * @return Player의 상태
	 */
	public final synchronized PlayerState getPlayerState() {
		return this.playerState;
	}

	/**
	 * 마지막 재생 위치 반환 함수
	 *
	 * @return 마지막 재생 위치
	 */
	public synchronized long getLastCurrentTime() {
		return this.lastCurrentTime;
	}

	/**
	 * 마지막 재생 위치 설정 함수
	 *
	 * @param lastCurrentTime 마지막 재생 위치
	 */
	public synchronized void setLastCurrentTime(long lastCurrentTime) {
		this.lastCurrentTime = lastCurrentTime;
	}

	/**
	 * WIDI 연결 여부 반환 함수
	 *
	 * @return WIDI 연결 여부
	 */
	public synchronized boolean isDetectDisplayCast() {
		return this._isDetectDisplayCast;
	}

	/**
	 * WIDI 연결 여부 설정 함수
	 *
	 * @param isDetectDisplayCast WIDI 연결 여부
	 */
	public synchronized void setDetectDisplayCast(boolean isDetectDisplayCast) {
		this._isDetectDisplayCast = isDetectDisplayCast;
		// Pauses only when a cast appears while playing; clearing the flag does not resume.
		if (isDetectDisplayCast && isPlaying()) {
			pause();
		}
	}

	/**
	 * 비행기 모드 여부 설정 함수
	 *
	 * @param isAirplaneMode 비행기 모드 여부
	 */
	public synchronized void setAirplaneMode(boolean isAirplaneMode) {
		this._isAirplaneMode = isAirplaneMode;
		// Pauses whenever the network check reports a value below 1; clearing the condition does
		// not resume playback.
		if (isCanPlayOnNetwork().getValue() < 1) {
			pause();
		}
	}

	public synchronized boolean isAirplaneMode() {
		return this._isAirplaneMode;
	}

	public synchronized void allowNetworkState() {
		this._isAllowNetworkState = true;
	}

	public synchronized boolean isAllowNetworkState2() {
		return this._isAllowNetworkState;
	}

	/**
	 * 네트워크 상태 반환 함수
	 *
	 * @return 네트워크 상태
	 */
	public synchronized NetworkStateReceiver.NetworkState getNetworkState() {
		return this.networkState;
	}

	/**
	 * 네트워크 상태 설정 함수
	 *
	 * @param networkState 네트워크 상태
	 */
	public synchronized void setNetworkState(NetworkStateReceiver.NetworkState networkState) {
		this.networkState = networkState;
		if (isCanPlayOnNetwork().getValue() < 1) {
			pause();
		}
	}

	/**
	 * Local files skip every network rule. On MOBILE, once the configuration allows data, the
	 * allowance is latched for this instance, and later MOBILE checks no longer read the
	 * configuration.
	 */
	public synchronized PlayerNetworkState isCanPlayOnNetwork() {
		if (isAirplaneMode() && !isLocalFile()) {
			return PlayerNetworkState.AIRPLANE_MODE;
		}
		switch (this.networkState) {
			case NONE:
				if (!isLocalFile()) {
					return PlayerNetworkState.NO_NETWORK;
				}
				break;
			case MOBILE:
				if (!isLocalFile() && !isAllowNetworkState2()) {
					if (ConfigurationManager.getAllowDataNetwork(context.getApplicationContext())) {
						allowNetworkState();
					}
					else {
						return PlayerNetworkState.PERMISSION_MOBILE;
					}
				}
				break;
		}
		return PlayerNetworkState.OK;
	}

	/**
	 * 끝낸 소스 체크 함수
	 *
	 * @return 끝낸 소스 체크 여부
	 */
	public synchronized boolean isFinished() {
		return this._isFinished;
	}

	/**
	 * 리스너 설정 함수
	 *
	 * @param dogPlayerListener 재생 중 리스너
	 */
	public synchronized void addDogPlayerListener(DogPlayerListener dogPlayerListener) {
		this.dogPlayerListenerManager.addDogPlayerListener(dogPlayerListener);
	}

	/**
	 * 리스너 제거
	 */
	public synchronized void removeDogPlayerListener(DogPlayerListener dogPlayerListener) {
		this.dogPlayerListenerManager.removeDogPlayerListener(dogPlayerListener);
	}

	/**
	 * 학습모드 객체 반환
	 *
	 * @return 학습모드 객체
	 */
	public synchronized StudyMod getStudyMod() {
		return this.studyMod;
	}

	private boolean _isDetectCapture;

	/**
	 * 캡쳐 감지 여부 반환 함수
	 *
	 * @return 캡쳐 감지 여부
	 */
	public final synchronized boolean isDetectCapture() {
		return this._isDetectCapture;
	}

	/**
	 * 캡쳐 감지 여부 설정 함수
	 *
	 * @param isDetectCapture 캡쳐 감지 여부
	 */
	private void setDetectCapture(boolean isDetectCapture) {
		this._isDetectCapture = isDetectCapture;
	}

	/**
	 * 소스 이어보기 시간 반환 함수
	 *
	 * @return 소스 이어보기 시간
	 */
	public synchronized long getContinueTime() {
		return this.continueTimeMod.getContinueTime();
	}

	/**
	 * 이어보기 설정 함수
	 *
	 * @param isSkipQuestion 이어보기 설정 여부
	 */
	public synchronized void playContinueTime(boolean isSkipQuestion) {
		// The dialog is requested unless the source disables it.
		this.continueTimeMod.playContinueTime(isSkipQuestion, !this.sourceData.getDisableContinueTimeDialog());
	}

	/**
	 * 소스 재생속도 변화량 설정 함수
	 *
	 * @param isIncrease 증가량 높음 여부
	 */
	public synchronized void setPlaybackSpeedDelta(boolean isIncrease) {
		this.speedMod.setPlaybackSpeedDelta(isIncrease);
	}

	/**
	 * 소스 재생속도 설정 함수
	 *
	 * @param playbackSpeed 설정할 재생속도
	 */
	public synchronized void setPlaybackSpeed(float playbackSpeed) {
		this.speedMod.setPlaybackSpeed(playbackSpeed);
	}

	/**
	 * 소스 현재 재생속도 반환 함수
	 *
	 * @return 현재 재생속도
	 */
	@Override
	public synchronized float getPlaybackSpeed() {
		return this.speedMod.getPlaybackSpeed();
	}

	/**
	 * 현재 Seek 진행 상태를 반환하는 함수
	 *
	 * @return Seek 진행 중 여부
	 */
	public synchronized boolean isSeeking() {
		return this.seekMod.isSeeking();
	}

	/**
	 * 되감기 시간 설정 함수
	 *
	 * @param skipTime 되감기 시간
	 */
	public synchronized void setSkipTime(int skipTime) {
		if (!checkPlayType()) {
			return;
		}
		this.seekMod.setSkipTime(skipTime);
	}

	/**
	 * 되감기 기능
	 */
	public synchronized boolean fastRewind() {
		if (!checkPlayType()) {
			return false;
		}
		// Rewind needs a device and a prepared source. seekTo has no such requirement.
		if (getDevice() != null && !patchDisableControl() && isPrepared()) {
			this.seekMod.fastRewind();
			return true;
		}
		return false;
	}

	/**
	 * 빨리감기 기능
	 */
	public synchronized boolean fastForward() {
		// Unlike fastRewind, the control check runs before the finish check here.
		if (patchDisableControl()) {
			return false;
		}

		if (!checkPlayType()) {
			return false;
		}

		if (getDevice() != null && isPrepared()) {
			this.seekMod.fastForward();
			return true;
		}
		return false;
	}

	/**
	 * 소스 Seek 설정 함수
	 *
	 * @param seekTime 설정할 Seek Time
	 */
	@Override
	public synchronized boolean seekTo(long seekTime) {
		if (patchDisableControl()) {
			return false;
		}

		if (!checkPlayType()) {
			return false;
		}

		Log.v(">>>>>", ">>>> millisecond: "+seekTime);

		this.seekMod.seekTo(seekTime);
		return true;
	}

	protected synchronized boolean patchDisableControl() {
		if (isDetectCapture()) {
			toast(context.getResources().getString(R.string.dialog_message_detect_capture));
			return true;
		}

		if (isDetectDisplayCast()) {
			toast(context.getResources().getString(R.string.dialog_message_miracast_detect));
			return true;
		}

		// Checks run in order: capture, display cast, then network. Each blocking case shows a
		// toast and returns true. Network cases also notify listeners, so every blocked control
		// call repeats these side effects.
		PlayerNetworkState playerNetworkState = isCanPlayOnNetwork();
		switch (playerNetworkState) {
			case AIRPLANE_MODE:
				toast(context.getResources().getString(R.string.dialog_message_network_is_not_enabled));
				dogPlayerListenerManager.onAirplaneMode();
				return true;
			case NO_NETWORK:
				toast(context.getResources().getString(R.string.dialog_message_network_is_not_enabled));
				dogPlayerListenerManager.onDisableAllNetwork();
				return true;
			case PERMISSION_MOBILE:
				toast(context.getResources().getString(R.string.popup_message_network_warning));
				dogPlayerListenerManager.onPermissionMobileNetwork();
				return true;
			default:
				break;
		}
		return false;
	}

	/**
	 * 소스 설정 함수
	 *
	 * @param sourceData 설정할 소스 정보
	 */
	@Override
	public synchronized boolean source2(SourceData sourceData) {
		// Resets the previous source's data and the mods before the new source replaces it.
		initVariable();

		// Assigned before the control check so that isLocalFile() in the network rules reflects
		// the new source. If the check blocks, the new source stays set, but state and continue
		// time are not updated.
		this.sourceData = sourceData;

		if (patchDisableControl()) {
			return false;
		}

		this.continueTimeMod.source(sourceData.getCurrentTime());
		setPlayerState(PlayerState.STATE_SET_SOURCE);
		setOnChangePlayerState(PlayerState.STATE_SET_SOURCE);
		this._isFinished = false;

		return true;
	}

	/**
	 * 소스 seek 완료 설정 함수
	 */
	protected synchronized void setOnSeekEnded() {
		this.continueTimeMod.onSeekEnded();
		this.seekMod.onSeekEnded();
		// 일시정지 중에는 진행 틱이 없으므로 seek 위치를 소스에 바로 남긴다 (디코더 전환이 이 소스로 이어진다)
		this.sourceData.setCurrentTime(currentTime());

		setOnChangeSeekState(SeekState.ENDED_SEEK);
	}

	/**
	 * 소스 재생 상태 토글 함수
	 */
	public synchronized void toggle() {
		if (isPlaying()) {
			pause();
		}
		else {
			play();
		}
	}

	/**
	 * 소스 해제 함수
	 */
	@Override
	public synchronized void release() {
		// Listeners are released and the timer stopped, but playerState is left as it was.
		this._isPrepared = false;
		this.dogPlayerListenerManager.release();
		this.progressTimer.stop();
	}

	protected synchronized void setOnChangeVideoSize(int videoWidth, int videoHeight) {
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
		this.looperMod.setOnChangeVideoSize(videoWidth, videoHeight);
	}

	/**
	 * Player의 상태 변화 event 함수<br>
	 * Prepared 상태로의 변화 이벤트가 발생시 호출
	 */
	protected synchronized void setOnChangePlayerState(PlayerState playerState) {
		switch (playerState) {
			case STATE_RESET:
			case STATE_SET_SOURCE:
				// A new or reset source is unprepared, so isBuffering() reports true while a URL
				// is set.
				this._isPrepared = false;
				break;
			case STATE_PREPARED:
				this._isPrepared = true;
				this.progressTimer.start();
				break;
			case STATE_PLAYING:
				this.progressTimer.start();
				break;
			case STATE_ENDED:
				// Marks the source finished, which makes checkPlayType() false. Skip, rewind,
				// forward and seek are then refused until source2 clears the flag.
				this._isFinished = true;
				this.progressTimer.stop();
				break;
			case STATE_PAUSED:
				this.progressTimer.stop();
				break;
		}
		// Looper listeners hear the state change before the duration and zero-position events that
		// follow a prepare.
		this.looperMod.setOnChangePlayerState(playerState);

		if (playerState == PlayerState.STATE_PREPARED) {
			// Passes the stored speed back through setPlaybackSpeed so a speed chosen before
			// prepare also applies after it.
			setPlaybackSpeed(getPlaybackSpeed());
			setOnChangeDuration(duration(), 0L);
			setOnChangeCurrentTime(0L);
		}
	}

	/**
	 * Seek 상태 변화 event 함수
	 */
	protected synchronized void setOnChangeSeekState(SeekState seekState) {
		this.looperMod.setOnChangeSeekState(seekState);
	}

	/**
	 * Duration 변화 event 함수
	 */
	protected synchronized void setOnChangeDuration(long duration, long currentTime) {
		this.looperMod.setOnChangeDuration(duration, currentTime);
	}

	/**
	 * currentTime 변화 event 함수
	 */
	protected synchronized void setOnChangeCurrentTime(long currentTime) {
		// Uses the device position from currentTime(), not the argument, and casts it to int, so
		// positions past 2,147,483,647 ms (about 24.8 days) wrap negative.
		int millisecond = (int) currentTime();
		// Raises the study max when the position passes it. With max-time mode on, the max stays
		// and reaching or passing it ends playback.
		if (millisecond > this.studyMod.getMaxTime() && !this.studyMod.isUseMaxTime()) {
			this.studyMod.setMaxTime2(millisecond);
		}
		else if (this.studyMod.isUseMaxTime()) {
			if (millisecond >= this.studyMod.getMaxTime()) {
				setOnChangePlayerState(PlayerState.STATE_ENDED);
			}
		}
		this.sourceData.setCurrentTime(currentTime);
		this.looperMod.setOnChangeCurrentTime(currentTime);

		// Stores the device position, which may differ from the currentTime passed in and saved to
		// sourceData.
		this.lastCurrentTime = millisecond;
	}

	/**
	 * PlaybackParams 변화 event 함수
	 *
	 * @param playbackSpeed 설정할 재생속도
	 */
	protected synchronized void setOnChangePlaybackSpeed(float playbackSpeed) {
		this.looperMod.setOnChangePlaybackSpeed(playbackSpeed);
	}

	/**
	 * DogPlayer 관련 Listener 전달 event 함수
	 */
	public synchronized void setOnDogPlayerEvent(DogPlayerEvent dogPlayerEvent) {
		switch (dogPlayerEvent) {
			// The capture flag is updated before forwarding, so listeners already see the new
			// state.
			case DETECT_CAPTURE:
				setDetectCapture(true);
				break;
			case CANCEL_DETECT_CAPTURE:
				setDetectCapture(false);
				break;
		}
		this.looperMod.setOnDogPlayerEvent(dogPlayerEvent);
	}

	/**
	 * DogPlayer가 다운로드 받은 파일을 이용하는지 여부를 반환하는 함수
	 *
	 * @return 다운로드 받은 파일을 이용할 경우 True, 다운로드 받은 파일을 이용하지 않을 경우 False 반환
	 */
	public synchronized boolean isLocalFile() {
		// A null sourceData counts as online, so network rules apply.
		return sourceData != null ? sourceData.isLocalFile() : false;
	}

	/**
	 * DogPlayer가 다운로드 받은 파일을 이용하는지 여부를 반환하는 함수
	 *
	 * @return 다운로드 받은 파일을 이용할 경우 False, 다운로드 받은 파일을 이용하지 않을 경우 True 반환
	 */
	public synchronized boolean isOnlineFile() {
		return !isLocalFile();
	}

	/**
	 * 처음부터 바로 시청하는 것 설정하는 함수
	 */
	public void setAgainWatchingAtFirst() {
		dogPlayerListenerManager.onAgainWatchingAtFirst();
	}

	/**
	 * @return 실제 재생을 담당하는 플레이어 객체
	 */
	abstract public Object getDevice();

	/**
	 * False once the source has ended; true again after source2.
	 */
	protected boolean checkPlayType() {
		return !isFinished();
	}

	public void log(String message) {
		if (PlayerSettings.instance().isDebugLog()) {
			Log.v(APPLICATION_NAME, "[" + tagName + "] " + message);
		}
	}

	public void error(String message) {
		Log.e(APPLICATION_NAME, "[" + tagName + "] " + message);
	}

	private Toast mToast;

	public void toast(String message) {
		// Cancels the previous toast so repeated blocked controls do not queue messages.
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
		mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		mToast.show();
	}
}
