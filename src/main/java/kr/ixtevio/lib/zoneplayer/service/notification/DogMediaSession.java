/*
 * Binds a DogPlayer to a MediaSession, a broadcast receiver and a media-style notification. The
 * constructor activates the session and registers the play/pause receiver. open() posts the
 * notification and hands it to DogMediaService, close() withdraws it, and destroy() closes,
 * unregisters and releases, so destroy must be the last call and be made only once. The player's
 * change callbacks refresh the session's PlaybackState and redraw the notification while it is
 * open. The player, opened and currentTime fields are shared and guarded by this object's monitor.
 */
package kr.ixtevio.lib.zoneplayer.service.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.service.DogMediaService;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;

/**
 * 재생 중인 소스의 미디어 세션과 알림. 알림을 누르면 playerIntent 로 플레이어 화면에 돌아가고,
 * 재생/일시정지 버튼은 플레이어를, 닫기 버튼은 플레이어 종료 방송으로 플레이어를 닫는다.
 * 알림이 열려 있는 동안 DogMediaService 가 그 알림으로 포그라운드가 되어 백그라운드 재생을 지킨다.
 */
public class DogMediaSession {
	/**
	 * The channel is created with low importance on O and above, and the notification builder uses
	 * the same id.
	 */
	public static final String CHANNEL_ID = "zoneplayer_media";
	/**
	 * A fixed id makes every showNotification call replace the same notification, and lets close
	 * cancel it.
	 */
	public static final int NOTIFICATION_ID = 7301;
	/**
	 * Broadcast sent by the notification's play/pause button and handled by playPauseReceiver.
	 */
	public static final String ACTION_PLAY_PAUSE = "kr.ixtevio.lib.zoneplayer.PlayPause";
	/**
	 * The close button broadcasts this action within the app's package; this class registers no
	 * receiver for it.
	 */
	public static final String ACTION_EXIT_PLAYER = "intent.action.kr.ixtevio.lib.zoneplayer.ExitPlayer";

	private final Context context;
	private final Intent playerIntent;
	private final MediaSession session;
	private DogPlayer player;
	/**
	 * True between open and close; while it is true, state changes redraw the notification.
	 */
	private boolean opened;
	/**
	 * Position in ms from the last onPlayerChangeCurrentTime, reported in PlaybackState; it stays
	 * 0 until the first report.
	 */
	private long currentTime;

	private final BroadcastReceiver playPauseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Holds the session's lock so the toggle acts on the same player that setDogPlayer may
			// be swapping.
			synchronized (DogMediaSession.this) {
				if (player.isPlaying()) {
					player.pause();
				} else {
					player.play();
				}
			}
		}
	};

	public DogMediaSession(Context context, DogPlayer player, Intent playerIntent) {
		// Keeps only the application context, so a passed activity context is not held by the
		// session.
		this.context = context.getApplicationContext();
		this.player = player;
		// A copy is taken so the caller's intent is not changed; NEW_TASK is needed because the
		// PendingIntent starts the activity from outside any activity.
		this.playerIntent = new Intent(playerIntent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		session = new MediaSession(this.context, "zoneplayer");
		// Lets media buttons and controllers drive the player; these calls run without the
		// session's lock.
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
		// The session must be active for controllers and media buttons to reach the callback.
		session.setActive(true);
		IntentFilter filter = new IntentFilter(ACTION_PLAY_PAUSE);
		// On O and above the receiver is registered as not exported, so only this app's broadcasts
		// reach it; the button intents are package-scoped as well.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			this.context.registerReceiver(playPauseReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.context.registerReceiver(playPauseReceiver, filter);
		}
	}

	public synchronized void setDogPlayer(DogPlayer player) {
		this.player = player;
	}

	public synchronized void open() {
		opened = true;
		DogMediaService.setNotification(context, showNotification());
	}

	/**
	 * cancel runs even when not opened, so close clears any notification with this id.
	 */
	public synchronized void close() {
		if (opened) {
			opened = false;
			DogMediaService.setNotification(context, null);
		}
		notificationManager().cancel(NOTIFICATION_ID);
	}

	/**
	 * close comes first, while the session is still live; unregisterReceiver throws if the
	 * receiver is already unregistered.
	 */
	public synchronized void destroy() {
		close();
		context.unregisterReceiver(playPauseReceiver);
		session.release();
	}

	/**
	 * The state argument is not read; the playback state and notification both query the player
	 * directly.
	 */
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

	/**
	 * Rebuilds the whole state on each call: PLAYING or PAUSED from isPlaying, the last reported
	 * position and the player's current speed.
	 */
	private void updatePlaybackState() {
		session.setPlaybackState(new PlaybackState.Builder()
				.setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE)
				.setState(player.isPlaying() ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED, currentTime, player.getPlaybackSpeed())
				.build());
	}

	/**
	 * Posts the notification and returns it, so open can pass the same object to the service.
	 */
	private Notification showNotification() {
		NotificationManager manager = notificationManager();
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel_player), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// Metadata is set on each redraw so that title and duration follow the current player.
		session.setMetadata(new MediaMetadata.Builder()
				.putString(MediaMetadata.METADATA_KEY_TITLE, player.getTitle())
				.putLong(MediaMetadata.METADATA_KEY_DURATION, player.duration())
				.build());
		// Read once so the button's icon and its label agree.
		boolean playing = player.isPlaying();
		// Whether the notification can be swiped away depends on a setting; the compact view shows
		// actions 0 and 1, play/pause and close.
		builder.setSmallIcon(R.drawable.baseline_notification_play)
				.setContentTitle(player.getTitle())
				.setContentIntent(PendingIntent.getActivity(context, 0, playerIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
				.setOngoing(PlayerSettings.instance().cantDeleteMediaNotification())
				.addAction(action(playing ? R.drawable.ic_pause : R.drawable.ic_play,
						playing ? R.string.notification_pause : R.string.notification_play, ACTION_PLAY_PAUSE))
				.addAction(action(R.drawable.ic_close, R.string.close, ACTION_EXIT_PLAYER))
				.setStyle(new Notification.MediaStyle().setMediaSession(session.getSessionToken()).setShowActionsInCompactView(0, 1));
		Notification notification = builder.build();
		manager.notify(NOTIFICATION_ID, notification);
		return notification;
	}

	private Notification.Action action(int icon, int title, String action) {
		// setPackage keeps the broadcast inside this app.
		Intent intent = new Intent(action).setPackage(context.getPackageName());
		// Both buttons use request code 0; their different actions keep the two PendingIntents
		// distinct. FLAG_IMMUTABLE is required on Android 12 and above.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		return new Notification.Action.Builder(Icon.createWithResource(context, icon), context.getString(title), pendingIntent).build();
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
