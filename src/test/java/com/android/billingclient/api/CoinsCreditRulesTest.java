/*
 * Robolectric tests that drive CoinsPlayActivity against a local Backend and check three places
 * coins can land: the backend's count, the count AppUserManager holds, and what stays owned on the
 * billing client. open waits until the product grid is filled, and tap clicks one grid position.
 * own makes a purchase owned before the screen sees it. Each test gets its own backend, which stop
 * shuts down.
 */
package com.android.billingclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.GridView;

import com.elvirio.library.manager.AppUserManager;
import com.elvirio.library.network.OkHttpManager;
import com.elvirio.library.utils.Tools;
import com.s.video.mature.Host;
import com.s.video.mature.R;
import com.s.video.mature.activity.CoinsPlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Crediting rules of the coins screen; a fresh backend and a new user (0 coins) for each. */
@RunWith(RobolectricTestRunner.class)
public class CoinsCreditRulesTest {
    private Backend backend;
    private String userId;

    @Before
    public void signIn() {
        backend = Host.backend();
        Host.signIn("zoe");
        // userId is read after signIn, so it is the id of the user just signed in.
        userId = AppUserManager.Instance().getUserId();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void freeProductIsCreditedOnce() throws InterruptedException {
        // Both screens load the list before the first claim, so the second screen still offers the
        // free product at position 0.
        Activity first = open(), second = open();
        tap(first, 0);
        assertTrue(Host.waitFor(first::isFinishing));
        Thread.sleep(2100); // past the toast gate
        tap(second, 0);
        assertTrue(Host.waitFor(() -> "This free product can't be received".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(second.isFinishing());
        // The backend and the held count agree at 100, so the second tap added nothing.
        assertEquals(100, backend.coins(userId));
        assertEquals(100, AppUserManager.Instance().coins());
        GridView again = open().findViewById(R.id.activity_coins_sale_pay_product_tv);
        assertEquals(4, again.getCount());
    }

    @Test
    public void alreadyOwnedPurchaseIsConsumedAndCredited() {
        Activity coins = open();
        // The purchase is owned before the tap, so the screen meets an existing purchase of the
        // SKU it is asked to buy.
        own(coins, "coins_1000");
        tap(coins, 3);
        assertTrue(Host.waitFor(coins::isFinishing));
        assertEquals(1000, backend.coins(userId));
        assertEquals(1000, AppUserManager.Instance().coins());
        // An empty owned list shows the purchase was consumed.
        assertTrue(owned(coins).isEmpty());
    }

    @Test
    public void checkNotTrueOffersRetryAndCreditsNothing() {
        Activity coins = open();
        Purchase redeemed = own(coins, "coins_2000");
        // Posting the purchase's JSON straight to the pay endpoint credits it outside the screen.
        // The screen's later check then meets a purchase that was already redeemed.
        new OkHttpManager().postSync(Tools.getCompleteUrl("api/pay/coins/android"), redeemed.getOriginalJson(), false);
        tap(coins, 4);
        // Instead of finishing, the screen shows a retry dialog.
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the positive button is pressed, a different dialog appears, so the retry also
        // fails.
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != retry));
        assertFalse(coins.isFinishing());
        // The held count stays 0 while the backend keeps the 2000 from the direct post, so the
        // screen credited nothing.
        assertEquals(0, AppUserManager.Instance().coins());
        assertEquals(2000, backend.coins(userId));
    }

    private static Activity open() {
        // setup() takes the activity through create, start and resume.
        Activity coins = Robolectric.buildActivity(CoinsPlayActivity.class).setup().get();
        GridView grid = coins.findViewById(R.id.activity_coins_sale_pay_product_tv);
        // The grid fills asynchronously. Waiting keeps a tap from landing on an empty grid.
        assertTrue(Host.waitFor(() -> grid.getCount() > 0));
        return coins;
    }

    private static void tap(Activity coins, int position) {
        ((GridView) coins.findViewById(R.id.activity_coins_sale_pay_product_tv)).performItemClick(null, position, 0);
    }

    /** A purchase left owned and unacknowledged on the Play account, as when the app stopped mid-purchase. */
    private static Purchase own(Activity activity, String sku) {
        BillingClient play = BillingClient.newBuilder(activity).setListener((result, purchases) -> { }).enablePendingPurchases().build();
        // paid is set only around launchBillingFlow and reset in finally, so a failed launch can't
        // leave later flows paid.
        BillingClient.paid = true;
        try {
            // The SkuDetails JSON holds only productId.
            play.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(new SkuDetails("{\"productId\":\"" + sku + "\"}")).build());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        } finally {
            BillingClient.paid = false;
        }
        return owned(activity).get(0);
    }

    private static java.util.List<Purchase> owned(Activity activity) {
        // Each call builds a new client. The query lists in-app purchases still owned, meaning not
        // consumed.
        return BillingClient.newBuilder(activity).enablePendingPurchases().build().queryPurchases(BillingClient.SkuType.INAPP);
    }
}
