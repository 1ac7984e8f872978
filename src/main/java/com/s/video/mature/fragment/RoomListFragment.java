/*
 * Shows a fixed grid of rooms with the user's coin balance above it, and a tap on the balance
 * opens the coin screen. initViews puts a RoomListAdapter into the GeneralGridRefreshView and
 * registers this fragment as its loading listener, so refreshView.loadData leads back into
 * onRefresh. onRefresh builds six hard-coded rooms and wraps them as one page of JSON inside a
 * successful Result. findDataCallBack then parses that JSON back and hands the page to the view.
 * The coin count is read again from AppUserManager on each resume.
 */
package com.s.video.mature.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elvirio.library.application.App;
import com.elvirio.library.entity.Result;
import com.elvirio.library.fragment.NormalBaseFragment;
import com.elvirio.library.manager.AppUserManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.s.video.mature.R;
import com.s.video.mature.adapter.GeneralRecyclerAdapter;
import com.s.video.mature.adapter.RoomListAdapter;
import com.s.video.mature.entity.PageDates;
import com.s.video.mature.entity.RoomInfo;
import com.s.video.mature.utils.Tools;
import com.s.video.mature.view.GeneralGridRefreshView;
import com.s.video.mature.view.GeneralRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RoomListFragment extends NormalBaseFragment implements GeneralRefreshView.LoadingListener {


    private GeneralGridRefreshView refreshView;
    private GeneralRecyclerAdapter baseAdapter;
    private TextView coinsTv;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_list1, container, false);
    }

    @Override
    protected void initViews(View contentView) {
        refreshView = contentView.findViewById(R.id.general_refresh_content_view);
        coinsTv = contentView.findViewById(R.id.fragment_video_list_coins_tv);

        baseAdapter = new RoomListAdapter(App.mContext);
        refreshView.setBaseAdapter(baseAdapter);
        refreshView.setLoadingListener(this);
        refreshView.initAppRecyclerView();
        initListener();
    }

    @Override
    protected void initListener() {
        coinsTv.setOnClickListener(new ClickListener());
    }

    @Override
    protected void onDelayClick(View view) {
        if (view.getId() == R.id.fragment_video_list_coins_tv) {
            Tools.startPlayCoinsActivity();
        }
    }

    @Override
    public void onResume() {
        //展示筹码数量
        int coins = AppUserManager.Instance().coins();
        // The balance is read on every resume, so a balance changed on the coin screen shows when
        // the user comes back.
        coinsTv.setText(String.valueOf(coins));
        super.onResume();
    }

    @Override
    protected void loadData() {
        refreshView.loadData();
    }

    @Override
    public void onRefresh(int page, int pageSize) {
        // page and pageSize are ignored, so every refresh yields the same six rooms in the same
        // order.
        List<RoomInfo> roomInfos = new ArrayList<>();
        roomInfos.add(new RoomInfo(1, 100, "Entertainment"));
        roomInfos.add(new RoomInfo(2, 100, "Game"));
        roomInfos.add(new RoomInfo(4, 200, "Lolita"));
        roomInfos.add(new RoomInfo(8, 500, "Hookup"));
        roomInfos.add(new RoomInfo(16, 1000, "Sugar"));
        roomInfos.add(new RoomInfo(32, 1000, "Secret"));

        PageDates<RoomInfo> pageDates = new PageDates<>();
        pageDates.setDataList(roomInfos);
        pageDates.setCurrentPage(1);
        pageDates.setTotalPage(1);
        // A total of 6 matches the list size, and a single page of size 20 is enough to hold all
        // six rooms.
        pageDates.setTotalCount(6);
        pageDates.setPageSize(20);

        Gson gson = new Gson();
        String data = gson.toJson(pageDates);
        // Code 200 with success true sends findDataCallBack into its parsing branch, the same path
        // a server reply would take.
        Result result = new Result(200, data, true);
        findDataCallBack(result);
    }

    @Override
    public void onLoadMore(int page, int pageSize) {

    }

    private void findDataCallBack(Result result) {
        // The refresh is ended before the success check, so the loading indicator stops even when
        // the Result fails.
        refreshView.refreshComplete(result);
        if (result.isSuccess() && result.getCode() == 200) {
            // The anonymous TypeToken subclass keeps the RoomInfo type argument that erasure would
            // drop, so Gson builds RoomInfo objects rather than generic maps.
            Type type = new TypeToken<PageDates<RoomInfo>>() {
            }.getType();
            Gson gson = new Gson();
            PageDates<RoomInfo> pageDates = gson.fromJson(result.getData(), type);
            refreshView.setRecyclerData(pageDates);
        }
    }
}
