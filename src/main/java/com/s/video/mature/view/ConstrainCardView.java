/*
 * CardView forced to a square whose side is the width the parent allows; the height spec is
 * ignored.
 */
package com.s.video.mature.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

public class ConstrainCardView extends CardView {
    public ConstrainCardView(Context context) {
        super(context);
    }

    public ConstrainCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstrainCardView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Records the default sizes to read the width, then measures again with that width as an
        // exact spec on both axes. For example, width EXACTLY 300 with height AT_MOST 1000 gives
        // 300x300, and an UNSPECIFIED width gives 0x0.
        super.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
