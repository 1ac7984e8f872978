/*
 * XRecyclerView that exposes its header list, can start a load-more on demand, and stores a page
 * number for its callers.
 */
package com.s.video.mature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class AppRecyclerView extends XRecyclerView {
    /**
     * Starts at 0 and is only stored and returned here; callers advance it themselves.
     */
    private int currentPage;

    public AppRecyclerView(Context context) {
        super(context);
    }

    public AppRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AppRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    /**
     * Returns the inherited list itself, so adding or removing entries changes the view's own
     * headers.
     */
    public ArrayList<View> getHeaderViews() {
        return mHeaderViews;
    }

    /**
     * Turns load-more on and fires it at once instead of waiting for a scroll to the end. It marks
     * loading, shows the footer in its loading state and calls onLoadMore; with no listener it
     * only enables load-more.
     */
    public void loadInitMore() {
        loadingMoreEnabled = true;
        if (loadingMoreEnabled && mLoadingListener != null) {
            isLoadingData = true;
            mFootView.setVisibility(View.VISIBLE);
            if (mFootView instanceof LoadingMoreFooter) {
                ((LoadingMoreFooter) mFootView).setState(LoadingMoreFooter.STATE_LOADING);
            }
            mLoadingListener.onLoadMore();
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
