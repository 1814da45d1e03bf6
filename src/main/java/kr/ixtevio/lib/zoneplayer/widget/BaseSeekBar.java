/*
 * A SeekBar whose progress is in milliseconds. It draws yellow ticks at bookmarked seconds and one
 * red tick at a furthest time on top of the normal bar. The bookmark and max-time setters change
 * state and call invalidate(). onDraw() then places each mark in proportion to getMax(), and
 * resetSeekBar() clears both kinds of mark.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.TreeSet;

/**
 * 북마크 위치(초)와 최대 재생 위치(ms)를 표시하는 SeekBar. 진행 값은 ms 이다.
 */
public class BaseSeekBar extends SeekBar {
	/**
	 * A TreeSet keeps bookmarks sorted and drops duplicates, so adding the same second twice draws
	 * only one tick.
	 */
	private final TreeSet<Integer> bookmarkSeconds = new TreeSet<>();
	private long maxTimeCur;
	private final Paint bookmarkPaint = new Paint();
	private final Paint maxTimePaint = new Paint();

	public BaseSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		bookmarkPaint.setColor(Color.YELLOW);
		maxTimePaint.setColor(Color.RED);
	}

	public void addDrawBookmark2(Context context, int seconds) {
		bookmarkSeconds.add(seconds);
		invalidate();
	}

	public void removeDrawBookmark2(int seconds) {
		bookmarkSeconds.remove(seconds);
		invalidate();
	}

	public void resetSeekBar() {
		bookmarkSeconds.clear();
		maxTimeCur = 0;
		invalidate();
	}

	public void setMaxTimeCur(long maxTime) {
		this.maxTimeCur = maxTime;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Until a length is set, no marks are drawn, which also avoids dividing by a zero max.
		if (getMax() <= 0) {
			return;
		}
		for (int seconds : bookmarkSeconds) {
			// Bookmarks are in seconds; multiplying by 1000L puts them on the millisecond scale
			// without int overflow.
			drawMark(canvas, seconds * 1000L, bookmarkPaint);
		}
		if (maxTimeCur > 0) {
			drawMark(canvas, maxTimeCur, maxTimePaint);
		}
	}

	private void drawMark(Canvas canvas, long time, Paint paint) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Math.min pins marks past the end to the right edge. For example, with max 600,000, time
		// 150,000 and a 400 px track, the tick sits 100 px after the left padding.
		float x = getPaddingLeft() + width * Math.min(1f, time / (float) getMax());
		float half = getHeight() / 4f;
		canvas.drawRect(x - 2, getHeight() / 2f - half, x + 2, getHeight() / 2f + half, paint);
	}
}
