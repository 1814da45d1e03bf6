/*
 * Tracks how long a lecture is actually played and reports it at intervals. start() schedules a
 * 400 ms tick that posts to the handler thread, which adds time to the player's study mod and to
 * the normal and speed-weighted counters in the shared ZonePlayerData. When a valid period is
 * configured, a second timer builds a JSON study report at that interval. The report is saved
 * locally through the activity, broadcast through UserCallbackService and, if the settings say so,
 * followed by a reset of the counters. sendRateStudyTimeListenerTask sends the same report on
 * demand, and stop() cancels both timers.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.mod;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

import kr.ixtevio.lib.zoneplayer.biz.UserCallbackService;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.gui.video.activity.Yesterday2Activity;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;
import kr.ixtevio.lib.zoneplayer.util.Lib;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStudyMod {
	public static final float UNIT_RATE_TIME = (float) 0.4;
	/**
	 * 0.4 s becomes 400 ms, so each tick adds exactly the time that passed since the previous
	 * tick.
	 */
	public static final int PERIOD_RATE_TIME = (int) (UNIT_RATE_TIME * 1000); // msec
	
	Timer timer = null;
	Timer rateTimer = null;

	ZonePlayerData data = null;
	private Yesterday2Activity activity;

	private Handler handler = new Handler();

	public UserStudyMod(Yesterday2Activity activity) {
		this.activity = activity;
	}
	
	public synchronized void start(ZonePlayerData data) {
		// Cancelling first means a repeated start never leaves an earlier pair of timers running.
		stop(); // reset..
		this.data = data;
		timer = new Timer();
		timer.schedule(new RateTimerTask(), PERIOD_RATE_TIME, PERIOD_RATE_TIME);
		int p = getStudyTimePeriod();
		if (p > 0) { // send UserStudy event
			rateTimer = new Timer();
			// The period is in seconds; for example, p = 30 sends the first report after 30000 ms
			// and then every 30000 ms.
			rateTimer.schedule(new RateStudyTimeListenerTask(), p * 1000, p * 1000);
		}
	}

	public synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (rateTimer != null) {
			rateTimer.cancel();
			rateTimer = null;
		}
	}
	
	/**
	 * The period must be positive and strictly above the configured minimum; with minimum 10 and
	 * period 10 this returns 0, which turns reporting off.
	 */
	public int getStudyTimePeriod() {
		int p = PlayerSettings.instance().getStudyTimeListenerPeriod();
		if (p > PlayerSettings.instance().getStudyTimeListenerMinPeriod() && p > 0) {
			return p;
		} else {
			return 0;
		}
	}
	
	/**
	 * SECONDS formats the raw count, and MINUTES divides by 60 first, so 90 s becomes 1.5. Any
	 * other send type yields an empty string. Requires data to have been set by start().
	 */
	public synchronized String getNormalTime() {
		switch (PlayerSettings.instance().getStudyTimeListenerSendTimeType()) {
		case SECONDS:
			return Lib.formatRateString(data.mNormalTime);
		case MINUTES:
			return Lib.getFormatDouble(data.mNormalTime / (float) 60);
		}
		return "";
	}

	public synchronized String getRateTime() {
		switch (PlayerSettings.instance().getStudyTimeListenerSendTimeType()) {
		case SECONDS:
			return Lib.formatRateString(data.mRateTime);
		case MINUTES:
			return Lib.getFormatDouble(data.mRateTime / (float) 60);
		}
		return "";
	}
	
	public synchronized void clearStudyTime() {
		if (data != null) {
			data.mNormalTime = 0;
			data.mRateTime = 0;
		}
	}

	/**
	 * Runs once per tick and counts only while playing. At speed 1.5 each tick adds 0.4 to normal
	 * time and 0.6 to rate time.
	 */
	public synchronized void countStudyTime() {
		DogPlayer p = activity.getPlayer();
		if (p == null) {
			return;
		}

		if (p.isPlaying()) {
			data.mNormalTime += UNIT_RATE_TIME;
			data.mRateTime += (p.getPlaybackSpeed() * UNIT_RATE_TIME);
		}
	}

	/**
	 * Runs on a new thread so building and broadcasting the report stay off the caller's thread.
	 * status true marks a final send.
	 */
	public synchronized void sendRateStudyTimeListenerTask(boolean status) {
		new Thread(new SendThread(status)).start();
	}
	
	private void _sendRateStudyTimeListenerTask(boolean status) {
		DogPlayer p = activity.getPlayer();
		// Returns with nothing sent when there is no data, no player, or reporting is disabled.
		if (data == null || p == null || getStudyTimePeriod() <= 0) {
			return;
		}
		long maxTime = p.getStudyMod().getMaxTime();
		// A max time of zero or less is sent as an empty string.
		String progressTime = (maxTime > 0)?Long.toString(maxTime):"";
		boolean isPlaying = p.isPlaying();
		
		JSONObject dataJson = new JSONObject();
		try {
			dataJson.put("course-id", data.courseID);
			dataJson.put("lecture-id", data.lectureID);
			dataJson.put("normal-time", getNormalTime());
			// base-time carries the same value as normal-time.
			dataJson.put("base-time", getNormalTime());
			dataJson.put("rate-time", getRateTime());
			dataJson.put("play-cur-time", p.currentTime()/1000); // sec
			dataJson.put("current-position", p.currentTime()/1000); // sec
			dataJson.put("progress-time", progressTime);
			dataJson.put("bookmark-list", activity.makeBookmarkList());
			// A final send always reports not playing, whatever the player's state.
			dataJson.put("is-playing", (status)?false:isPlaying);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Duration, position and max time are converted from ms to s by integer division.
		activity.saveLMSInfoToLocalDB(p.duration()/1000, p.currentTime()/1000, p.getStudyMod().getStudyTime(), maxTime/1000);
		UserCallbackService.sendActionStudyHistoryBroadcast(activity, dataJson.toString());
		// Clearing after the send makes each report carry only the time since the previous one.
		if (PlayerSettings.instance().getStudyTimeListenerIsClearAfterSended()) {
			clearStudyTime();
		}
	}
	
	private class RateTimerTask extends TimerTask {
		public void run() {
			// TimerTask runs on the Timer's own thread; posting moves the counting onto the thread
			// that created the handler, the same thread as this object's constructor.
			handler.post(new Runnable() {
				public void run() {
					DogPlayer p = activity.getPlayer();
					if (p!=null && p.isPlaying()) {
						p.getStudyMod().addStudyTime();
					}
					countStudyTime();
				}
			});
		}
	}
	
	private class RateStudyTimeListenerTask extends TimerTask {
		public void run() {
			_sendRateStudyTimeListenerTask(false);
		}
	}
	
	/**
	 * Carries the status flag into the report as isFinished.
	 */
	public class SendThread implements Runnable {
		private boolean isFinished;
		public SendThread(boolean isFinished) {
			super();
			this.isFinished = isFinished;
		}

		@Override
		public void run() {
			_sendRateStudyTimeListenerTask(isFinished);
		}
	}
	
}
