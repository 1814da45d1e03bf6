/*
 * Chooses and builds the concrete DogPlayer for a launch. An intent whose data URI scheme matches
 * the scheme_player_base string gets a MediaPlayer2 with a false flag. Every other case, including
 * a null intent or one without data, falls through to the decoder mode stored by
 * ConfigurationManager.
 */
package kr.ixtevio.lib.zoneplayer.service.player;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;

public class DogPlayerFactory {

	public static DogPlayer createDogPlayerCompat(Context context, Intent intent, boolean isAirplaneMode) {
		if (intent != null && intent.getData() != null && StringUtil.equals(intent.getData().getScheme(), context.getString(R.string.scheme_player_base))) {
			return new MediaPlayer2(context, false, isAirplaneMode);
		}
		return createDogPlayerCompat(context, isAirplaneMode);
	}

	private static DogPlayer createDogPlayerCompat(Context context, boolean isAirplaneMode) {
		int decoderMode = ConfigurationManager.getDecoderMode(context.getApplicationContext());
		return createDogPlayerCompat(context, decoderMode, isAirplaneMode);
	}

	public static DogPlayer createDogPlayerCompat(Context context, int decoderType, boolean isAirplaneMode) {
		DogPlayer dogPlayer;
		// Mode 0 selects MediaPlayer2, passing true only on Android M (API 23) or later; any other
		// mode, such as 1 or -1, selects ExoPlayer2.
		if (decoderType == 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				dogPlayer = new MediaPlayer2(context, true, isAirplaneMode);
			}
			else {
				dogPlayer = new MediaPlayer2(context, false, isAirplaneMode);
			}
		}
		else {
			dogPlayer = new ExoPlayer2(context, isAirplaneMode);
		}
		return dogPlayer;
	}
}
