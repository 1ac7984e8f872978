/*
 * Drops taps that come too soon after the last accepted one: onClick compares wall-clock time with
 * lastClickTime and forwards only spaced taps to the subclass's onNoDoubleClick.
 */
package com.elvirio.library.listener;

import android.view.View;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener {

    private int minClickDelayTime = 500;
    private long lastClickTime = 0;

    public NoDoubleClickListener() {

    }

    public NoDoubleClickListener(int minClickDelayTime) {
        this.minClickDelayTime = minClickDelayTime;
    }

    @Override
    public void onClick(View view) {

        long currentTime = Calendar.getInstance().getTimeInMillis();

        // The test is strictly greater: with the default 500 ms, a tap 500 ms after the last
        // accepted one is dropped and one at 501 ms passes. Dropped taps leave lastClickTime
        // unchanged.
        if (currentTime - lastClickTime > minClickDelayTime) {

            lastClickTime = currentTime;

            onNoDoubleClick(view);

        }

    }

    public abstract void onNoDoubleClick(View v);

}
