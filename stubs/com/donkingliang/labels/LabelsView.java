// Stand-in for LabelsView (com.donkingliang:labels): TextView labels laid in wrapping rows; a tap selects or
// deselects a label as the layout's app:selectType says (NONE, SINGLE, SINGLE_IRREVOCABLY, MULTI, limited by
// app:maxSelect, 0 = no limit). app:labelBackground and app:labelTextColor style the labels (selected labels are
// in the selected state). The attributes are read by name; their declarations are in res/values/attrs_labels_view.xml.
package com.donkingliang.labels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class LabelsView extends ViewGroup implements View.OnClickListener {
    public static final int NONE = 1, SINGLE = 2, SINGLE_IRREVOCABLY = 3, MULTI = 4;

    private int selectType = NONE;
    private int maxSelect;
    private int labelBackground;
    private int labelTextColor;
    private final int margin;
    private final List<Object> labels = new ArrayList<>();
    private OnLabelSelectChangeListener selectChangeListener;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Spacing between labels and between rows is fixed at 8dp here; the library's
        // app:wordMargin and app:lineMargin attributes are not read.
        margin = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("selectType".equals(name)) {
                selectType = attrs.getAttributeIntValue(i, NONE);
            } else if ("maxSelect".equals(name)) {
                maxSelect = attrs.getAttributeIntValue(i, 0);
            } else if ("labelBackground".equals(name)) {
                labelBackground = attrs.getAttributeResourceValue(i, 0);
            } else if ("labelTextColor".equals(name)) {
                labelTextColor = attrs.getAttributeResourceValue(i, 0);
            }
        }
    }

    public <T> void setLabels(List<T> list, LabelTextProvider<T> provider) {
        removeAllViews();
        labels.clear();
        for (int i = 0; list != null && i < list.size(); i++) {
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setPadding(margin, margin / 2, margin, margin / 2);
            if (labelBackground != 0) {
                label.setBackgroundResource(labelBackground);
            }
            if (labelTextColor != 0) {
                label.setTextColor(ContextCompat.getColorStateList(getContext(), labelTextColor));
            }
            label.setText(provider.getLabelText(label, i, list.get(i)));
            label.setTag(i);
            label.setOnClickListener(this);
            labels.add(list.get(i));
            addView(label);
        }
    }

    public void setSelects(List<Integer> positions) {
        for (int position : positions) {
            if (position < getChildCount() && canSelectMore()) {
                setSelect((TextView) getChildAt(position), true);
                if (selectType != MULTI) {
                    break;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getSelectLabelDatas() {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                list.add((T) labels.get(i));
            }
        }
        return list;
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        this.selectChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        TextView label = (TextView) v;
        if (selectType == NONE) {
            return;
        }
        if (label.isSelected()) {
            if (selectType != SINGLE_IRREVOCABLY) {
                setSelect(label, false);
            }
        } else if (selectType == MULTI) {
            if (canSelectMore()) {
                setSelect(label, true);
            }
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).isSelected()) {
                    setSelect((TextView) getChildAt(i), false);
                }
            }
            setSelect(label, true);
        }
    }

    private boolean canSelectMore() {
        return selectType != NONE && (selectType != MULTI || maxSelect <= 0 || getSelectLabelDatas().size() < maxSelect);
    }

    private void setSelect(TextView label, boolean select) {
        if (label.isSelected() != select) {
            label.setSelected(select);
            if (selectChangeListener != null) {
                int position = (Integer) label.getTag();
                selectChangeListener.onLabelSelectChange(label, labels.get(position), select, position);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0, y = 0, rowHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (x > 0 && bounded && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + margin;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + margin;
            width = Math.max(width, x - margin);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxX = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxX) {
                x = getPaddingLeft();
                y += rowHeight + margin;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + margin;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }
}
