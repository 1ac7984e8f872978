/*
 * Checks that picking a coin product from the random-match coins button, when the payment does not
 * complete, credits nothing. The coins screen loads five products and a balance of 1000. After a
 * product tap the test expects a "Payment failed" toast, the screen still open, and 1000 coins
 * both on the backend and in the local user record.
 */
package com.s.video.mature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.elvirio.library.manager.AppUserManager;
import com.s.video.mature.Host;
import com.s.video.mature.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class CoinsUnpaidPurchaseTest {

    @Test
    public void unpaidPurchaseFromRandomMatchCreditsNothing() {
        Backend backend = Host.backend();
        Host.signIn("anna");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.tap(main, R.id.fragment_random_match_coins_ib);
        Activity coins = Host.next();
        GridView grid = coins.findViewById(R.id.activity_coins_sale_pay_product_tv);
        TextView balance = coins.findViewById(R.id.activity_coins_sale_pay_number_tv);
        // Both the grid and the balance fill asynchronously, so the wait needs both conditions.
        // Reading the balance earlier would compare "1000" with empty text.
        assertTrue(Host.waitFor(() -> grid.getCount() == 5 && balance.length() > 0));
        assertEquals("1000", balance.getText().toString());

        // Position 2 is the third of the five products. The null view is enough because the item
        // click listener receives the position and id directly.
        grid.performItemClick(null, 2, 0);
        assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
        assertFalse(coins.isFinishing());
        // The server balance and the local balance are checked separately, so a credit applied on
        // only one side still fails the test.
        assertEquals(1000, backend.coins(AppUserManager.Instance().getUserId()));
        assertEquals(1000, AppUserManager.Instance().coins());
        backend.stop();
    }
}
