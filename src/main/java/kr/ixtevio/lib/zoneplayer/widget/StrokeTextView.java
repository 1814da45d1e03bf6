package kr.ixtevio.lib.zoneplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 영상 위에서도 읽히도록 글자에 검은 테두리(그림자)를 둔 TextView
 */
public class StrokeTextView extends TextView {
	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setShadowLayer(3f, 1f, 1f, Color.BLACK);
	}
}
