/*
 * Circular progress ring: a thin full circle in the unreached color, with a thicker arc in the
 * reached color starting at the top and sweeping clockwise. Sizes and colors start from dp
 * defaults and are overridden by any XML attributes; onMeasure then fits a square and recomputes
 * the radius. Each time the sweep nears a full turn the two colors swap roles, so the next lap
 * draws the unreached color over a full reached circle. With startProgressAnimator this gives an
 * endless fill-and-empty loop.
 */
package com.s.video.mature.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.s.video.mature.R;

public class CircleProgressBar extends ProgressBar {
    private Paint mPaint;
    private RectF mArcRectF;
    private int mReachedHeight;
    private int mReachedColor;
    private int mUnReachedHeight;
    private int mUnReachedColor;
    private int mRadius;
    private int mMaxStrokeWidth;
    /**
     * Progress used for drawing, written by setProgress and the animator; it is kept apart from
     * ProgressBar's own progress value.
     */
    private int progress;
    /**
     * false draws the unreached circle under a reached arc, and true swaps the colors; it flips
     * each time the sweep passes 350 degrees.
     */
    private boolean isConvert = false;
    /**
     * Holds the sweep drawn on the previous frame. A value of 360 means the full ring was already
     * drawn, so the flip happens once per lap instead of on every frame above 350.
     */
    private int lastSweepAngle;
    private ValueAnimator valueAnimator;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaultAttrs(context);
        initCustomAttrs(context, attrs);
        // Computed after the custom attributes so that XML stroke widths count; it is used both
        // for measuring and for the half-stroke inset when drawing.
        mMaxStrokeWidth = Math.max(mReachedHeight, mUnReachedHeight);
    }

    private void initDefaultAttrs(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mRadius = dp2px(context, 16);
        mReachedHeight = dp2px(context, 2);
        mUnReachedHeight = dp2px(context, 1);
        mReachedColor = Color.parseColor("#70A800");
        mUnReachedColor = Color.parseColor("#CCCCCC");
    }

    private void initCustomAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        // getIndexCount covers only the attributes actually set, so any unset attribute keeps its
        // value from initDefaultAttrs.
        int attrCount = typedArray.getIndexCount();
        for (int i = 0; i < attrCount; ++i) {
            int attr = typedArray.getIndex(i);
            initAttr(attr, typedArray);
        }
        typedArray.recycle();
    }

    protected void initAttr(int attr, TypedArray typedArray) {
        if (attr == R.styleable.CircleProgressBar_radius) {
            mRadius = typedArray.getDimensionPixelOffset(attr, mRadius);
        } else if (attr == R.styleable.CircleProgressBar_reachedColor) {
            mReachedColor = typedArray.getColor(attr, mReachedColor);
        } else if (attr == R.styleable.CircleProgressBar_reachedHeight) {
            mReachedHeight = typedArray.getDimensionPixelOffset(attr, mReachedHeight);
        } else if (attr == R.styleable.CircleProgressBar_unReachedColor) {
            mUnReachedColor = typedArray.getColor(attr, mUnReachedColor);
        } else if (attr == R.styleable.CircleProgressBar_unReachedHeight) {
            mUnReachedHeight = typedArray.getDimensionPixelOffset(attr, mUnReachedHeight);
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: radius 32px, strokes 4px and 2px and no padding give expect 68. With an exact
        // 100x80 space the view becomes 80x80, and mRadius becomes (80 - 4) / 2 = 38.
        int expect = 2 * mRadius + mMaxStrokeWidth + getPaddingLeft() + getPaddingRight();
        int width = resolveSize(expect, widthMeasureSpec);
        int height = resolveSize(expect, heightMeasureSpec);
        int realWidth = Math.min(width, height);
        mRadius = (realWidth - getPaddingLeft() - getPaddingRight() - mMaxStrokeWidth) / 2;
        if (mArcRectF == null) {
            mArcRectF = new RectF();
        }
        // The rect sits at the origin because onDrawCircle first translates the canvas to the
        // padded, half-stroke-inset corner.
        mArcRectF.set(0, 0, mRadius * 2, mRadius * 2);
        setMeasuredDimension(realWidth, realWidth);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        onDrawCircle(canvas);
    }

    private void onDrawCircle(Canvas canvas) {
        canvas.save();
        // Inset by half the widest stroke so that a stroke centred on the circle path is not
        // clipped at the view's edges.
        canvas.translate(getPaddingLeft() + mMaxStrokeWidth / 2, getPaddingTop() + mMaxStrokeWidth / 2);

        if (!isConvert) {
            //draw unreaded bar
            mPaint.setColor(mUnReachedColor);
            mPaint.setStrokeWidth(mUnReachedHeight);
            canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);

            mPaint.setColor(mReachedColor);
            mPaint.setStrokeWidth(mReachedHeight);
            // Example with max 100: progress 50 gives 180 degrees and 97 gives 349, both drawn as
            // arcs. Progress 98 gives 352, which is above 350, so the full ring is drawn and the
            // colors flip.
            int sweepAngle = (int) (progress * 1.0f / getMax() * 360);
            if (sweepAngle > 350) {
                // Once lastSweepAngle is 360, later frames above 350 draw only the base circle
                // until the sweep falls back to 350 or less.
                if (lastSweepAngle != 360) {
                    canvas.drawArc(mArcRectF, 270, 360, false, mPaint);
                    lastSweepAngle = 360;
                    isConvert = !isConvert;
                }
            } else {
                canvas.drawArc(mArcRectF, 270, sweepAngle, false, mPaint);
                lastSweepAngle = sweepAngle;
            }
        } else {
            //draw readed bar
            mPaint.setColor(mReachedColor);
            mPaint.setStrokeWidth(mReachedHeight);
            canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);

            mPaint.setColor(mUnReachedColor);
            mPaint.setStrokeWidth(mUnReachedHeight);
            int sweepAngle = (int) (progress * 1.0f / getMax() * 360);
            if (sweepAngle > 350) {
                if (lastSweepAngle != 360) {
                    canvas.drawArc(mArcRectF, 270, 360, false, mPaint);
                    lastSweepAngle = 360;
                    isConvert = !isConvert;
                }
            } else {
                canvas.drawArc(mArcRectF, 270, sweepAngle, false, mPaint);
                lastSweepAngle = sweepAngle;
            }
        }

        canvas.restore();
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate, unlike invalidate, may be called from off the UI thread.
        super.postInvalidate();
    }

    @SuppressLint("WrongConstant")
    public void startProgressAnimator() {
        // Loops 0 to 100 every 2 seconds until the view leaves the window. The values assume a max
        // of 100, which is ProgressBar's default.
        valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setDuration(2000);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int oldValue;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields the same value on several frames, and the early return skips those
                // redraws; oldValue starts at 0, so the first 0 frame is skipped too.
                int cValue = Integer.parseInt(animation.getAnimatedValue().toString());
                if (cValue == oldValue) {
                    return;
                }
                // 99 becomes 100; at max 100 both values are already past the 350-degree
                // threshold.
                cValue = cValue > 98 ? 100 : cValue;
                oldValue = cValue;
                progress = cValue;
                postInvalidate();
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private int dp2px(Context context, float dpValue) {
        // The float result is truncated, so 1.5px becomes 1px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }
}
