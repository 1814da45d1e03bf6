package kr.co.ixtevio.kasi;

import android.app.Application;

import kr.co.ixtevio.kasi.zoneplayer.settings.CustomPlayerSettings;
import kr.ixtevio.lib.zoneplayer.service.settings.ContentsDatabaseSettings;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;

/**
 * 앱 시작: 플레이어 라이브러리가 읽는 설정을 한 번 등록한다.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 다운로드 콘텐츠 DB: version 4
        ContentsDatabaseSettings.instance(new ContentsDatabaseSettings(4));
        // 플레이어: 앱의 설정
        PlayerSettings.instance(new CustomPlayerSettings());
    }
}
