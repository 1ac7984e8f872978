package com.s.video.mature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.elvirio.library.manager.AppUserManager;
import com.s.video.mature.Host;
import com.s.video.mature.R;
import com.s.video.mature.entity.ProductOutInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class CoinsFreeClaimTest {

    @Test
    public void freeProductFromMeTabIsCredited() {
        Backend backend = Host.backend();
        Host.signIn("zoe");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.tap(main.get(), R.id.fragment_me_buy_coins_view);
        Activity coins = Host.next();
        GridView grid = coins.findViewById(R.id.activity_coins_sale_pay_product_tv);
        // The products arrive asynchronously, so the test polls until the grid holds all five.
        assertTrue(Host.waitFor(() -> grid.getCount() == 5));
        assertTrue(((ProductOutInfo) grid.getItemAtPosition(0)).isFreeFlag());

        // The click is made without a view, at position 0 with id 0.
        grid.performItemClick(null, 0, 0);
        // The claim completes off the test's thread, so the test waits for the coins screen to
        // finish.
        assertTrue(Host.waitFor(coins::isFinishing));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals(100, backend.coins(AppUserManager.Instance().getUserId()));
        // The balance label is only checked after a pause and resume, which is when the Me tab
        // shows the new 100-coin balance.
        main.pause().resume();
        assertEquals("My Balance: 100coins", ((TextView) main.get().findViewById(R.id.fragment_me_coins_tv)).getText().toString());
        backend.stop();
    }
}
