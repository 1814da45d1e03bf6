/*
 * Points the library's launcher-icon lookup at this app's ic_launcher drawable; the Context is
 * only passed on to the base constructor.
 */
package kr.co.ixtevio.kasi.zoneplayer.settings;

import android.content.Context;

import kr.co.ixtevio.kasi.R;
import kr.ixtevio.lib.zoneplayer.service.settings.MipmapSettings;

public class CustomMipmapSettings extends MipmapSettings {
    public CustomMipmapSettings(Context context) {
        super(context);
    }

    @Override
    public int ic_launcher() {
        return R.drawable.ic_launcher;
    }
}
