/*
 * ImageView forced to a square: the allowed width becomes the height as well, so the image is laid
 * out in a box as tall as it is wide.
 */
package com.s.video.mature.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class ConstrainImageView extends ImageView {
    public ConstrainImageView(Context context) {
        super(context);
    }

    public ConstrainImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstrainImageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize(0, spec) returns the spec size for EXACTLY or AT_MOST and 0 for
        // UNSPECIFIED. For example, a parent giving 240 wide measures the view at 240x240.
        super.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
