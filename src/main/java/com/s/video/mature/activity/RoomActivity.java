package com.s.video.mature.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.elvirio.library.activity.BaseCallPermissionMvpActivity;
import com.elvirio.library.application.App;
import com.elvirio.library.entity.Result;
import com.elvirio.library.manager.AppUserManager;
import com.elvirio.library.mvp.view.IBaseView;
import com.elvirio.library.utils.StringUtils;
import com.elvirio.library.utils.UIHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.s.video.mature.R;
import com.s.video.mature.adapter.GeneralRecyclerAdapter;
import com.s.video.mature.adapter.RoomAdapter;
import com.s.video.mature.entity.BaseUserInfo;
import com.s.video.mature.entity.PageDates;
import com.s.video.mature.entity.RoomInfo;
import com.s.video.mature.entity.RoomUserInfo;
import com.s.video.mature.entity.UserAttachInfo;
import com.s.video.mature.entity.UserDetailInfo;
import com.s.video.mature.presenter.MainPresenter;
import com.s.video.mature.utils.Tools;
import com.s.video.mature.view.GeneralGridRefreshView;
import com.s.video.mature.view.GeneralRefreshView;
import com.s.video.mature.view.RoomCoinsDialog;

import java.lang.reflect.Type;
import java.util.Locale;

