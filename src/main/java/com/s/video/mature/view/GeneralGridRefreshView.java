/*
 * Grid form of GeneralRefreshView. It supplies a two-column AppGridLayoutManager in place of the
 * vertical list, and adds SpaceItemDecoration after the base setup.
 */
package com.s.video.mature.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.elvirio.library.application.App;
import com.s.video.mature.utils.AppGridLayoutManager;
import com.s.video.mature.utils.SpaceItemDecoration;

public class GeneralGridRefreshView extends GeneralRefreshView {

    public GeneralGridRefreshView(Context context) {
        super(context);
    }

    public GeneralGridRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GeneralGridRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GeneralGridRefreshView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new AppGridLayoutManager(App.mContext, 2);
    }

    /**
     * super runs first so the layout manager and adapter are set before the decoration is added.
     * Each call adds another decoration.
     */
    @Override
    public void initAppRecyclerView() {
        super.initAppRecyclerView();
        appRecyclerView.addItemDecoration(new SpaceItemDecoration());
    }
}
