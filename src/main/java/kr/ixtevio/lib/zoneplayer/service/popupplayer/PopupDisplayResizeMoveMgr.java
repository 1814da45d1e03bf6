/*
 * Keeps the position and size of a floating overlay window and pushes them to the WindowManager. A
 * PopupSize holds the window's left, top, width and height. setDefaultPopupSize derives a width
 * from the orientation-corrected screen size and the size type, takes the height from the video
 * aspect ratio, clamps both to the screen and then places the window. Drag events pass through
 * setPopupPosition, which keeps the window on screen. resizePopupPlayView copies the PopupSize
 * into the one shared LayoutParams and updates the view, but only while the parent display reports
 * it is open.
 */
package kr.ixtevio.lib.zoneplayer.service.popupplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

// 팝업 디스플레이의 리사이즈 이동관리
public class PopupDisplayResizeMoveMgr {
    /**
     * Fields are reset before setDefaultPopupSize runs, because that call reads popupSize (null
     * here, so a new one is created), orientation (0, so getDisplaySize swaps no axes) and the
     * context taken from parentView.
     */
    public PopupDisplayResizeMoveMgr(PopupDisplay parentView, PopupSizeType type, ResizeMoveMgrListener listener) {
        this.popupSizeType = type;
        this.mListener = listener;
        this.mParentContext = null;

        startX = 0;
        startY = 0;
        oldDist = 1f;
        newDist = 1f;

        popupSize = null;
        orientation = 0;
        mode = TouchMode.NONE;

        this.parentView = parentView;
        this.mParentContext = parentView.getContext();

        int param = 0;
        // TYPE_APPLICATION_OVERLAY is the overlay window type from API 26 on; older releases use
        // TYPE_SYSTEM_ALERT for the same floating window.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            param = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            param = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // FLAG_NOT_FOCUSABLE lets key input go to the window behind the popup. With gravity
        // LEFT|TOP below, x and y are offsets from the screen's top-left corner, which is where
        // PopupSize.left/top are measured from.
        mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                param,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);

        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        mParams.x = 0;
        mParams.y = 0;

        // A small starting size that is replaced by the PopupSize values whenever
        // resizePopupPlayView runs on an opened display.
        mParams.width = 10;
        mParams.height = 10;

