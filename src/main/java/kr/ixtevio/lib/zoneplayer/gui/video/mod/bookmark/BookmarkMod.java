/*
 * Connects the player's bookmark buttons, a popup bookmark list, the seek bar markers and the
 * contents database. initView creates the adapter and popup, so it must run before reset or
 * initList. initList loads the bookmarks of the current ZonePlayerData and draws a seek bar marker
 * for each. Adding a bookmark takes the current position in seconds, enforces a limit of 20,
 * rejects duplicates and updates the adapter, the data's list, the seek bar and, for downloaded or
 * local playback, the database. Deleting a bookmark through the adapter undoes the same steps.
 * Selecting a bookmark seeks the player to it.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.mod.bookmark;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.IndexData;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.gui.video.activity.Yesterday2Activity;
import kr.ixtevio.lib.zoneplayer.service.database.ContentsDatabaseImpl;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.widget.BaseSeekBar;

public class BookmarkMod {
	
	private Yesterday2Activity activity;
	private ContentsDatabaseImpl contentsDatabase;
	
	private View mBookmarkAddBtnView;
	private View mBookmarkListBtnView;
	private PopupWindow mPwBookmark;
	
	private BaseSeekBar baseSeekBar;
	private BookmarkAdapter bookmarkAdapter;
	private ZonePlayerData data;

	public BookmarkMod(Yesterday2Activity activity, ContentsDatabaseImpl contentsDatabase, BaseSeekBar baseSeekBar) {
		this.activity = activity;
		this.contentsDatabase = contentsDatabase;
		this.baseSeekBar = baseSeekBar;
	}

	/**
	 * Clears the markers and empties the list with null data, which afterwards makes adding return
	 * early.
	 */
	public void reset() {
		baseSeekBar.resetSeekBar();
		this.initList(null, new ArrayList<BookmarkData>(), new ArrayList<IndexData>());
	}

	public void initView() {
		mBookmarkAddBtnView = activity.findViewById(R.id.player_bookmark);
		mBookmarkAddBtnView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddBookmark();
			}
		});
		mBookmarkListBtnView = activity.findViewById(R.id.player_bookmark_list);
		mBookmarkListBtnView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onToggleBookmarkList();
			}
		});

		bookmarkAdapter = new BookmarkAdapter(activity, new BookmarkAdapter.BookmarkAdapterListener() {

			@Override
			public void onSelect(int position, BookmarkData bookmarkData) {
				selectedBookmark(position, bookmarkData);
			}

			@Override
			public void onRemove(int position, BookmarkData bookmarkData) {
				deleteBookmark(position, bookmarkData);
			}
		});
		// The popup's size comes from dimension resources; its content view is set at the end of
		// initView.
		mPwBookmark = new PopupWindow(getResources().getDimensionPixelSize(R.dimen.popup_width),
				getResources().getDimensionPixelSize(R.dimen.popup_height));
		LayoutInflater inflater = LayoutInflater.from(activity.getApplication());
		View popupBookmarkView = inflater.inflate(R.layout.popup_bookmark, null);

		popupBookmarkView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleBookmarkPopup();
			}
		});

		ListView listBookmark = popupBookmarkView.findViewById(R.id.list_bookmark);
		listBookmark.setAdapter(bookmarkAdapter);
		listBookmark.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				BookmarkData bookmarkData = (BookmarkData) bookmarkAdapter.getItem(position);
				// Passes the bookmark's index as the position; selectedBookmark seeks by startTime
				// only.
				selectedBookmark(bookmarkData.index, bookmarkData);
			}
		});

		mPwBookmark.setContentView(popupBookmarkView);
	}
	
	public void initList(ZonePlayerData data, ArrayList<BookmarkData> arrayListBookmarkData, ArrayList<IndexData> initAllObject) {
		this.data = data;
		// The adapter is loaded before the markers are drawn, so the list is filled even if some
		// times fail to parse.
		bookmarkAdapter.setList(arrayListBookmarkData);

		if (baseSeekBar != null && arrayListBookmarkData.size() > 0) {
			for (BookmarkData tempBookMarkData : arrayListBookmarkData) {
				try {
					// A bad startTime skips only that bookmark's marker.
					baseSeekBar.addDrawBookmark2(activity.getApplicationContext(), Integer.parseInt(tempBookMarkData.startTime));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void selectedBookmark(int position, BookmarkData bookmarkData) {
		DogPlayer p = activity.getPlayer();
		if (p == null) {
			return;
		}
		try {
			// startTime in seconds becomes milliseconds; "75" seeks to 75000.
			p.seekTo(Integer.parseInt(bookmarkData.startTime) * 1000);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteBookmark(int position, BookmarkData bookmarkData) {
		if (this.data != null) {
			// Removal from the data list matches by BookmarkData equality.
			data.arrayListBookmark.remove(bookmarkData);
		}
		int bookmarkTime = 0;
		try {
			// If the time cannot be parsed, the method returns before the seek bar marker and the
			// database row are removed.
			bookmarkTime = Integer.parseInt(bookmarkData.startTime);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		baseSeekBar.removeDrawBookmark2(bookmarkTime);
		// Deletion reaches the database only for downloaded playback, while adding also covers
		// local files.
		if (activity.isDownloadPlay()) {
			try {
				contentsDatabase.deleteBookmarkData(Integer.parseInt(this.data.fileID), bookmarkData);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	private void onAddBookmark() {
		DogPlayer p = activity.getPlayer();
		ZonePlayerData fileData = this.data;
		if (p == null) {
			return;
		}
		if (fileData == null) {
			return;
		}
		// Keeps the overlay visible for 8000 ms, including when the add is refused.
		activity.showOverlay(8000);

		// At exactly 20 bookmarks, the toast shows the limit and nothing is added.
		if (bookmarkAdapter.size() == 20) {
			activity.toast(String.format(getResources().getString(R.string.toast_message_over_bookmark_max), 20));
			return;
		}

		long now = p.currentTime();
		BookmarkData dataSelected = new BookmarkData();
		dataSelected.title = getResources().getString(R.string.bookmark);
		// The position goes from ms to whole seconds; 75400 ms is stored as "75".
		dataSelected.startTime = Long.toString(now / 1000);
		dataSelected.flag = "1";
		// The new bookmark's index is one above the largest seen; with no bookmarks, maxId is -1,
		// so the index is 0.
		dataSelected.index = bookmarkAdapter.getMaxId() + 1;

		// Returns false for a duplicate start second, which leads to the "already bookmarked"
		// toast.
		if (bookmarkAdapter.addBookmarkItem(dataSelected)) {
			if (fileData != null) {
				fileData.arrayListBookmark.add(dataSelected);
			}
			baseSeekBar.addDrawBookmark2(activity.getApplicationContext(), (int) now / 1000);
			activity.toast(getResources().getString(R.string.toast_message_add_bookmark));
			if (activity.isDownloadPlay() || p.isLocalFile()) {
				try {
					contentsDatabase.addBookmarkData(Integer.parseInt(fileData.fileID), dataSelected);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			bookmarkAdapter.notifyDataSetChanged();
		} else {
			activity.toast(getResources().getString(R.string.toast_message_already_bookmark));
		}
	}

	private void onToggleBookmarkList() {
		activity.showOverlay(8000);
		// With no bookmarks, only a toast is shown and the popup stays closed.
		if (bookmarkAdapter.size() == 0) {
			activity.toast(getResources().getString(R.string.toast_message_no_bookmark));
			return;
		}
		toggleBookmarkPopup();
		bookmarkAdapter.notifyDataSetChanged();
	}

	private void toggleBookmarkPopup() {
		if (mPwBookmark != null) {
			if (mPwBookmark.isShowing()) {
				mPwBookmark.dismiss();

			} else {
				mPwBookmark.showAtLocation(mBookmarkListBtnView, Gravity.CENTER, 0, 0);
				// The refresh is posted so it runs after the popup has been shown.
				activity.playerHandler.post(new Runnable() {
					@Override
					public void run() {
						bookmarkAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	}
	
	private Resources getResources() {
		return activity.getResources();
	}

}
