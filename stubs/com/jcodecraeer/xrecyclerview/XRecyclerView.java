// Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview): a RecyclerView whose adapter is wrapped with a
// pull-to-refresh header (position 0) and, while loading more is enabled, a load-more footer (last position).
// Pulling down at the top past a threshold calls onRefresh; coming to rest with the last row shown calls onLoadMore.
// The library's animated spinner styles are all drawn as the platform spinner here.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;

    protected ArrayList<View> mHeaderViews = new ArrayList<>();
    protected View mFootView;
    protected LoadingListener mLoadingListener;
    protected boolean loadingMoreEnabled = true;
    protected boolean isLoadingData;
    private final RefreshHeader refreshHeader;
    private boolean refreshing;
    private int refreshProgressStyle;
    private int loadingMoreProgressStyle;
    private float lastY;
    private float pulled;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new RefreshHeader(context);
        mFootView = new LoadingMoreFooter(context);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
    }

    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
    }

    public void setArrowImageView(int resId) {
        refreshHeader.arrow.setImageResource(resId);
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            ((LoadingMoreFooter) mFootView).setState(LoadingMoreFooter.STATE_COMPLETE);
        }
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void refresh() {
        if (mLoadingListener != null) {
            refreshing = true;
            refreshHeader.show(true);
            mLoadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        // The header hides at once here, while the library first shows a brief done state before
        // collapsing it.
        refreshing = false;
        refreshHeader.show(false);
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        ((LoadingMoreFooter) mFootView).setState(LoadingMoreFooter.STATE_COMPLETE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // getAdapter is not overridden here, so it returns this wrapper, which counts the header
        // and footer rows. The library's getAdapter hands back the original adapter instead.
        super.setAdapter(new WrapAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        float threshold = 50 * getResources().getDisplayMetrics().density;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                pulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (!refreshing && !canScrollVertically(-1) && (pulled > 0 || dy > 0)) {
                    // The header here follows half the finger's travel and arms at a fixed 50 dp.
                    // At density 2 that is 100 px of header, or 200 px of drag. The library
                    // divides the drag by three and arms once the header passes its own measured
                    // height.
                    pulled = Math.max(0, pulled + dy / 2);
                    refreshHeader.pull((int) pulled, pulled > threshold);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing && pulled > threshold && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    refresh();
                } else if (!refreshing) {
                    refreshHeader.show(false);
                }
                pulled = 0;
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager layoutManager = getLayoutManager();
        if (state == SCROLL_STATE_IDLE && mLoadingListener != null && loadingMoreEnabled && !isLoadingData && !refreshing
                && layoutManager instanceof LinearLayoutManager && layoutManager.getChildCount() > 0
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
            isLoadingData = true;
            ((LoadingMoreFooter) mFootView).setState(LoadingMoreFooter.STATE_LOADING);
            mLoadingListener.onLoadMore();
        }
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Hidden (height 0) until pulled; shows the arrow while pulled and a spinner while refreshing. */
    private static class RefreshHeader extends LinearLayout {
        final ImageView arrow;
        final ProgressBar progressBar;
        final TextView textView;

        RefreshHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            arrow = new ImageView(context);
            progressBar = new ProgressBar(context);
            textView = new TextView(context);
            addView(arrow);
            addView(progressBar);
            addView(textView);
            setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
            show(false);
        }

        void pull(int height, boolean release) {
            arrow.setVisibility(VISIBLE);
            arrow.setRotation(release ? 180 : 0);
            progressBar.setVisibility(GONE);
            textView.setText(release ? "Release to refresh" : "Pull down to refresh");
            setHeight(height);
        }

        void show(boolean refreshing) {
            arrow.setVisibility(GONE);
            progressBar.setVisibility(refreshing ? VISIBLE : GONE);
            textView.setText(refreshing ? "Refreshing..." : "");
            setHeight(refreshing ? LayoutParams.WRAP_CONTENT : 0);
        }

        /** Changes the held params, which also carry RecyclerView's link to the row. */
        private void setHeight(int height) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = height;
            setLayoutParams(params);
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> adapter;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter<?> adapter) {
            this.adapter = (Adapter<ViewHolder>) adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition + 1, toPosition + 1);
                }
            });
        }

        private boolean isFooter(int position) {
            return loadingMoreEnabled && position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + (loadingMoreEnabled ? 2 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            return isFooter(position) ? TYPE_FOOTER : adapter.getItemViewType(position - 1);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER || viewType == TYPE_FOOTER) {
                return new ViewHolder(viewType == TYPE_FOOTER ? mFootView : refreshHeader) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (position > 0 && !isFooter(position)) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) layoutManager;
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return position == 0 || isFooter(position) ? grid.getSpanCount() : 1;
                    }
                });
            }
        }
    }
}
