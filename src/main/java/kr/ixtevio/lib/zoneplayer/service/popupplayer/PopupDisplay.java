/*
 * An overlay view that shows the player's video outside the app and can be dragged and
 * pinch-resized. The SurfaceHolder callback hands the surface to the current player. Each touch
 * goes to the gesture detector for taps and to PopupDisplayResizeMoveMgr for moving and resizing.
 * A pinch is measured between the second finger going down and a finger lifting. Orientation
 * updates from PopupOrientationMod are posted to the UI thread. openPopup and closePopup guard
 * with the opened flag, and closePopup expects this view to be attached to the WindowManager.
 */
package kr.ixtevio.lib.zoneplayer.service.popupplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import kr.ixtevio.lib.zoneplayer.CustomPlayer;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.gui.video.activity.Dog2Activity;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;

/**
 * 다른 앱 위에 띄우는 팝업 플레이어 화면: 플레이어의 화면을 보이고, 끌어서 옮기고, 두 손가락을 벌리거나
 * 모으면 한 단계 크거나 작은 PopupSizeType 이 된다. 누르면 플레이어 화면으로 돌아가고, 닫기 버튼은
 * 플레이어에 WILL_BE_CLOSE_FROM_POPUP 을 보내 플레이어를 닫는다.
 */
public class PopupDisplay extends FrameLayout {
	private final SurfaceView surfaceView;
	private final PopupDisplayResizeMoveMgr resizeMoveMgr;
	private final PopupOrientationMod orientationMod;
	private final GestureDetector gestureDetector;
	/**
	 * Starts from the saved setting and changes one step on each pinch.
	 */
	private PopupSizeType popupSizeType;
	/**
	 * Distance between the first two pointers at the moment the second one went down.
	 */
	private double pinchSpacing;
	private DogPlayer player;
	/**
	 * Put into the player intents so that returning opens the same source.
	 */
	private Uri uri;
	private boolean opened;

	public PopupDisplay(Context context) {
		super(context);
		inflate(context, R.layout.popup_player, this);
		setBackgroundColor(Color.BLACK);
		surfaceView = findViewById(R.id.popup_surface);
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// Nothing is attached until openPopup sets a player.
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
		// The popup does not close itself here; the player activity receives the flag and closes
		// the player.
		findViewById(R.id.popup_close).setOnClickListener(v -> getContext().startActivity(
				playerIntent().putExtra(Dog2Activity.WILL_BE_CLOSE_FROM_POPUP, true)));
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				getContext().startActivity(playerIntent());
				return true;
			}
		});
		popupSizeType = PlayerSettings.instance().getPopupSizeType();
		resizeMoveMgr = new PopupDisplayResizeMoveMgr(this, popupSizeType, null);
		// 방향 검사는 타이머 스레드에서 오므로 크기는 UI 스레드에서 바꾼다.
		orientationMod = new PopupOrientationMod(orientation -> post(() -> resizeMoveMgr.onUpdateOrientation(orientation)));
	}

	public synchronized boolean isOpened() {
		return opened;
	}

	public synchronized void openPopup(DogPlayer player, Uri uri) {
		if (opened) {
			return;
		}
		this.player = player;
		this.uri = uri;
		// The video size is taken from the player before the popup counts as opened.
		resizeMoveMgr.open(this, player.getVideoWidth(), player.getVideoHeight());
		opened = true;
		// Applies the size that belongs to the current popupSizeType.
		resizeMoveMgr.setDefaultPopupSize();
		orientationMod.open(getContext());
	}

	public synchronized void closePopup() {
		if (!opened) {
			return;
		}
		opened = false;
		// Orientation tracking stops first, so no further resize posts arrive for a closed popup.
		orientationMod.close();
		// The surface is detached while player is still set; after that the reference is cleared.
		player.clearSurfaceHolder(surfaceView.getHolder());
		player = null;
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the detector before the switch, so taps are recognized alongside
		// drags.
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				resizeMoveMgr.touchDown(event);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				resizeMoveMgr.touchPointerDown(event);
				// The spacing uses pointer indexes 0 and 1, which both exist once a second pointer
				// is down.
				pinchSpacing = spacing(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				resizeMoveMgr.touchPointerUp(event);
				// On pointer up the lifted pointer is still in the event, so the spacing reflects
				// the final finger positions.
				pinch(spacing(event) - pinchSpacing);
				break;
			case MotionEvent.ACTION_MOVE:
				resizeMoveMgr.touchMove(event);
				break;
			case MotionEvent.ACTION_UP:
				resizeMoveMgr.touchUp(event);
				break;
		}
		// Every touch is consumed, so the view keeps receiving the whole gesture.
		return true;
	}

	// 벌리면 한 단계 크게, 모으면 한 단계 작게
	private void pinch(double change) {
		// Changes smaller than the touch slop are ignored; with a slop of 24 px, a change of 10 px
		// does nothing.
		if (Math.abs(change) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			return;
		}
		// Spreading at SIZE_NORMAL gives SIZE_LARGE; spreading at SIZE_FILL gives index 3, which
		// is out of range, so nothing changes.
		int index = popupSizeType.ordinal() + (change > 0 ? 1 : -1);
		if (index >= 0 && index < PopupSizeType.values().length) {
			popupSizeType = PopupSizeType.values()[index];
			resizeMoveMgr.setPopupSizeType(popupSizeType);
			resizeMoveMgr.setDefaultPopupSize();
		}
	}

	private static double spacing(MotionEvent event) {
		return Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	private Intent playerIntent() {
		// A new intent on each call, with NEW_TASK because it is started from a view context
		// outside an activity.
		return new Intent(getContext(), CustomPlayer.getPlayerClass()).setData(uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
}
