package kr.ixtevio.lib.zoneplayer.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import kr.ixtevio.lib.zoneplayer.service.notification.DogMediaSession;

/**
 * 플레이어가 떠 있는 동안 살아 있는 서비스: 백그라운드 재생 중에는 미디어 알림으로 포그라운드가 되어
 * 앱 프로세스를 유지한다.
 */
public class DogMediaService extends Service {
	private static final String EXTRA_NOTIFICATION = "notification";

	public static void startService(Context context) {
		context.startService(new Intent(context, DogMediaService.class));
	}

	public static void stopService(Context context) {
		context.stopService(new Intent(context, DogMediaService.class));
	}

	/** notification: 백그라운드 재생의 미디어 알림, null 이면 포그라운드를 풀고 알림을 지운다. */
	public static void setNotification(Context context, Notification notification) {
		context.startService(new Intent(context, DogMediaService.class).putExtra(EXTRA_NOTIFICATION, notification));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Notification notification = intent.getParcelableExtra(EXTRA_NOTIFICATION);
		if (notification != null) {
			startForeground(DogMediaSession.NOTIFICATION_ID, notification);
		} else {
			stopForeground(true);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