        setDefaultPopupSize();
    }

    /**
     * Records the video size used by the aspect-ratio helpers and attaches v with the current
     * mParams; it returns without adding anything if no WindowManager is available.
     */
    public void open(View v, int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;

        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        if(wm == null) return;

        Point screen = new Point();
        Display display = wm.getDefaultDisplay();
        display.getSize(screen);

        wm.addView(v, mParams);
        v.setKeepScreenOn(true);
    }

    public void setPopupSizeType(PopupSizeType type) {
        this.popupSizeType = type;
    }

    int videoWidth;
    int videoHeight;

    // 동영상/화면 비율 고려 높이 구하기
    private int getFixedHeight(int width) {
        float h = 0;
        // The float result is truncated. Example: a 1920x1080 video at width 540 gives 540*0.5625
        // = 303.75 -> 303. With no video size yet, the fallback ratio gives 540*0.56 = 302.
        if(videoWidth > 0 && videoHeight > 0) {
            h = width * ((float)videoHeight/(float)videoWidth);
        } else {
            h = width * 0.56f;
        }

        return (int)h;
    }

    // 동영상/화면 비율 고려 너비 구하기
    private int getFixedWidth(int height) {
        float w = 0;
        // This is the inverse of getFixedHeight. Height 300 with a 1920x1080 video gives 533;
        // without a video size, 300/0.56 = 535.7 -> 535.
        if(videoWidth > 0 && videoHeight > 0) {
            w = height * ((float)videoWidth/(float)videoHeight);
        } else {
            w = height / 0.56f;
        }

        return (int)w;
    }

    /**
     * The stored orientation decides whether getDisplaySize swaps axes. The popup then returns to
     * the default size for the new orientation, which drops any user resize but keeps the current
     * position, clamped to the screen.
     */
    public synchronized void onUpdateOrientation(int orientation) {
        this.orientation = orientation;
        setDefaultPopupSize();
    }

    // 기본 팝업 플레이어 크기로 설정
    public synchronized void setDefaultPopupSize() {
        Point spoint = getDisplaySize();

        int initWidth = 0;
        if(spoint != null) {
            initWidth = spoint.x;
        }

        // Without a display size the width falls back to 240 pixels before the size-type reduction
        // is applied.
        if(initWidth <= 0) {
            initWidth = 240;
        }

        // Example for a 1080-wide screen: SIZE_NORMAL gives 540, SIZE_LARGE gives 1080-270 = 810
        // and SIZE_FILL gives 1080. The default label shares the NORMAL branch, so any other type
        // also gets half width.
        switch(popupSizeType) {
            default:
            case SIZE_NORMAL:
                initWidth = (int)Math.floor(initWidth / 2);
                break;
            case SIZE_LARGE:
                initWidth = initWidth - (int)Math.floor(initWidth / 4);
                break;
            case SIZE_FILL:
                break;
        }

        int initHeight = getFixedHeight(initWidth);

        // Only the first call chooses a position, which is the bottom-right corner (screen size
        // minus popup size). Later calls keep the current left/top and change only the size.
        if (popupSize == null) {
            if(spoint != null) {
                popupSize = new PopupSize(spoint.x - initWidth, spoint.y - initHeight, initWidth, initHeight);
            } else {
                popupSize = new PopupSize(0, 0, initWidth, initHeight);
            }
        } else {
            popupSize.setSize(initWidth, initHeight);
        }

        // If the width exceeds the screen, the height is recomputed from the ratio; if the height
        // still exceeds it, the width is recomputed from the height. Example: a 1080x1920 video on
        // a 1920x1080 landscape screen with SIZE_FILL gives width 1920 and height 3413, which is
        // cut to height 1080 and width 607.
        if(spoint != null) {
            if(initWidth > spoint.x) {
                initWidth = spoint.x;
                initHeight = getFixedHeight(initWidth);
            }

            if(initHeight > spoint.y) {
                initHeight = spoint.y;
                initWidth = getFixedWidth(initHeight);
            }

            popupSize.setSize(initWidth, initHeight);
        }

        // Position is clamped only after the size is final, so the whole popup stays on screen;
        // the result is then pushed to the window.
        setPopupPosition(popupSize.left, popupSize.top);
        resizePopupPlayView();
    }

    // 리사이즈 관리를 위한 클래스
    public class PopupSize {
        private float left;
        private float top;

        private int width;
        private int height;

        public PopupSize() {
            left = 0;
            top = 0;

            width = 0;
            height = 0;
        }

        public PopupSize(float left, float top, int width, int height) {
            this.left = left;
            this.top = top;

            this.width = width;
            this.height = height;
        }

        public float getLeft() {
            return left;
        }

        public float getTop() {
            return top;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public void setPosition(float left, float top) {
            this.left = left;
            this.top = top;
        }

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    };

    private PopupDisplay parentView;
    /**
     * The single LayoutParams object passed to both addView and updateViewLayout;
     * setLayoutParamByPopupSize changes it in place.
     */
    private WindowManager.LayoutParams mParams;
    private PopupSize popupSize;
    private PopupSizeType popupSizeType;

    private Context mParentContext;
    private Context getContext() {
        return mParentContext;
    }

    /**
     * Returns the default display size with its axes forced to match the stored orientation: in
     * portrait the shorter side becomes x, in landscape the longer side. Example: 1920x1080
     * reported while PORTRAIT is stored becomes 1080x1920. Any other orientation value returns the
     * raw size. It returns null when the context, window manager or display is missing, and
     * callers then skip clamping.
     */
    private Point getDisplaySize() {
        Context context = getContext();
        if(context == null) return null;

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if(wm == null) return null;

        Display display = wm.getDefaultDisplay();
        if(display == null) return null;

        Point point = new Point();
        display.getSize(point);

        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (point.x > point.y) {
                int tmp = point.y;
                point.y = point.x;
                point.x = tmp;
            }
        } else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (point.x < point.y) {
                int tmp = point.y;
                point.y = point.x;
                point.x = tmp;
            }
        }

        return point;
    }

    /**
     * Gesture state: DRAG after touchDown, ZOOM after a second pointer goes down, NONE after a
     * pointer or the last finger lifts. Only DRAG moves the popup in touchMove.
     */
    public enum TouchMode {
        NONE(0),
        DRAG(1),
        ZOOM(2);

        private final int value;

        private TouchMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private float startX;
    private float startY;
    private double oldDist;
    private double newDist;
    private int orientation;
    private TouchMode mode;

    public interface ResizeMoveMgrListener {
        /**
         * Called from touchUp with the mode that was active when the finger lifted and with the
         * popup's current size.
         */
        void onEvent(MotionEvent event, TouchMode mode, int viewWidth, int viewHeight);
    }

    private ResizeMoveMgrListener mListener;

    /**
     * Raw screen coordinates are used because the popup moves under the finger, so coordinates
     * relative to the view would shift with each move.
     */
    public void touchDown(MotionEvent event) {
        startX = event.getRawX();
        startY = event.getRawY();

        mode = TouchMode.DRAG;
    }

    /**
     * spacing reads pointer indices 0 and 1, so the event must carry at least two pointers.
     */
    public void touchPointerDown(MotionEvent event) {
        mode = TouchMode.ZOOM;
        newDist = spacing(event);
        oldDist = spacing(event);
    }

    public void touchPointerUp(MotionEvent event) {
        mode = TouchMode.NONE;
    }

    /**
     * The listener sees the mode before it is reset, so it can tell a drag that ended (DRAG) from
     * a gesture whose second pointer already lifted (NONE).
     */
    public void touchUp(MotionEvent event) {
        if(mListener != null) { mListener.onEvent(event, mode, popupSize.getWidth(), popupSize.getHeight()); }
        mode = TouchMode.NONE;
    }

    /**
     * Pulls the popup back if it overflows the right or bottom edge, then raises negative values
     * to 0, so a popup larger than the screen is pinned at 0. Example: screen 1080 wide, width
     * 540, left 700 gives left 540. Nothing changes when the display size is unavailable.
     */
    private void setPopupPosition(float left, float top) {
        Point spoint = getDisplaySize();
        if(spoint != null) {
            if(popupSize.getWidth() + left > spoint.x) {
                left = spoint.x - popupSize.getWidth();
            }

            if(popupSize.getHeight() + top > spoint.y) {
                top = spoint.y - popupSize.getHeight();
            }

            if(left < 0) left = 0;
            if(top < 0) top = 0;

            popupSize.setPosition(left, top);
        }
    }

    /**
     * Moves by the delta since the previous event and then re-anchors startX/startY, so each event
     * applies only new motion. Because the anchor moves even when the position was clamped, motion
     * past an edge is dropped rather than stored.
     */
    public synchronized void touchMove(MotionEvent event) {
        if(getDisplaySize() != null) {
            if (TouchMode.DRAG == mode) {
                float diffX = event.getRawX() - startX;
                float diffY = event.getRawY() - startY;

                if (diffX != 0 || diffY != 0) {
                    setPopupPosition(popupSize.getLeft() + diffX, popupSize.getTop() + diffY);
                }

                startX = event.getRawX();
                startY = event.getRawY();

                resizePopupPlayView();
            }
        }
    }

    /**
     * Does nothing unless the parent reports it is open. Exceptions from updateViewLayout, such as
     * when the view is not attached, are caught and printed so a layout update cannot throw to the
     * caller.
     */
    public synchronized void resizePopupPlayView() {
        try {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) return;

            if (parentView.isOpened()) {
                setLayoutParamByPopupSize();
                wm.updateViewLayout(parentView, mParams);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void setLayoutParamByPopupSize() {
        mParams.x = (int) popupSize.getLeft();
        mParams.y = (int) popupSize.getTop();

        mParams.width = popupSize.getWidth();
        mParams.height = popupSize.getHeight();
    }

    /**
     * Euclidean distance between the first two pointers, in view coordinates.
     */
    private double spacing(MotionEvent event) {
        double x = event.getX(0) - event.getX(1);
        double y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }
}
