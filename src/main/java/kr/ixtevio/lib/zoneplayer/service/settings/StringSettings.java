/*
 * Abstract source of the string resource ids the library shows or uses. Each method returns an
 * int, so callers still have to resolve it through the app's resources before use. The
 * constructor's context is not stored.
 */
package kr.ixtevio.lib.zoneplayer.service.settings;

import android.content.Context;

/**
 * 라이브러리가 쓰는 문자열: 각 메소드는 같은 이름의 문자열 리소스 id 를 돌려준다. 앱이 상속해서 채운다.
 */
public abstract class StringSettings {
    /**
     * The context is accepted but not kept.
     */
    public StringSettings(Context context) {
    }

    /**
     * Each returned id must exist in the app's resources, since resolving an unknown id throws
     * Resources.NotFoundException.
     */
    public abstract int dialog_media_mount_error();

    public abstract int dialog_unusable_space();

    public abstract int dialog_confirm_delete();

    public abstract int dialog_message_cancel_all();

    public abstract int dialog_message_cancel_item();

    public abstract int close();

    public abstract int cancel();

    public abstract int dialog_message_go_folder();

    public abstract int ok();

    public abstract int retry();

    public abstract int dialog_exist_active_download();

    public abstract int dialog_message_error_finish();

    public abstract int dialog_confirm_delete_download();

    public abstract int dialog_message_delete_item();

    public abstract int dialog_message_download_cancel();

    public abstract int dialog_message_no_download();

    public abstract int dialog_message_network_warning();

    public abstract int dialog_message_network_warning2();

    public abstract int dialog_message_invalid_cert_term();

    public abstract int dialog_message_network_warning3();

    public abstract int dialog_message_update_yes_no();

    public abstract int dialog_permission_need();

    public abstract int message_permission_overlay();

    public abstract int network_error();

    public abstract int dialog_title_common();

    public abstract int dialog_title_finish_yes_no();

    public abstract int dialog_message_no_ext_sd();

    public abstract int update();

    public abstract int message_no_network();

    public abstract int dialog_update_need();

    public abstract int finish();

    /**
     * This and the host entries are ids as well; the actual scheme and host strings come from
     * resolving them.
     */
    public abstract int app_scheme();

    public abstract int host_download_working();

    public abstract int host_fb_login_result();

    public abstract int host_google_login_result();

    public abstract int host_receive_fb_id();

    public abstract int host_receive_google_id();

    public abstract int message_logout_alert();

    public abstract int dialog_message_no_content();

    /**
     * An id, not the channel id itself; it must be resolved to a string before it is used as a
     * notification channel id.
     */
    public abstract int app_notification_channel_id();
}
