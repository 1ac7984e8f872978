package com.elvirio.library.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的列表适配器
 * Holds the rows' objects; subclasses build the row views in getView.
 */
public abstract class GeneralAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected ArrayList<T> objects;

    public GeneralAdapter(Context context) {
        this.mContext = context;
        this.objects = new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With isClear, the new list replaces the old one; otherwise it is appended. A null list adds
     * nothing.
     */
    public void onRefresh(List<T> result, boolean isClear) {
        if (isClear) {
            this.objects.clear();
        }
        if (result != null) {
            this.objects.addAll(result);
        }
        super.notifyDataSetChanged();
    }
}
