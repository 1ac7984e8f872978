/*
 * Checks the main screen. There must be three tabs, each with an icon, a tag holding its drawable
 * id, and the matching page fragment. Selecting the room tab and then reselecting it posts one
 * MainTabType.Anchor on the event bus. A room opens from the list. The first back press shows an
 * exit toast, and the second closes both main and the room.
 */
package com.s.video.mature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.elvirio.library.manager.EventBusManager;
import com.google.android.material.tabs.TabLayout;
import com.s.video.mature.Host;
import com.s.video.mature.R;
import com.s.video.mature.entity.MainTabType;
import com.s.video.mature.fragment.MeFragment;
import com.s.video.mature.fragment.RandomMatchFragment;
import com.s.video.mature.fragment.RoomListFragment;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Collects, in arrival order, the tab events the bus delivers to this test object.
     */
    public final List<MainTabType> posted = new ArrayList<>();

    /**
     * The bus calls this for each posted MainTabType once the test has registered itself.
     */
    @Subscribe
    public void onTab(MainTabType type) {
        posted.add(type);
    }

    @Test
    public void threeTabsRoomsReselectAndBackTwiceClosesEverything() {
        Backend backend = Host.backend();
        Host.signIn("anna");
        // With a user already signed in, the launcher leads straight to main.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        MainActivity main = (MainActivity) Host.next();
        TabLayout tabs = main.findViewById(R.id.activity_main_tab_view);
        int[] icons = {R.drawable.tab1_style, R.drawable.tab2_style, R.drawable.tab3_style};
        Class<?>[] pages = {RandomMatchFragment.class, RoomListFragment.class, MeFragment.class};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertNotNull(tabs.getTabAt(i).getIcon());
            // Each tab's tag holds its drawable resource id, so the icons can be checked by id.
            assertEquals(icons[i], tabs.getTabAt(i).getTag());
            assertTrue(pages[i].isInstance(main.pagerAdapter.getItem(i)));
        }

        // Events are collected only from here on. A select followed by a reselect of tab 1 yields
        // exactly one Anchor event.
        EventBusManager.Instance().register(this);
        tabs.getTabAt(1).select();
        tabs.getTabAt(1).select();
        assertEquals(List.of(MainTabType.Anchor), posted);

        RecyclerView rooms = main.findViewById(R.id.general_refresh_x_recycler_view);
        // The test waits for the second room row to be laid out before clicking it.
        Host.waitFor(() -> rooms.findViewHolderForAdapterPosition(1) != null);
        rooms.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity room = Host.next();
        // The first back press shows the exit toast and keeps main open.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Press again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The second back press finishes main and also the room opened from it.
        assertTrue(main.isFinishing() && room.isFinishing());
        backend.stop();
    }
}
