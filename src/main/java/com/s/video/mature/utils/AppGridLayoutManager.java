/*
 * Grid layout manager whose vertical scrolling can be switched off at run time through
 * setScrollEnabled; the constructors pass straight through to GridLayoutManager.
 */
package com.s.video.mature.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class AppGridLayoutManager extends GridLayoutManager {
    /**
     * Starts true, so a new instance scrolls like a plain GridLayoutManager until
     * setScrollEnabled(false) is called.
     */
    private boolean isScrollEnabled = true;

    public AppGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public AppGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public AppGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Both the flag and the parent must allow it, so a horizontal grid reports false whatever
        // the flag says.
        return isScrollEnabled && super.canScrollVertically();
    }
}
