/*
 * RelativeLayout forced to a square: it takes the width its parent allows and uses it as an exact
 * height too, so children are laid out inside that square.
 */
package com.s.video.mature.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class ConstrainRelativeLayout extends RelativeLayout {
    public ConstrainRelativeLayout(Context context) {
        super(context);
    }

    public ConstrainRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstrainRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass only finds the width. The second pass hands children exact 300x300 specs
        // when the parent allows 300, whatever height the parent offered.
        super.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
