/*
 * Adds a helper that opens CoinsPlayActivity from App.mContext; FLAG_ACTIVITY_NEW_TASK lets
 * startActivity work when that context is not an Activity.
 */
package com.s.video.mature.utils;

import android.content.Intent;

import com.elvirio.library.application.App;
import com.s.video.mature.activity.CoinsPlayActivity;

public class Tools extends com.elvirio.library.utils.Tools {
    public static void startPlayCoinsActivity(){
        Intent intent = new Intent(App.mContext, CoinsPlayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.mContext.startActivity(intent);
    }
}
