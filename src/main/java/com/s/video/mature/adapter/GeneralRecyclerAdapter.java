/*
 * Base RecyclerView adapter that owns an ArrayList of items and reports its size as the item
 * count. Subclasses create and bind the views. Callers change the data through onRefresh, delete,
 * clear, onMove and onSwiped, each of which changes the list first and then notifies RecyclerView.
 */
package com.s.video.mature.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通用的RecyclerView适配器
 * 实现自定义的数据
 */
public abstract class GeneralRecyclerAdapter<T, A extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<A> {
    protected Context mContext;
    /**
     * getObjects returns this list itself, so changes made through that reference are not
     * notified.
     */
    protected ArrayList<T> objects;

    public GeneralRecyclerAdapter(Context context) {
        this.mContext = context;
        this.objects = new ArrayList<T>();
    }

    public T getItemObj(int index) {
        return objects.get(index);
    }

    public ArrayList<T> getObjects() {
        return objects;
    }

    @Override
    public int getItemCount() {
        return getObjCount();
    }

    public int getObjCount() {
        return this.objects.size();
    }

    /**
     * With isClear true, the list is replaced by result; with false, result is appended.
     * notifyDataSetChanged runs once either way, even when result is null.
     */
    public void onRefresh( List<T> result, boolean isClear) {
        if (isClear) {
            this.objects.clear();
        }
        onRefresh(result);
    }

    public void onRefresh(List<T> result) {
        if (result != null) {
            this.objects.addAll(result);
        }
        super.notifyDataSetChanged();
    }

    /**
     * A null item is not added, but it still triggers a full refresh.
     */
    public void onRefresh(T item) {
        if (item != null) {
            objects.add(item);
        }
        super.notifyDataSetChanged();
    }

    /**
     * Removes only the first element equal to item.
     */
    public void delete(T item) {
        objects.remove(item);
        super.notifyDataSetChanged();
    }

    public void clear() {
        this.objects.clear();
        super.notifyDataSetChanged();
    }

    /**
     * 用于拖动
     */
    public void onMove(int fromPosition, int toPosition) {
        // Adjacent swaps shift every item between the two positions by one, which matches
        // notifyItemMoved. Example: moving 0 to 2 in [A,B,C,D] gives [B,C,A,D].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(objects, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(objects, i, i - 1);
            }
        }
        super.notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * 用于滑动删除
     */
    public void onSwiped(final Object object, int pos) {
        // Removes the first equal element; pos must be that element's old index for the animation
        // to match the data.
        this.objects.remove(object);
        super.notifyItemRemoved(pos);
    }

    public int getPosition(Object object) {
        return objects.indexOf(object);
    }
}
