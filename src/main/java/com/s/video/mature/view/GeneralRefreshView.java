/*
 * Wraps a pull-to-refresh AppRecyclerView together with three overlays: a Lottie loading
 * animation, an error view with a retry control, and an empty-state text. Pulls reach onRefresh or
 * onLoadMore, which pass a page number and pageSize to the owner's LoadingListener. The owner
 * feeds each page back through setRecyclerData and ends the cycle with refreshComplete.
 * setLoadingType switches the overlays, which are shown only while dataCount is zero. The adapter
 * must be set before initAppRecyclerView and before any data arrives.
 */
package com.s.video.mature.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvirio.library.application.App;
import com.elvirio.library.entity.Result;
import com.elvirio.library.listener.NoDoubleClickListener;
import com.elvirio.library.utils.StringUtils;
import com.elvirio.library.utils.UIHelper;
import com.airbnb.lottie.LottieAnimationView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.s.video.mature.R;
import com.s.video.mature.adapter.GeneralRecyclerAdapter;
import com.s.video.mature.entity.PageDates;

public class GeneralRefreshView extends RelativeLayout implements XRecyclerView.LoadingListener {

    /**
     * setLoadingType also accepts null, which hides every overlay.
     */
    enum RefreshEnum {
        Loading,
        Failed,
        empty
    }

    protected AppRecyclerView appRecyclerView;
    private LottieAnimationView lottieView;
    private View loadingErrorView;
    private View loadingRetryView;
    private GeneralRecyclerAdapter baseAdapter;
    private LoadingListener loadingListener;
    private TextView emptyContentTv;
    /**
     * Sent with every LoadingListener call.
     */
    private int pageSize = 20;

    public GeneralRefreshView(Context context) {
        super(context);
    }

