package kr.ixtevio.lib.zoneplayer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 플레이어가 떠 있는 동안 살아 있는 서비스: 백그라운드 재생 중 앱 프로세스를 유지한다.
 */
public class DogMediaService extends Service {
	public static void startService(Context context) {
		context.startService(new Intent(context, DogMediaService.class));
	}

	public static void stopService(Context context) {
		context.stopService(new Intent(context, DogMediaService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
