/*
 * Reports two kinds of external-display change to one listener: HDMI plug state from broadcasts
 * and, when the player settings allow it, live-video presentation-display changes from
 * MediaRouter. The settings flags are read at construction, at start and when queried, so each
 * path can be turned off. start attaches whichever sources are enabled; stop removes both and
 * clears the listener, after which events are dropped.
 */
package kr.ixtevio.lib.zoneplayer.service.receiver;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRouter;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.gui.video.activity.Base2Activity;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;

// 디스플레이 캐스트 및 HDMI 연결 처리
public class DisplayCastReceiver extends DogBroadcastReceiver {
    private Listener listener;
    private MediaRouter mediaRouter;
    private MediaRouter.SimpleCallback mediaRouterCallback;

    public static DisplayCastReceiver start(Base2Activity activity, Listener listener) {
        DisplayCastReceiver receiver = new DisplayCastReceiver(activity);
        receiver.start(listener);
        return receiver;
    }

    public static DisplayCastReceiver stop(DisplayCastReceiver receiver) {
        if(receiver != null) {
            receiver.stop();
        }

        return null;
    }

    public interface Listener {
        void onChangeHDMI(boolean connected);
        void onChangePresentationDisplay(boolean connected);
    }

    /**
     * The MediaRouter callback is built only if the media-router setting is on at construction.
     * start also requires the callback, so turning the setting on later attaches nothing.
     */
    public DisplayCastReceiver(Base2Activity activity) {
        super(activity);

        if(PlayerSettings.instance().getUseMediaRouter()) {
            mediaRouterCallback = new MediaRouter.SimpleCallback() {
                @Override
                public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo info) {
                    onRoutePresentationDisplayChangedOfMediaRouter(router, info);
                }
            };
        }
    }

    // 무선 디스플레이 전송 중인지 반환 - 현재 class 화면상태와 상관 없음.
    public synchronized boolean isConnectedDisplayCast() {
        // True only after start has obtained the MediaRouter and while the selected live-video
        // route has a presentation display. It is false before start or when the setting is off.
        if(PlayerSettings.instance().getUseMediaRouter()) {
            return mediaRouter != null && mediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO).getPresentationDisplay() != null;
        } else {
            return false;
        }
    }

    /**
     * A non-null presentation display on the route counts as connected and null counts as
     * disconnected.
     */
    private synchronized void onRoutePresentationDisplayChangedOfMediaRouter(MediaRouter router, MediaRouter.RouteInfo info) {
        boolean isConnected = info.getPresentationDisplay() != null;

        if(listener != null) {
            listener.onChangePresentationDisplay(isConnected);
        }
    }

    public synchronized void start(Listener listener) {
        this.listener = listener;

        if(PlayerSettings.instance().getUseMediaRouter() && mediaRouterCallback != null) {
            mediaRouter = (MediaRouter) activity.getSystemService(Context.MEDIA_ROUTER_SERVICE);
            mediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, mediaRouterCallback);
        }

        // HDMI broadcasts are registered separately from the MediaRouter path, using both actions
        // from getHDMIIntent.
        if(PlayerSettings.instance().getUseHDMIReceiver()) {
            start(DogBroadcastReceiver.getHDMIIntent());
        }
    }

    public synchronized void stop() {
        super.stop();

        if (mediaRouter != null && mediaRouterCallback != null) {
            mediaRouter.removeCallback(mediaRouterCallback);
        }

        listener = null;
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Both HDMI actions carry the plug state in a boolean "state" extra; a missing extra
            // reads as false (unplugged).
            if(StringUtil.equals(action, "android.intent.action.HDMI_PLUGGED")) {
                boolean isHdmiPlugged = intent.getBooleanExtra("state", false);
                if(listener != null) {
                    listener.onChangeHDMI(isHdmiPlugged);
                }
            } else if(
                    StringUtil.equals(action, "com.sonyericsson.intent.action.HDMI_EVENT")
            ) {
                boolean isHdmiPlugged = intent.getBooleanExtra("state", false);
                if(listener != null) {
                    listener.onChangeHDMI(isHdmiPlugged);
                }
            }
        }
    }
}
