/*
 * Lists subtitle language names in the platform's one-line list layout. For an out-of-range
 * position it answers null instead of letting ArrayAdapter throw.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 자막 언어 목록. 없는 위치는 null 을 돌려준다.
 */
public class SubtitlesLangAdapter extends ArrayAdapter<String> {
	public SubtitlesLangAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}

	@Override
	public String getItem(int position) {
		return position >= 0 && position < getCount() ? super.getItem(position) : null;
	}
}
