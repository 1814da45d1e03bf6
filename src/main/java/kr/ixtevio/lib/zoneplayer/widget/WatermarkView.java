/*
 * A half-transparent text overlay that stays hidden until a config is set, then jumps to a random
 * spot inside its parent. update() is meant to be called repeatedly; it moves the view at most
 * once per MOVE_INTERVAL of uptime, and not at all while the view is hidden.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Random;

import kr.ixtevio.lib.zoneplayer.data.WatermarkConfig;

/**
 * 영상 위 워터마크 글자. update() 마다 MOVE_INTERVAL 이 지났으면 다른 위치로 옮긴다.
 */
public class WatermarkView extends TextView {
	public static final long MOVE_INTERVAL = 5000;

	private final Random random = new Random();
	private long lastMoveTime;

	public WatermarkView(Context context) {
		super(context);
		setTextColor(0x80FFFFFF);
		setShadowLayer(2f, 1f, 1f, Color.BLACK);
		setVisibility(View.GONE);
	}

	public void setWatermarkConfigure(WatermarkConfig config) {
		if (config == null) {
			setVisibility(View.GONE);
			return;
		}
		setText(config.text);
		setVisibility(View.VISIBLE);
	}

	public void update() {
		long now = SystemClock.uptimeMillis();
		if (getVisibility() != View.VISIBLE || now - lastMoveTime < MOVE_INTERVAL) {
			return;
		}
		lastMoveTime = now;
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			// Math.max(1, …) keeps nextInt's bound positive when the view is as large as its
			// parent or larger, which pins it at 0 on that axis.
			setX(random.nextInt(Math.max(1, parent.getWidth() - getWidth())));
			setY(random.nextInt(Math.max(1, parent.getHeight() - getHeight())));
		}
	}
}
