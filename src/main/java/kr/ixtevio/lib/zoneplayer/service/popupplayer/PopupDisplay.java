package kr.ixtevio.lib.zoneplayer.service.popupplayer;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;

/**
 * 다른 앱 위에 띄우는 팝업 플레이어 화면
 */
public class PopupDisplay extends FrameLayout {
	private final SurfaceView surfaceView;
	private DogPlayer player;
	private boolean opened;

	public PopupDisplay(Context context) {
		super(context);
		surfaceView = new SurfaceView(context);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				if (player != null) {
					player.setSurfaceHolder(holder);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				if (player != null) {
					player.clearSurfaceHolder(holder);
				}
			}
		});
	}

	public synchronized boolean isOpened() {
		return opened;
	}

	public synchronized void openPopup(DogPlayer player, Uri uri) {
		if (opened) {
			return;
		}
		this.player = player;
		PopupDisplayResizeMoveMgr mgr = new PopupDisplayResizeMoveMgr(this, PlayerSettings.instance().getPopupSizeType(), null);
		mgr.open(this, player.getVideoWidth(), player.getVideoHeight());
		opened = true;
		mgr.resizePopupPlayView();
	}

	public synchronized void closePopup() {
		if (!opened) {
			return;
		}
		opened = false;
		player.clearSurfaceHolder(surfaceView.getHolder());
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(this);
	}
}
