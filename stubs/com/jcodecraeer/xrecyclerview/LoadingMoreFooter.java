// Stand-in for XRecyclerView (LoadingMoreFooter): the row after the list, a spinner and text while loading more.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class LoadingMoreFooter extends LinearLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;

    public LoadingMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView textView = new TextView(context);
        textView.setText("Loading...");
        addView(new ProgressBar(context));
        addView(textView);
        setState(STATE_COMPLETE);
    }

    public void setState(int state) {
        // Any state other than loading hides this row, whereas the library keeps its no-more state
        // (2) visible with a hint.
        setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
    }
}
