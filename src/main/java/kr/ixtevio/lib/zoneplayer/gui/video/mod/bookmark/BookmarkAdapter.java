/*
 * Backs the bookmark ListView with a list kept in BookmarkData's natural order; setList and
 * addBookmarkItem re-sort it. It tracks the largest bookmark index seen, so callers can give a new
 * bookmark the next free index. Each row shows the bookmark's start time, stored as a string of
 * seconds, as an hour-style time. The row's delete icon removes its bookmark, reports the removal
 * to the listener and refreshes the list. addBookmarkItem refuses a bookmark whose start time is
 * already in the list.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.mod.bookmark;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.util.Lib;

public class BookmarkAdapter extends BaseAdapter {

	private LayoutInflater li;
	private ArrayList<BookmarkData> mBookmarkList;
	/**
	 * -1 while no bookmark is known, so the first new bookmark gets index 0.
	 */
	private int maxId = -1;

	public BookmarkAdapter(Context context, BookmarkAdapterListener listener) {
		mBookmarkList = new ArrayList<BookmarkData>();
		this.listener = listener;
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void patchSortBookmarkList() {
		Collections.sort(mBookmarkList);
	}

	@Override
	public int getCount() {
		return mBookmarkList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null instead of throwing.
		if (getCount() > position) {
			return mBookmarkList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		BookmarkData bookmarkData = (BookmarkData) getItem(position);
		return bookmarkData.index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		TextView tvBookmarkTime;
		ImageView ivBookmarkDel;

		// New rows cache their child views in a ViewHolder tag; recycled rows read them back
		// instead of searching the layout again.
		if (convertView == null) {
			row = li.inflate(R.layout.row_bookmark, parent, false);
			View layoutRow = row.findViewById(R.id.layout_row);
			tvBookmarkTime = row.findViewById(R.id.tv_bookmark_time);
			ivBookmarkDel = row.findViewById(R.id.iv_bookmark_del);
			ViewHolder viewHolder = new ViewHolder(layoutRow, tvBookmarkTime, ivBookmarkDel);
			row.setTag(viewHolder);
		} else {
			row = convertView;
			final ViewHolder viewHolder = (ViewHolder) row.getTag();
			tvBookmarkTime = viewHolder.tvBookmarkTime;
			ivBookmarkDel = viewHolder.ivBookmarkDel;
		}

		// The tag holds the bookmark's index rather than the row position. When clicked, the code
		// searches the current list for that index, so sorting or removals after binding still
		// find the right bookmark.
		ivBookmarkDel.setTag(((BookmarkData) getItem(position)).index);
		ivBookmarkDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					int bookmarkIndex = (Integer) v.getTag();
					int findIndex = -1;
					for (int i = 0; i < mBookmarkList.size(); i++) {
						if (mBookmarkList.get(i).index == bookmarkIndex) {
							findIndex = i;
							break;
						}
					}
					if (findIndex > -1) {
						BookmarkData bookmarkData = (BookmarkData) getItem(findIndex);
						mBookmarkList.remove(findIndex);
						// The listener receives the position the bookmark had before removal.
						listener.onRemove(findIndex, bookmarkData);
						notifyDataSetChanged();
					}
				}
			}
		});

		String time = ((BookmarkData) getItem(position)).startTime;
		int mSec = 0;
		try {
			// startTime is in seconds; "75" becomes 75000 ms. An unparseable value stays 0 and
			// shows as zero time.
			mSec = 1000 * Integer.parseInt(time);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		tvBookmarkTime.setText(Lib.getHourTimeFormat(mSec));

		return row;
	}

	public int size() {
		return this.getCount();
	}

	public synchronized void setList(List<BookmarkData> bookmarks) {
		// The maximum is computed in a local first and stored only after the list is replaced; an
		// empty input sets it to -1.
		int maxId = -1;
		for (BookmarkData bookmark : bookmarks) {
			if (bookmark.index > maxId) {
				maxId = bookmark.index;
			}
		}
		mBookmarkList.clear();
		mBookmarkList.addAll(bookmarks);
		this.maxId = maxId;
		patchSortBookmarkList();
	}

	public synchronized int getMaxId() {
		return maxId;
	}

	/**
	 * Replaces the list but keeps maxId, so later indexes continue from the old maximum.
	 */
	public void clear() {
		mBookmarkList = new ArrayList<BookmarkData>();
		notifyDataSetChanged();
	}

	public boolean addBookmarkItem(BookmarkData bookmark) {
		int posOfList = -1;
		for (int index = 0; index < mBookmarkList.size(); index++) {
			// Bookmarks count as duplicates when their startTime strings are equal;
			// TextUtils.equals also treats two null times as equal.
			if (TextUtils.equals(mBookmarkList.get(index).startTime, bookmark.startTime)) {
				posOfList = index;
				break;
			}
		}
		if (posOfList != -1) {
			return false;
		} else {
			if (bookmark.index > maxId) {
				maxId = bookmark.index;
			}
			mBookmarkList.add(bookmark);
			notifyDataSetChanged();
			patchSortBookmarkList();
			return true;
		}
	}

	private BookmarkAdapterListener listener;

	public interface BookmarkAdapterListener {
		public void onSelect(int position, BookmarkData bookmarkData);

		public void onRemove(int position, BookmarkData bookmarkData);
	}

	private class ViewHolder {
		View layoutRow;
		TextView tvBookmarkTime;
		ImageView ivBookmarkDel;

		ViewHolder(View layoutRow, TextView tvBookmarkTime, ImageView ivBookmarkDel) {
			this.layoutRow = layoutRow;
			this.tvBookmarkTime = tvBookmarkTime;
			this.ivBookmarkDel = ivBookmarkDel;
		}
	}

}
