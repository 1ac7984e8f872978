/*
 * Applies the same throttle to list item clicks with a fixed 1000 ms gap. onItemClick forwards to
 * onNoDoubleItemClick only when more than a second has passed since the last forwarded click.
 */
package com.elvirio.library.listener;

import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

public abstract class NoDoubleItemClickListener implements  AdapterView.OnItemClickListener{


    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        long currentTime = Calendar.getInstance().getTimeInMillis();

        // lastClickTime starts at 0, so the first click passes, and rejected clicks do not restart
        // the one-second window.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {

            lastClickTime = currentTime;

            onNoDoubleItemClick(adapterView,view,position,id);

        }
    }


    public abstract void onNoDoubleItemClick(AdapterView<?> adapterView, View view, int position, long id);
}
