package com.s.video.mature.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elvirio.library.application.App;
import com.elvirio.library.entity.Result;
import com.elvirio.library.fragment.BaseCallPermissionMvpFragment;
import com.elvirio.library.manager.AppUserManager;
import com.elvirio.library.mvp.view.IBaseView;
import com.elvirio.library.utils.StringUtils;
import com.elvirio.library.utils.UIHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.s.video.mature.R;
import com.s.video.mature.adapter.GeneralRecyclerAdapter;
import com.s.video.mature.adapter.VideoListAdapter;
import com.s.video.mature.entity.AnchorUserInfo;
import com.s.video.mature.entity.BaseUserInfo;
import com.s.video.mature.entity.PageDates;
import com.s.video.mature.entity.UserDetailInfo;
import com.s.video.mature.presenter.MainPresenter;
import com.s.video.mature.utils.Tools;
import com.s.video.mature.view.GeneralGridRefreshView;
import com.s.video.mature.view.GeneralRefreshView;

import java.lang.reflect.Type;
import java.util.Locale;

/**
 * 视频列表
 */
public class VideoListFragment extends BaseCallPermissionMvpFragment<IBaseView, MainPresenter> implements IBaseView, GeneralRefreshView.LoadingListener {


    private GeneralGridRefreshView refreshView;
    private GeneralRecyclerAdapter baseAdapter;
    private TextView coinsTv;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_list, container, false);
    }

    @Override
    protected void initViews(View contentView) {
        refreshView = contentView.findViewById(R.id.general_refresh_content_view);
        baseAdapter = new VideoListAdapter(App.mContext, this);
        coinsTv = contentView.findViewById(R.id.fragment_video_list_coins_tv);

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
        // The balance is read on every resume, so coins bought on the coin screen show when the
        // user comes back.
        coinsTv.setText(String.valueOf(coins));
        super.onResume();
    }

    @Override
    protected void loadData() {
        refreshView.loadData();
    }

    @Override
    public MainPresenter createPresenter() {
        // Supplies the presenter that the MVP base keeps as mPresenter, which the paging callbacks
        // and startCallUser use.
        return new MainPresenter();
    }

    //基本用户信息
    private BaseUserInfo baseUserInfo;

    /**
     * The chosen user must be stored before the info request is sent, because
     * requestCallPermission reads baseUserInfo when it builds the call link after the reply.
     */
    public void startCallUser(BaseUserInfo baseInfo) {
        this.baseUserInfo = baseInfo;
        //服务器获取用户信息,用于判断是否满足视频通话需要的筹码
        String token = AppUserManager.Instance().getToken();
        mPresenter.findUserWholeInfo(token, true);
    }


    @Override
    public void onRefresh(int page, int pageSize) {
        // Refresh and load-more make the same request. Only the page number the view passes tells
        // them apart.
        mPresenter.findVideoList(page, pageSize);
    }

    @Override
    public void onLoadMore(int page, int pageSize) {
        mPresenter.findVideoList(page, pageSize);
    }

    @Override
    public void findDataCallBack(Result result, Object tag) {
        // Only a reply tagged "findUserWholeInfo" is treated as the caller's info; every other
        // reply is taken as a page of the partner list.
        if ("findUserWholeInfo".equals(result.getTag())) {
            if (result.isSuccess() && result.getCode() == 200) {
                Gson gson = new Gson();
                UserDetailInfo userDetailInfo = gson.fromJson(result.getData(), UserDetailInfo.class);
                // A reply is used only when it parses to a record whose user id is not empty;
                // otherwise the reply is dropped silently.
                if (userDetailInfo != null && !StringUtils.isEmpty(userDetailInfo.getUserInfo().getUserId())) {
                    // The callback's tag is saved as the session token together with the fresh
                    // info, so later getToken calls return it.
                    AppUserManager.Instance().setUserDetailInfo(userDetailInfo, tag.toString());
                    int coins = userDetailInfo.getAttachInfo().getCoins();
                    // The threshold is 100 coins: a balance of 99 opens the coin screen, while 100
                    // or more goes on to the permission check.
                    if (coins < 100) {
                        Tools.startPlayCoinsActivity();
                    } else {
                        //启动权限请求
                        requestCallPermission();
                    }
                }
            } else {
                // A failed info request shows a toast based on the Result, with
                // network_request_failed as the fallback text.
                UIHelper.showToast(result, R.string.network_request_failed);
            }
        } else {
            // The list refresh is ended before the success check, so the loading indicator stops
            // on failure too.
            refreshView.refreshComplete(result);
            if (result.isSuccess() && result.getCode() == 200) {
                // The TypeToken subclass keeps the AnchorUserInfo type argument, so Gson builds
                // typed entries instead of maps.
                Type type = new TypeToken<PageDates<AnchorUserInfo>>() {
                }.getType();
                Gson gson = new Gson();
                PageDates<AnchorUserInfo> pageDates = gson.fromJson(result.getData(), type);
                refreshView.setRecyclerData(pageDates);
            }
        }
    }

    @Override
    public void requestCallPermission() {
        // All three permissions must be held before a call starts.
        String permissions[] = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean hasPermission = UIHelper.isHasPermission(App.mContext, permissions);
        if (!hasPermission) {
            // When any permission is missing, the base class asks for it under
            // PERMISSION_REQUEST_CALL_CODE, and no call is opened on this pass.
            super.requestPermission(PERMISSION_REQUEST_CALL_CODE);
        } else {
            // The link has scheme meet and the app's process name as host, with the path
            // VideoCall/params. The chosen user's id, avatar URL from getCropUrl(50), nickname,
            // gender, country and age go in as query parameters, so a user with gender 1 and age
            // 25 ends with gender=1&age=25.
            Uri videoCallUri = Uri.parse("meet://" + App.mContext.getApplicationInfo().processName).buildUpon()
                    .appendPath("VideoCall").appendPath("params".toLowerCase(Locale.US))
                    .appendQueryParameter("userId", baseUserInfo.getUserId())
                    .appendQueryParameter("avatarUrl", baseUserInfo.getCropUrl(50))
                    .appendQueryParameter("nickName", baseUserInfo.getNickName())
                    .appendQueryParameter("gender", String.valueOf(baseUserInfo.getGender()))
                    .appendQueryParameter("countryName", baseUserInfo.getCountryName())
                    .appendQueryParameter("age", String.valueOf(baseUserInfo.getAge()))
                    .build();
            // ACTION_VIEW lets the system route the meet link to whichever activity handles that
            // scheme and host.
            super.startActivity(new Intent(Intent.ACTION_VIEW, videoCallUri));
        }
    }
}
