/*
 * A hidden, centered white label on a translucent dark background that briefly shows a status
 * text; each show call resets a one-second timer that hides it again.
 */
package kr.ixtevio.lib.zoneplayer.gui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 볼륨/밝기처럼 잠깐 보여주는 상태 글자
 */
public class PlayerStatusView extends TextView {
	public static final int SHOW_TIME = 1000;

	private final Runnable hide = () -> setVisibility(View.GONE);

	public PlayerStatusView(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		setBackgroundColor(0x99000000);
		setGravity(Gravity.CENTER);
		setTextSize(20);
		setPadding(24, 12, 24, 12);
		setVisibility(View.GONE);
	}

	public void show(String text) {
		setText(text);
		setVisibility(View.VISIBLE);
		// Removing the pending hide first keeps rapid repeated calls visible until SHOW_TIME after
		// the last call, not the first.
		removeCallbacks(hide);
		postDelayed(hide, SHOW_TIME);
	}
}
