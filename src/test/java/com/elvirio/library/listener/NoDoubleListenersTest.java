/*
 * Tests for the click-throttling listeners: within the delay only the first click passes, and
 * after it a click passes again. JUnit builds a new instance for each test, so clicks starts at 0
 * in both.
 */
package com.elvirio.library.listener;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoDoubleListenersTest {

    private int clicks;

    @Test
    public void clickPassesOnlyAfterTheDelay() throws Exception {
        View view = new View(RuntimeEnvironment.getApplication());
        // The delay is 200 ms, so the 250 ms sleep below must stay longer than it.
        NoDoubleClickListener listener = new NoDoubleClickListener(200) {
            @Override
            public void onNoDoubleClick(View v) {
                clicks++;
            }
        };
        listener.onClick(view);
        // This click comes well inside the 200 ms delay and is dropped.
        listener.onClick(view);
        assertEquals(1, clicks);
        Thread.sleep(250);
        listener.onClick(view);
        assertEquals(2, clicks);
    }

    @Test
    public void itemClicksShareOneTimer() {
        NoDoubleItemClickListener listener = new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                clicks++;
            }
        };
        listener.onItemClick(null, null, 0, 0);
        // A different position and id is still dropped, so one timer covers the whole listener,
        // not each item.
        listener.onItemClick(null, null, 1, 1);
        assertEquals(1, clicks);
    }
}