public class RoomActivity extends BaseCallPermissionMvpActivity<IBaseView, MainPresenter> implements IBaseView
        , GeneralRefreshView.LoadingListener {

    private GeneralGridRefreshView refreshView;

    /**
     * Given this activity and roomInfo when created in initViews.
     */
    private GeneralRecyclerAdapter baseAdapter;

    private RoomInfo roomInfo;

    /**
     * The user picked in startCallUser; findDataCallBack and requestCallPermission read it, so it
     * must be set before the user lookup returns.
     */
    private RoomUserInfo roomUserInfo;

    /**
     * 通过子类重写，初始化控件、数据、点击监听事件，
     * @return true，初始化，反之，不初始化
     */
    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_room);
        return true;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        roomInfo = (RoomInfo) super.getIntent().getSerializableExtra("roomInfo");
        TextView headerView = super.findViewById(R.id.header_layout_content_tv);
        headerView.setText(roomInfo.getName());
        baseAdapter = new RoomAdapter(App.mContext, this, roomInfo);
        refreshView = super.findViewById(R.id.general_refresh_content_view);
        refreshView.setBaseAdapter(baseAdapter);
        refreshView.setLoadingListener(this);
        refreshView.initAppRecyclerView();
        // Loading starts before the coin check, so the list can fill in behind the dialog.
        refreshView.loadData();

        checkUserCoins();
    }

    /**
     * 检查金币
     */
    private void checkUserCoins(){
        // Example: a balance of 20 against a room price of 30 shows the dialog; a balance of 30 or
        // more shows nothing.
        if(AppUserManager.Instance().coins() < roomInfo.getCoins()){
            RoomCoinsDialog roomCoinsDialog = new RoomCoinsDialog();
            roomCoinsDialog.setRoomCoinsListener(new RoomCoinsDialog.OnRoomCoinsListener() {
                @Override
                public void onConfirm() {
                    // Both buttons close the room; confirming opens the coin purchase screen
                    // first.
                    Tools.startPlayCoinsActivity();
                    RoomActivity.this.finish();
                }

                @Override
                public void onLater() {
                    RoomActivity.this.finish();
                }
            });
            Bundle bundle = new Bundle();
            bundle.putInt("coins", roomInfo.getCoins());
            roomCoinsDialog.setArguments(bundle);
            // Not cancelable, so back or a tap outside cannot dismiss it; only its two buttons
            // close it.
            roomCoinsDialog.setCancelable(false);
            FragmentTransaction transaction = super.getSupportFragmentManager().beginTransaction();
            transaction.add(roomCoinsDialog, "roomCoinsDialog");
            // commitAllowingStateLoss lets the commit go through even if the activity state has
            // already been saved.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 呼叫用户
     * @param roomUserInfo
     */
    public void startCallUser(RoomUserInfo roomUserInfo){
        this.roomUserInfo = roomUserInfo;
        String userToken = AppUserManager.Instance().getToken();
        // Fetches fresh user details instead of trusting the cached balance; the result comes back
        // with tag "findUserWholeInfo".
        mPresenter.findUserWholeInfo(userToken, true);
    }

    /**
     * 初始化监听事件
     */
    @Override
    protected void initListener() {

    }

    /**
     * 点击监听事件
     */
    @Override
    protected void onDelayClick(View v) {

    }

    /**
     * 刷新
     * @param page 页数
     * @param size 显示记录数
     */
    @Override
    public void onRefresh(int page, int size) {
        // Refresh and load-more request the same list; the refresh view supplies page and size.
        mPresenter.findVideoList(page, size, roomInfo.getId());
    }

    /**
     * 加载
     * @param page 页数
     * @param size 显示记录数
     */
    @Override
    public void onLoadMore(int page, int size) {
        mPresenter.findVideoList(page, size, roomInfo.getId());
    }

    /**
     *  返回
     * @param result 完成状态
     */
    @Override
    public void findDataCallBack(Result result, Object tag) {
        // Only the user lookup uses this tag; every other result is handled as a page of room
        // users.
        if("findUserWholeInfo".equals(result.getTag())) {
            if(result.isSuccess() && result.getCode() == 200) {
                UserDetailInfo userDetailInfo = new Gson().fromJson(result.getData(), UserDetailInfo.class);
                // A result without a user id is dropped with no message.
                if(userDetailInfo != null && !StringUtils.isEmpty(userDetailInfo.getUserInfo().getUserId())) {
                    // The callback's tag is passed on as text together with the new details.
                    AppUserManager.Instance().setUserDetailInfo(userDetailInfo, tag.toString());
                    UserAttachInfo userAttachInfo = userDetailInfo.getAttachInfo();
                    // Example: 5 coins against a rate of 10 per minute opens the purchase screen
                    // and closes the room; 10 or more goes on to the call.
                    if(userAttachInfo.getCoins() < roomUserInfo.getCoinsPerMin()){
                        Tools.startPlayCoinsActivity();
                        super.finish();
                    } else {
                        requestCallPermission();
                    }
                }
            } else {
                UIHelper.showToast(result, R.string.network_request_failed);
            }

        }else{
            // Completed before the success check, so the loading state ends even when the request
            // fails.
            refreshView.refreshComplete(result);
            if(result.isSuccess() && result.getCode() == 200){
                // The TypeToken keeps the generic type so Gson builds a PageDates of RoomUserInfo.
                Type type = new TypeToken<PageDates<RoomUserInfo>>(){}.getType();
                PageDates<RoomUserInfo> pageDates = new Gson().fromJson(result.getData(), type);
                refreshView.setRecyclerData(pageDates);
            }
        }
    }

    /**
     * 开放相机请求
     */
    @Override
    public void requestCallPermission(){
        // If any of the three is missing, permission is requested with
        // PERMISSION_REQUEST_CALL_CODE and no call starts.
        String[] callPermissionStr = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(!UIHelper.isHasPermission(App.mContext, callPermissionStr)){
            super.requestPermission(PERMISSION_REQUEST_CALL_CODE);
        } else {
            // 视频事件
            BaseUserInfo baseUserInfo = roomUserInfo.getUserInfo();
            Uri uri = Uri.parse("meet://" + App.mContext.getApplicationInfo().processName).buildUpon()
                    .appendPath("VideoCall")
                    .appendPath("params".toLowerCase(Locale.US))
                    .appendQueryParameter("userId", baseUserInfo.getUserId())
                    .appendQueryParameter("avatarUrl", baseUserInfo.getCropUrl(50))
                    .appendQueryParameter("nickName", baseUserInfo.getNickName())
                    .appendQueryParameter("gender", String.valueOf(baseUserInfo.getGender()))
                    .appendQueryParameter("countryName", baseUserInfo.getCountryName())
                    .appendQueryParameter("age", String.valueOf(baseUserInfo.getAge()))
                    .build();
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * createPresenter
     * @return presenter实例
     */
    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }
}
