/*
 * Spaces the items of a two-column grid: every item gets a bottom gap, and its left and right gaps
 * swap between even and odd adapter positions.
 */
package com.s.video.mature.utils;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elvirio.library.application.App;
import com.s.video.mature.R;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space5DP;
    private int space10DP;


    public SpaceItemDecoration() {
        Resources resources = App.mContext.getResources();
        space5DP = resources.getDimensionPixelOffset(R.dimen.item_5);
        space10DP = resources.getDimensionPixelOffset(R.dimen.item_10);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space10DP;
        // Position 4 gives column 0 (item_5 on the left, item_10 on the right) and position 5
        // gives column 1 (mirrored). A view with no adapter position yields -1 % 2 = -1, which
        // falls into the column-1 branch.
        int column = parent.getChildAdapterPosition(view) % 2;
        outRect.left = column == 0 ? space5DP : space10DP;
        outRect.right = column == 0 ? space10DP : space5DP;

    }
}
