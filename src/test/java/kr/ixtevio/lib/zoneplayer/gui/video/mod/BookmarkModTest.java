/*
 * Drives bookmarks through the player's own views: addAt seeks and clicks the add button, and the
 * list button opens a popup whose rows are read from its adapter. Each test checks the resulting
 * state against makeBookmarkList, the popup rows and the seek bar's private bookmarkSeconds set,
 * which is read by reflection. For downloaded play, it also checks the contents database.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import kr.ixtevio.lib.zoneplayer.PlayerHost;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadData;
import kr.ixtevio.lib.zoneplayer.service.database.ContentsDatabaseImpl;
import kr.ixtevio.lib.zoneplayer.widget.BaseSeekBar;

/** Bookmarks: the add and list buttons, the popup, the seek bar marks and, for downloaded play, the contents database. */
public class BookmarkModTest extends ModHost {

    /**
     * Bookmarks are kept as whole seconds. PlayerHost.advance(0) runs after the seek so the click
     * sees the new position, and again after the click before the caller asserts.
     */
    private void addAt(long millis) {
        player().seekTo(millis);
        PlayerHost.advance(0);
        activity.findViewById(R.id.player_bookmark).performClick();
        PlayerHost.advance(0);
    }

    private PopupWindow popup() {
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    private ListView list() {
        return popup().getContentView().findViewById(R.id.list_bookmark);
    }

    /**
     * Asks the adapter for a new row view at the position, with no view to reuse.
     */
    private View row(int position) {
        return list().getAdapter().getView(position, null, list());
    }

    private Set<Integer> marks() {
        BaseSeekBar seekBar = activity.findViewById(R.id.player_seek_bar);
        return ReflectionHelpers.getField(seekBar, "bookmarkSeconds");
    }

    @Test
    public void addListSeekAndDelete() {
        start("url=" + VIDEO);
        assertTrue(playing());
        activity.findViewById(R.id.player_bookmark_list).performClick();
        assertEquals(activity.getString(R.string.toast_message_no_bookmark), toast());

        addAt(30500);
        assertEquals(activity.getString(R.string.toast_message_add_bookmark), toast());
        addAt(12300);
        // 30500 and 12300 ms become seconds 30 and 12. makeBookmarkList keeps the order of adding,
        // while the popup below lists them ascending.
        assertEquals("30,12", activity.makeBookmarkList());
        assertEquals(Set.of(12, 30), marks());

        activity.findViewById(R.id.player_bookmark_list).performClick();
        PlayerHost.advance(0);
        assertTrue(popup().isShowing());
        assertEquals("00:00:12", ((TextView) row(0).findViewById(R.id.tv_bookmark_time)).getText().toString());
        // Row 1 is the 30 s bookmark; clicking it seeks there, which is checked within 200 ms.
        list().performItemClick(row(1), 1, 1);
        PlayerHost.advance(0);
        assertEquals(30000, player().currentTime(), 200);

        // Deleting row 0 removes second 12 from the list string, the seek bar marks and the
        // popup's adapter at once.
        row(0).findViewById(R.id.iv_bookmark_del).performClick();
        assertEquals("30", activity.makeBookmarkList());
        assertEquals(Set.of(30), marks());
        assertEquals(1, list().getAdapter().getCount());
        popup().getContentView().findViewById(R.id.iv_close).performClick();
        assertFalse(popup().isShowing());
    }

    @Test
    public void atMostTwentyAndOnePerSecond() {
        start("url=" + VIDEO);
        assertTrue(playing());
        addAt(5200);
        // 5900 ms falls in second 5 like 5200 ms, so it is refused with the already-bookmarked
        // toast.
        addAt(5900);
        assertEquals(activity.getString(R.string.toast_message_already_bookmark), toast());
        assertEquals("5", activity.makeBookmarkList());
        // Seconds 6 to 24 add 19 more, which reaches the limit of 20. Second 40 is then refused
        // and the count stays 20.
        for (int second = 6; second < 25; second++) {
            addAt(second * 1000);
        }
        assertEquals(20, activity.makeBookmarkList().split(",").length);
        addAt(40000);
        assertEquals(String.format(activity.getString(R.string.toast_message_over_bookmark_max), 20), toast());
        assertEquals(20, activity.makeBookmarkList().split(",").length);
    }

    @Test
    public void downloadedPlayKeepsThemInTheContentsDatabase() {
        ZoneDownloadData file = new ZoneDownloadData();
        for (String time : new String[] {"10", "20"}) {
            BookmarkData bookmark = new BookmarkData();
            bookmark.startTime = time;
            file.arrayListBookmark.add(bookmark);
        }
        int fileID = addFile(file);
        startDownloaded(fileID);
        assertTrue(playing());
        // Bookmarks stored with the file show as seek bar marks once the downloaded play starts.
        assertEquals(Set.of(10, 20), marks());
        addAt(35000);
        activity.findViewById(R.id.player_bookmark_list).performClick();
        PlayerHost.advance(0);
        // The rows run 10, 20, 35, so row 1 is second 20. Its deletion must reach both the
        // player's list and the file's record in the contents database.
        row(1).findViewById(R.id.iv_bookmark_del).performClick();
        assertEquals("10,35", activity.makeBookmarkList());
        assertEquals("10,35", ContentsDatabaseImpl.getInstance(activity).getFileInfoDetail(fileID).arrayListBookmark.stream()
                .map(b -> b.startTime).sorted().collect(Collectors.joining(",")));
    }
}
