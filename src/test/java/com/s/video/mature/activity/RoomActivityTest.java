/*
 * Exercises the rooms tab: opening a room from the list, the paged list of the room's users,
 * pull-to-refresh, calling a user from a row, and the coins offer shown when an account cannot
 * join. Paging is driven by real scroll and touch events on the AppRecyclerView. scroll() and
 * assertRows() wait for and check its page counter and item count.
 */
package com.s.video.mature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elvirio.library.network.OkHttpManager;
import com.elvirio.library.utils.Tools;
import com.google.android.material.tabs.TabLayout;
import com.s.video.mature.Host;
import com.s.video.mature.R;
import com.s.video.mature.view.AppRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class RoomActivityTest {

    /** The signed-in user's main screen, rooms tab, the room at the given row opened. */
    static FragmentActivity openRoom(String account, int row) {
        // Signs in before the main screen is built, so the rooms load for this account.
        Host.signIn(account);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.activity_main_tab_view)).getTabAt(1).select();
        RecyclerView rooms = main.findViewById(R.id.general_refresh_x_recycler_view);
        // Waits until the list is filled at least to position 6, whose name confirms that the
        // expected room list arrived.
        Host.waitFor(() -> rooms.findViewHolderForAdapterPosition(6) != null);
        assertEquals("Secret", ((TextView) rooms.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.video_list_item_name_tv)).getText());
        // Rooms sit one adapter position below their row index, so row 2 is adapter position 3.
        rooms.findViewHolderForAdapterPosition(row + 1).itemView.performClick();
        return (FragmentActivity) Host.next();
    }

    /** Scrolls the list to its top (-1) or end (1) and lets it settle; at the end it loads the next page, if any. */
    private static void scroll(AppRecyclerView list, int direction, int page) {
        // Targets position 0 for the top, or the last adapter item for the end.
        list.smoothScrollToPosition(direction < 0 ? 0 : list.getAdapter().getItemCount() - 1);
        // The list counts as settled when it can't move further that way, has stopped scrolling
        // and shows the wanted page; if that page never comes, as on the last page, waitFor gives
        // false and the caller's later checks decide.
        Host.waitFor(() -> !list.canScrollVertically(direction) && list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && list.getCurrentPage() == page);
    }

    @Test
    public void roomPagesItsUsersAndCallsOne() {
        Backend backend = Host.backend();
        // Signs in twenty fan accounts in turn, each posting the same base-info update; the room
        // then lists 21 users over two pages, as the counts below show.
        for (int i = 1; i <= 20; i++) {
            Host.signIn("fan" + i);
            new OkHttpManager().postSync(Tools.getCompleteUrl("api/person/center/set/base_info"), "{\"detailList\":[{\"code\":4,\"type\":1,\"value\":\"\"}]}", false);
        }
        // Granted up front, so the row tap at the end opens the call link without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity room = openRoom("anna", 2);
        assertEquals("Lolita", ((TextView) room.findViewById(R.id.header_layout_content_tv)).getText());
        AppRecyclerView users = room.findViewById(R.id.general_refresh_x_recycler_view);
        Host.waitFor(() -> users.getCurrentPage() == 1);
        assertRows(users, 1, 20);

        scroll(users, 1, 2);
        // Page 2 brings the total to 21 rows, and one extra item gives 22.
        assertRows(users, 2, 21);
        // page 2 of 2 was the last: the end asks for no page 3
        scroll(users, 1, 3);
        assertRows(users, 2, 21);

        // pulling down at the top reloads page 1

        scroll(users, -1, 2);
        long t = SystemClock.uptimeMillis();
        // A drag from y 100 to 500 in 20 px steps, 20 moves over 600 ms, pulls the list down far
        // enough to start the reload.
        users.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 500; y += 20) {
            users.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        users.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
        Host.waitFor(() -> users.getCurrentPage() == 1);
        assertRows(users, 1, 20);

        // Position 1 is the first user row after the refresh; tapping it opens a VideoCall link
        // for user 10003.
        users.findViewHolderForAdapterPosition(1).itemView.performClick();
        Uri call = Host.nextIntent().getData();
        assertEquals("/VideoCall/params", call.getPath());
        assertEquals("10003", call.getQueryParameter("userId"));
        backend.stop();
    }

    /** The list shows the page and the rows, with the load-more footer only before the last page. */
    private static void assertRows(AppRecyclerView users, int page, int rows) {
        // Runs pending main-looper work so the count reflects the last load; page 1 has one more
        // extra item than later pages, so 20 rows give 22 items there and 21 rows give 22 on page
        // 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, users.getCurrentPage());
        assertEquals(rows + (page == 1 ? 2 : 1), users.getAdapter().getItemCount());
    }

    @Test
    public void tooFewCoinsForTheRoomOffersCoins() {
        Backend backend = Host.backend();
        // zed opens the first room and meets the coins offer instead of the user list.
        FragmentActivity room = openRoom("zed", 0);
        DialogFragment offer = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("roomCoinsDialog");
        TextView content = offer.getDialog().findViewById(R.id.dialog_room_coins_content_tv);
        assertEquals("Over 100 coins U can join, we don't charge.", content.getText().toString());
        offer.getDialog().findViewById(R.id.dialog_room_coins_confirm_view).performClick();
        assertEquals(CoinsPlayActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
        // Confirming the offer opens the coins screen and closes the room.
        assertTrue(room.isFinishing());
        backend.stop();
    }
}
