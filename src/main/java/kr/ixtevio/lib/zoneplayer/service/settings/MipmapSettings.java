package kr.ixtevio.lib.zoneplayer.service.settings;

import android.content.Context;

/**
 * 라이브러리가 쓰는 앱 아이콘. 앱이 상속해서 채운다.
 */
public abstract class MipmapSettings {
    public MipmapSettings(Context context) {
    }

    public abstract int ic_launcher();
}
