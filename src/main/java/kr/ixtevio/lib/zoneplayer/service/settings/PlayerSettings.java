package kr.ixtevio.lib.zoneplayer.service.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.gui.video.activity.Dog2Activity;
import kr.ixtevio.lib.zoneplayer.service.popupplayer.PopupSizeType;
import kr.ixtevio.lib.zoneplayer.util.Lib;

/**
 * Player defaults. A subclass registered through instance(settings) can override any getter; only
 * the first non-null registration is kept, and instance() returns null before one happens.
 */
public class PlayerSettings {
	/**
	 * Unit used by getStudyTimeListenerSendTimeType, which picks SECONDS here.
	 */
	public enum SendTimeType {
		/**
		 * sec
		 */
		SECONDS,
		/**
		 * min
		 */
		MINUTES
	}

	/* Singleton Pattern : start *****/
	public synchronized static PlayerSettings instance(){
		return INSTANCE;
	}
	public synchronized static PlayerSettings instance(PlayerSettings settings){
		if( INSTANCE == null ){
			INSTANCE = settings;
		}
		return INSTANCE;
	}
	private static PlayerSettings INSTANCE;
	/* Singleton Pattern : end *****/

	/**
	 * VideoPlayer/AudioPlayer 사용시 파셜/LMS 에서 재생할 경우 resumePosition을 얻기 전 딜레이 시간.
	 */
	public int getWaitTimeForNetwork() {
		// Network and local sources both default to 5 * 1000; each can be overridden on its own.
		return 5 * 1000;
	}

	/**
	 * VideoPlayer/AudioPlayer 사용시 Local/USB/Database 에서 재생할 경우 resumePosition을 얻기 전 딜레이 시간.
	 */
	public int getWaitTimeForNoneNetwork() {
		return 5 * 1000;
	}

	/**
	 * PlayerMenu에서 미디어를 반복 설정하지 않을경우 완료 다이얼로그 메세지 설정
	 * @param activity
	 * @param playData
	 * @return 널일경우 전체반복재생 기본메세지 표시
     */
	public String getEndReachedDialogMessage(Dog2Activity activity, ZonePlayerData playData){
		return activity.getString(R.string.dialog_message_end_reached);
	}

	/**
	 * 화면 회전 설정
	 * @return 기본값은 아무 설정 하지 않는다.
     */
	public int getFixOrientation(){
		return 0;
	}

	/**
	 * 비디오 플레이어 메뉴에서 플레이만 있을경우 No, Yes 버튼 선택 다이얼로그 메세지 설정
	 *
	 * @param context
	 * @param playData
	 * @param defaultMessage
	 * @return 널일경우 "계속재생 하시겠습니까" 기본메세지 표시
     */
	public String getDialogPlayContinueMessage(Context context, ZonePlayerData playData, String defaultMessage){
		return null;
	}

	/**
	 * VideoPlayer/AudioPlayer 사용시 미디어 로딩 후 resumePosition을 얻기 위한 재시도 설정
	 * 재시도 횟수 * WaitTimeForRetryOnError = 당 딜레이시간
	 */
	public int getMaxValueForSeekTo() {
		return 3 * 1000;
	}

	/**
	 * VideoPlayer/AudioPlayer 사용시 미디어 로딩 후 resumePosition을 얻기 위한 재시도 딜레이 시간
	 */
	public int getWaitTimeForRetryOnError() {
		return 500;
	}

	/**
	 * VideoPlayer에서 사용/제외 설정
	 * @return 기본은 사용
	 */
	public boolean getUseMediaRouter() {
		return true;
	}

	/**
	 * VideoPlayer에서 사용/제외 설정
	 *
	 * @return 기본은 사용
     */
	public boolean getUsePrevSource() {
		return true;
	}

	/**
	 * VideoPlayer에서 사용/제외 설정
	 *
	 * @return 기본은 사용
	 */
	public boolean getUseNextSource() {
		return true;
	}

	/**
	 * VideoPlayer에서 사용/제외 설정
	 *
	 * @return 기본은 사용
	 */
	public boolean getUseSoundPlayerMenu() {
		return true;
	}

	/**
	 * VideoPlayer에서 사용/제외 설정
	 *
	 * @return 기본은 사용
	 */
	public boolean getUsePopupPlayerMenu() {
		return true;
	}

	/**
	 * VideoPlayer에서 사용/제외 설정
	 *
	 * @return 기본은 사용
     */
	public boolean getUseHDMIReceiver() {
		return true;
	}

