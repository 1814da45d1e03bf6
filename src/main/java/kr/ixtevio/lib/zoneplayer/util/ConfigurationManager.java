/*
 * Reads and writes the player's settings in one private SharedPreferences file. Every read and
 * write goes through the application context, so any Context a caller holds reaches the same
 * store. Each getter supplies its own default when a key is absent; the data-network default comes
 * from PlayerSettings rather than a fixed value. Setters use apply(), which updates the in-memory
 * copy at once and writes to disk in the background, so a read right after a write in the same
 * process sees the new value.
 */
package kr.ixtevio.lib.zoneplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;

/**
 * 플레이어 환경 설정 (SharedPreferences)
 */
public class ConfigurationManager {
	private static final String PREFERENCES_NAME = "zoneplayer_configuration";
	private static final String KEY_DECODER_MODE = "decoder_mode";
	private static final String KEY_SCREEN_ROTATION_MODE = "screen_rotation_mode";
	private static final String KEY_ALLOW_DATA_NETWORK = "allow_data_network";
	private static final String KEY_ALLOW_MIRACAST = "allow_miracast";
	private static final String KEY_PLAY_SOUND_ON_SCREEN_LOCK = "play_sound_on_screen_lock";
	private static final String KEY_PAUSE_PROGRESS = "pause_progress";
	private static final String KEY_DEBUG = "debug";

	/**
	 * Calling getApplicationContext() ties the store to the application, so passing an Activity
	 * keeps no reference to that Activity.
	 */
	private static SharedPreferences preferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/** 0: MediaPlayer, 1: ExoPlayer */
	public static int getDecoderMode(Context context) {
		// An absent key yields 0, so without a saved choice the first mode applies.
		return preferences(context).getInt(KEY_DECODER_MODE, 0);
	}

	public static void setDecoderMode(Context context, int decoderMode) {
		preferences(context).edit().putInt(KEY_DECODER_MODE, decoderMode).apply();
	}

	/** 저장된 ActivityInfo.SCREEN_ORIENTATION_* 값, 없으면 -1 */
	public static int getScreenRotationMode(Context context) {
		return preferences(context).getInt(KEY_SCREEN_ROTATION_MODE, -1);
	}

	public static void setScreenRotationMode(Context context, int mode) {
		preferences(context).edit().putInt(KEY_SCREEN_ROTATION_MODE, mode).apply();
	}

	public static boolean getAllowDataNetwork(Context context) {
		// When nothing has been saved, the answer follows the PlayerSettings default, so the host
		// can decide whether mobile data is allowed by default.
		return preferences(context).getBoolean(KEY_ALLOW_DATA_NETWORK, PlayerSettings.instance().getAllowDataNetworkDefault());
	}

	public static boolean getAllowMiracast(Context context) {
		return preferences(context).getBoolean(KEY_ALLOW_MIRACAST, false);
	}

	public static boolean getPlaySoundOnScreenLockMode(Context context) {
		return preferences(context).getBoolean(KEY_PLAY_SOUND_ON_SCREEN_LOCK, false);
	}

	/** 일시정지한 위치(초) */
	public static void setPauseProgress(Context context, long progressSeconds) {
		// Stored as a long under its own key, so large second counts fit without truncation.
		preferences(context).edit().putLong(KEY_PAUSE_PROGRESS, progressSeconds).apply();
	}

	public static boolean getDebug(Context context) {
		return preferences(context).getBoolean(KEY_DEBUG, false);
	}
}
