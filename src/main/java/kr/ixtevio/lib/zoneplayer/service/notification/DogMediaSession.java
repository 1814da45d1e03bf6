package kr.ixtevio.lib.zoneplayer.service.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;

/**
 * 재생 중인 소스의 미디어 세션과 알림. 알림을 누르면 playerIntent 로 플레이어 화면에 돌아간다.
 */
public class DogMediaSession {
	public static final String CHANNEL_ID = "zoneplayer_media";
	public static final int NOTIFICATION_ID = 7301;

	private final Context context;
	private final Intent playerIntent;
	private final MediaSession session;
	private DogPlayer player;
	private boolean opened;
	private long currentTime;

	public DogMediaSession(Context context, DogPlayer player, Intent playerIntent) {
		this.context = context.getApplicationContext();
		this.player = player;
		this.playerIntent = playerIntent;
		session = new MediaSession(this.context, "zoneplayer");
		session.setCallback(new MediaSession.Callback() {
			@Override
			public void onPlay() {
				DogMediaSession.this.player.play();
			}

			@Override
			public void onPause() {
				DogMediaSession.this.player.pause();
			}
		});
		session.setActive(true);
	}

	public synchronized void setDogPlayer(DogPlayer player) {
		this.player = player;
	}

	public synchronized void open() {
		opened = true;
		showNotification();
	}

	public synchronized void close() {
		opened = false;
		notificationManager().cancel(NOTIFICATION_ID);
	}

	public synchronized void destory() {
		close();
		session.release();
	}

	public synchronized void onPlayerChangePlayerState(PlayerState state) {
		updatePlaybackState();
		if (opened) {
			showNotification();
		}
	}

	public synchronized void onPlayerChangePlaybackSpeed(float speed) {
		updatePlaybackState();
	}

	public synchronized void onPlayerChangeCurrentTime(long currentTime) {
		this.currentTime = currentTime;
		updatePlaybackState();
	}

	private void updatePlaybackState() {
		session.setPlaybackState(new PlaybackState.Builder()
				.setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE)
				.setState(player.isPlaying() ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED, currentTime, player.getPlaybackSpeed())
				.build());
	}

	private void showNotification() {
		NotificationManager manager = notificationManager();
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Player", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.baseline_notification_play)
				.setContentTitle(player.getTitle())
				.setContentIntent(PendingIntent.getActivity(context, 0, playerIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
				.setOngoing(PlayerSettings.instance().cantDeleteMediaNotification())
				.setStyle(new Notification.MediaStyle().setMediaSession(session.getSessionToken()));
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
