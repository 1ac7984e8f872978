/*
 * One end-to-end Robolectric test that goes from MainActivity's buy-coins entry to
 * CoinsPlayActivity. It buys the product at grid position 2 as a paid purchase. It expects the
 * screen to finish with a "Success" toast, 1500 coins on both the backend and AppUserManager, and
 * nothing left owned.
 */
package com.android.billingclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.elvirio.library.manager.AppUserManager;
import com.s.video.mature.Host;
import com.s.video.mature.R;
import com.s.video.mature.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** In the billing package: only test code here may switch the billing stand-in to paid. */
@RunWith(RobolectricTestRunner.class)
public class CoinsPaidPurchaseTest {

    @Test
    public void paidPurchaseIsConsumedCheckedAndCredited() {
        Backend backend = Host.backend();
        Host.signIn("anna");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.tap(main, R.id.fragment_me_buy_coins_view);
        Activity coins = Host.next();
        GridView grid = coins.findViewById(R.id.activity_coins_sale_pay_product_tv);
        // A new user sees five products, including the free one.
        assertTrue(Host.waitFor(() -> grid.getCount() == 5));

        // This is set before the click, so the flow the tap starts comes back paid.
        BillingClient.paid = true;
        grid.performItemClick(null, 2, 0);
        assertTrue(Host.waitFor(coins::isFinishing));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals(1500, backend.coins(AppUserManager.Instance().getUserId()));
        assertEquals(1500, AppUserManager.Instance().coins());
        // An empty owned list shows the purchase was consumed after being credited.
        assertTrue(BillingClient.newBuilder(main).enablePendingPurchases().build().queryPurchases(BillingClient.SkuType.INAPP).isEmpty());
        backend.stop();
    }
}