	/**
	 * 비디오플레이어 더보기 메뉴 커스터마이징 추가
	 * @return 커스터마이징 버튼 뷰
     */
	public View getCustomMoreLayoutView(Dog2Activity activity) {
		LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
		// Inflated with a null parent, so layout_ attributes on the layout's root are not applied;
		// a new view is built on every call. The application context means the activity theme is
		// not used for inflation.
		return inflater.inflate(R.layout.layout_more_menu,null);
	}

	/**
	 * 미디어 재생 완료시 반복기능 해제 이미지 설정
	 * @return 기본 아이콘
     */
	public int getRepeatNoneDrawable(){
		return R.drawable.ic_repeat_01;
	}

	/**
	 * Dog2Activity 에서 좌측메뉴 반복버튼 타입 기본은 0
	 *
	 * @return <li>기능사용           : 0
	 *         <li>전체반복사용       : 1
     */
	public int getMediaButtonType(){
		return 0;
	}

	/**
	 * 미디어 재생 완료시 전체 반복기능 설정 이미지 설정
	 * @return 기본 아이콘
     */
	public int getRepeatCompleteDrawable(){
		return R.drawable.ic_repeat_02;
	}

	/**
	 * 미디어 재생 완료시 한개 반복기능 설정 이미지 설정
	 * @return 기본 아이콘
     */
	public int getRepeatStartDrawable(){
		return R.drawable.ic_repeat_03;
	}

	/**
	 * PlayerMenu에서 미디어를 반복 설정하지 않을경우 다음 미디어 처리 방식.
	 *
	 * @return true : 다이얼로그 없이 다음 미디어 자동 재생.
	 *         false: 다이얼로그 띄움.
     */
	public boolean getAutoNextMediaSourceWithoutDialog(){
		return false;
	}
	/**
	 * 팝업플레이어 종료 방식
     */
	public int getPopupFinishType(){
		return 1;
	}
	public int getStudyTimeListenerPeriod(){
		return 0;
	}
	/**
	 * StudyTimeListener interval
	 * @return data를 계산할 값
	 *
     */
	public int getStudyTimeListenerMinPeriod(){
		return 9;
	}
	/**
	 * StudyTimeListener interval
	 * @return 서버 전송 값
	 *
     */
	public SendTimeType getStudyTimeListenerSendTimeType(){
		return SendTimeType.SECONDS;
	}
	public boolean getStudyTimeListenerIsClearAfterSended(){
		return true;
	}
	public String getLMSTimerTaskCodeFalse(){
		return "-1";
	}
	/**
	 * Unlike the other getters this is synchronized on the settings instance, so an override holds
	 * that lock while building its view.
	 */
	public synchronized View customPlayerView(Dog2Activity activity){
		return null;
	}
	/**
	 * HDMI 설정 후 에러 처리 유틸
	 * @return 기본 유틸사용
     */
	public boolean getUseDialogDRMError(){
		return false;
	}
	/**
	 * HDMI 설정 후 에러 처리 유틸
	 * @return 기본 유틸사용
	 */
	public int getValueDialogDRMError(){
		return 2;
	}
	/**
	 * 팝업플레이어 크기 타입
     */
	public PopupSizeType getPopupSizeType() {
		return PopupSizeType.SIZE_NORMAL;
	}
	/**
	 * @return {@link Lib#getDeviceUUID(Context)}
     */
	public String getDeviceInfo(Context context, String userAgent) {
		return Lib.getDeviceUUID(context);
	}
	public int getOverlayTimeoutOfKeyboard(){
		return 2000;
	}
	public boolean getParseDownloadPlayDataIsCert(){
		return true;
	}
	public String getParsePlayDataDecode(){
		return "UTF-8";
	}
	public boolean getUseParseDRMPlainResponse(){
		return false;
	}
	/**
	 * Wifi 연결 판단 시 사용할 RSSI 기준값
     */
	public int getEnableWifiRSS(){
		// RSSI is a negative dBm value; numbers closer to zero mean a stronger signal.
		return -75;
	}

	public boolean getAllowDataNetworkDefault(){
		return true;
	}
	public Drawable getDefaultPreroll(){
		return null;
	}

	/**
	 * true: 미디어 알림을 사용자가 지울 수 없음
	 */
	public boolean cantDeleteMediaNotification(){
		// Only the returned flag is set here; what it does is up to the notification code.
		return true;
	}


	public boolean LMS_isSendLmsOnPause(){
		return false;
	}

	/**
	 * 미디어타입에 따라 NotificationBar 노출 처리.
	 * true 기존방식 : video 일 때 Notification Bar를 노출하지 않음.
	 * false 새로운 방식 : 무조건 Notification Bar를 노출
	 */
	public boolean isAlwaysShowNotification(){
		return true;
	}

	public boolean isReplayFirst(){
		return true;
	}

	public boolean isDebugLog(){
		return true;
	}
}