    public GeneralRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public GeneralRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public GeneralRefreshView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    /**
     * Inflates the layout into this view and binds the overlay views. Attributes can set the
     * empty-state icon, its HTML-formatted text and the page size; a missing or empty description
     * hides the empty text. Ends with all overlays hidden and the listeners attached.
     */
    public void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.general_refresh_view, this, true);
        loadingErrorView = super.findViewById(R.id.general_refresh_loading_error_view);
        loadingRetryView = super.findViewById(R.id.general_refresh_loading_retry_view);
        appRecyclerView = super.findViewById(R.id.general_refresh_x_recycler_view);
        emptyContentTv = super.findViewById(R.id.general_refresh_empty_content_tv);
        lottieView = super.findViewById(R.id.general_refresh_search_loading_view);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RefreshTask);
            // Page size defaults to 20 when the attribute is not set.
            Drawable emptyIconDrawable = typedArray.getDrawable(R.styleable.RefreshTask_emptyIcon);
            String emptyTips = typedArray.getString(R.styleable.RefreshTask_emptyDesc);
            pageSize = typedArray.getInteger(R.styleable.RefreshTask_pageSize, pageSize);

            emptyContentTv.setVisibility(StringUtils.isEmpty(emptyTips) ? View.GONE : View.VISIBLE);
            if (!StringUtils.isEmpty(emptyTips)) {
                emptyContentTv.setText(Html.fromHtml(emptyTips));
            }
            emptyContentTv.setCompoundDrawablesWithIntrinsicBounds(null, emptyIconDrawable, null, null);
            typedArray.recycle();
        }

        setLoadingType(null);
        initListener();
    }

    public AppRecyclerView getAppRecyclerView() {
        return appRecyclerView;
    }

    public void adapterRefreshData(Object obj) {
        baseAdapter.onRefresh(obj);
    }

    /**
     * Both setEmptyDesc overloads change only the text; whether it is visible is left to
     * setLoadingType.
     */
    public void setEmptyDesc(int sourceId) {
        String content = UIHelper.getString(sourceId);
        emptyContentTv.setText(Html.fromHtml(content));
    }

    public void setEmptyDesc(String content) {
        emptyContentTv.setText(Html.fromHtml(content));
    }

    public void setEmptyIcon(int resId) {
        emptyContentTv.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    private void initListener() {
        appRecyclerView.setLoadingListener(this);
        loadingRetryView.setOnClickListener(new ClickListener());
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /**
     * Must come before initAppRecyclerView, which hands this adapter to the recycler, and before
     * setRecyclerData, which calls it directly.
     */
    public void setBaseAdapter(GeneralRecyclerAdapter baseAdapter) {
        this.baseAdapter = baseAdapter;
    }

    public GeneralRecyclerAdapter getBaseAdapter() {
        return baseAdapter;
    }

    /**
     * Load-more starts disabled; setRecyclerData turns it on only while more pages remain.
     */
    public void initAppRecyclerView() {

        appRecyclerView.setLayoutManager(getLayoutManager());
        appRecyclerView.setAdapter(this.baseAdapter);
        appRecyclerView.setRefreshProgressStyle(22);
        appRecyclerView.setLoadingMoreProgressStyle(0);
        appRecyclerView.setArrowImageView(R.mipmap.icon_arrow);
        appRecyclerView.setLoadingMoreEnabled(false);
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(App.mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return linearLayoutManager;
    }

    /**
     * Starts the first load only when nothing is shown and the animation is not already running,
     * so repeated calls do not stack refreshes.
     */
    public void loadData() {
        if (dataCount() == 0) {
            if (!lottieView.isAnimating()) {
                lottieView.setVisibility(View.VISIBLE);
                lottieView.playAnimation();
                appRecyclerView.refresh();
            }
        }
    }

    /**
     * Every refresh restarts at page 1. The loading overlay appears only on an empty list, so
     * refreshing over existing items keeps them visible.
     */
    @Override
    public void onRefresh() {
        appRecyclerView.setCurrentPage(1);
        int currentPage = appRecyclerView.getCurrentPage();
        if (dataCount() == 0)
            setLoadingType(RefreshEnum.Loading);
        if (loadingListener != null) {
            loadingListener.onRefresh(currentPage, pageSize);
        }
    }

    /**
     * Asks for the page after the last one recorded. The recorded page only advances in
     * setRecyclerData, so after page 2 arrives the next load-more asks for page 3.
     */
    @Override
    public void onLoadMore() {
        int currentPage = appRecyclerView.getCurrentPage();
        if (loadingListener != null) {
            loadingListener.onLoadMore(currentPage + 1, pageSize);
        }
    }

    /**
     * Counts header rows plus adapter items. One header and no items gives 1, so neither the empty
     * overlay nor the error overlay is shown.
     */
    private int dataCount() {
        return appRecyclerView.getHeadersCount() + (baseAdapter == null ? 0 : baseAdapter.getItemCount());
    }

    private void setLoadingType(RefreshEnum LoadingType) {
        if (LoadingType == RefreshEnum.Loading) {
            lottieView.playAnimation();
            lottieView.setVisibility(View.VISIBLE);
            emptyContentTv.setVisibility(View.GONE);
            loadingErrorView.setVisibility(View.GONE);
        } else if (LoadingType == RefreshEnum.Failed) {
            lottieView.cancelAnimation();
            lottieView.setVisibility(View.GONE);
            emptyContentTv.setVisibility(View.GONE);
            loadingErrorView.setVisibility(View.VISIBLE);
        } else if (LoadingType == RefreshEnum.empty) {
            lottieView.cancelAnimation();
            lottieView.setVisibility(View.GONE);
            loadingErrorView.setVisibility(View.GONE);
            emptyContentTv.setVisibility(View.VISIBLE);
        } else {
            lottieView.cancelAnimation();
            lottieView.setVisibility(View.GONE);
            emptyContentTv.setVisibility(View.GONE);
            loadingErrorView.setVisibility(View.GONE);
        }
    }

    public void loadInitMore() {
        this.appRecyclerView.loadInitMore();
    }

    /**
     * Jumps to the first row and then starts a refresh.
     */
    public void scrollToPositionRefresh() {
        this.appRecyclerView.scrollToPosition(0);
        this.appRecyclerView.refresh();
    }

    /**
     * Stops both the pull indicator and the load-more indicator. Success (isSuccess and code 200)
     * hides the overlays. A failure shows the error view only when nothing is displayed, so a
     * failed load-more keeps the existing rows.
     */
    public void refreshComplete(Result result) {
        this.appRecyclerView.refreshComplete();
        this.appRecyclerView.loadMoreComplete();
        if (result.isSuccess() && result.getCode() == 200) {
            setLoadingType(null);
        } else {
            if (dataCount() == 0) {
                setLoadingType(GeneralRefreshView.RefreshEnum.Failed);
            }
        }
    }

    /**
     * Records the page the server reports, tells the adapter whether it is page 1, and keeps
     * load-more on while currentPage < totalPage; page 3 of 3 turns it off. The empty overlay is
     * considered only on page 1 and only when the count is still zero.
     */
    public void setRecyclerData(PageDates<?> pageDates) {
        this.appRecyclerView.setCurrentPage(pageDates.getCurrentPage());
        baseAdapter.onRefresh(pageDates.getDataList(), this.appRecyclerView.getCurrentPage() == 1);
        this.appRecyclerView.setLoadingMoreEnabled(this.appRecyclerView.getCurrentPage() < pageDates.getTotalPage());
        if (this.appRecyclerView.getCurrentPage() == 1) {
            if (dataCount() == 0)
                setLoadingType(GeneralRefreshView.RefreshEnum.empty);
        }
    }

    class ClickListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View view) {
            // Retry asks the recycler to refresh again, just as a pull would.
            if (view.getId() == R.id.general_refresh_loading_retry_view) {
                appRecyclerView.refresh();
            }
        }
    }

    /**
     * page is 1-based, and both calls get the configured pageSize.
     */
    public interface LoadingListener {
        void onRefresh(int page, int pageSize);

        void onLoadMore(int page, int pageSize);
    }
}
