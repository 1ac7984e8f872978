/*
 * Shows the signed-in user's profile summary and routes taps to feedback, settings, coin purchase,
 * profile editing and sharing. Profile data is read from the cached user detail in AppUserManager
 * on every resume, so edits made on other screens appear when the user returns. When a share
 * reward is pending, sharing goes through a dialog and then a chooser started for result. On
 * return the presenter reports the share, and findDataCallBack credits the returned coins to the
 * cached detail and writes that detail back.
 */
package com.s.video.mature.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.elvirio.library.application.App;
import com.elvirio.library.entity.Result;
import com.elvirio.library.fragment.BaseMvpFragment;
import com.elvirio.library.manager.AppUserManager;
import com.elvirio.library.mvp.view.IBaseView;
import com.elvirio.library.utils.StringUtils;
import com.elvirio.library.utils.UIHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.s.video.mature.R;
import com.s.video.mature.activity.EditUserActivity;
import com.s.video.mature.activity.FeedbackActivity;
import com.s.video.mature.activity.SettingActivity;
import com.s.video.mature.entity.BaseUserInfo;
import com.s.video.mature.entity.UserAttachInfo;
import com.s.video.mature.entity.UserDetailInfo;
import com.s.video.mature.presenter.UserPresenter;
import com.s.video.mature.utils.Tools;
import com.s.video.mature.view.ShareDialog;

public class MeFragment extends BaseMvpFragment<IBaseView, UserPresenter> implements IBaseView {
    private TextView addressTv;
    private ImageView editUserIv;
    private ImageView avatarIv;
    private View buyCoinsView;
    private View feedbackView;
    private View settingView;
    private View shareView;
    private TextView nameAgeTv;
    private TextView coinsTv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    protected void initViews(View view) {
        // These ids must match the ones tested in onDelayClick, or a tap reaches no branch.
        buyCoinsView = view.findViewById(R.id.fragment_me_buy_coins_view);
        feedbackView = view.findViewById(R.id.fragment_me_feedback_tv);
        settingView = view.findViewById(R.id.fragment_me_setting_tv);
        nameAgeTv = view.findViewById(R.id.fragment_me_name_age_tv);
        shareView = view.findViewById(R.id.fragment_me_share_view);
        addressTv = view.findViewById(R.id.fragment_me_address_tv);
        editUserIv = view.findViewById(R.id.fragment_me_edit_view);
        avatarIv = view.findViewById(R.id.fragment_me_avatar_iv);
        coinsTv = view.findViewById(R.id.fragment_me_coins_tv);
        // initListener uses the fields assigned above, so it must run after the lookups.
        initListener();
    }


    @Override
    public void onResume() {
        // The cached detail is cast to this app's UserDetailInfo. The share and callback paths
        // read the same cache.
        UserDetailInfo detailInfo = (UserDetailInfo) AppUserManager.Instance().getUserDetailInfo();
        BaseUserInfo baseUserInfo = detailInfo.getUserInfo();
        initUserAvatar(baseUserInfo.getCropUrl(200), avatarIv);
        coinsTv.setText("My Balance: " + detailInfo.getAttachInfo().getCoins() + "coins");
        nameAgeTv.setText(getNameAge(baseUserInfo.getNickName(), baseUserInfo.getAge()));
        // An empty country name hides the row instead of leaving a blank label.
        if (StringUtils.isEmpty(baseUserInfo.getCountryName())) {
            addressTv.setVisibility(View.GONE);
        } else {
            addressTv.setVisibility(View.VISIBLE);
            addressTv.setText(baseUserInfo.getCountryName());
        }

        super.onResume();
    }


    /**
     * Center-crops the image to the view and then rounds its corners with a radius of 20. The
     * placeholder shows while the image loads. Glide is given the application context, so the load
     * is not tied to this fragment's lifecycle.
     */
    private void initUserAvatar(String url, ImageView avatarIv) {
        int radius = 20;
        RoundedCorners roundedCorners = new RoundedCorners(radius);
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.man_avatar).transform(new CenterCrop(), roundedCorners);
        Glide.with(App.mContext).load(url).apply(options).into(avatarIv);
    }

    /**
     * Appends the age only when it is positive. Nickname "nick" with age 30 gives "nick, 30", and
     * with age 0 gives just "nick".
     */
    private String getNameAge(String nickname, int age) {
        StringBuffer buffer = new StringBuffer(nickname);
        if (age > 0) {
            buffer.append(", " + age);
        }
        return buffer.toString();
    }

    @Override
    protected void initListener() {
        buyCoinsView.setOnClickListener(new ClickListener());
        feedbackView.setOnClickListener(new ClickListener());
        settingView.setOnClickListener(new ClickListener());
        editUserIv.setOnClickListener(new ClickListener());
        shareView.setOnClickListener(new ClickListener());
    }


    /**
     * Dispatches on the id of the clicked view. The views are registered in initListener.
     */
    @Override
    protected void onDelayClick(View view) {
        if (view.getId() == R.id.fragment_me_feedback_tv) {
            super.startActivity(new Intent(App.mContext, FeedbackActivity.class));
        } else if (view.getId() == R.id.fragment_me_setting_tv) {
            super.startActivity(new Intent(App.mContext, SettingActivity.class));
        } else if (view.getId() == R.id.fragment_me_buy_coins_view) {
            Tools.startPlayCoinsActivity();
        } else if (view.getId() == R.id.fragment_me_edit_view) {
            super.startActivity(new Intent(App.mContext, EditUserActivity.class));
        } else if (view.getId() == R.id.fragment_me_share_view) {
            // The pending share reward decides the path. A reward above zero shows the reward
            // dialog first. Zero or less shares at once, with no follow-up call.
            int shareCoins = ((UserDetailInfo) AppUserManager.Instance().getUserDetailInfo()).getAttachInfo().getShareCoins();
            if (shareCoins > 0) {
                ShareDialog dialog = new ShareDialog();
                dialog.setOnShareListener(new ShareDialog.OnShareListener() {
                    @Override
                    public void shareConfirm() {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        String share = "MatureMeet is your video partner，Try it.--> http://app.example/protocol";
                        intent.putExtra(Intent.EXTRA_TEXT, share);
                        Intent chooser = Intent.createChooser(intent, UIHelper.getString(R.string.lab_share_coins));
                        // Request code 20010 lets onActivityResult recognise the return from this
                        // chooser.
                        startActivityForResult(chooser, 20010);
                    }
                });
                FragmentTransaction transaction = super.getChildFragmentManager().beginTransaction();
                transaction.add(dialog, "shareDialog");
                // commitAllowingStateLoss avoids an exception if the fragment state is already
                // saved, but the dialog may then be lost on restore.
                transaction.commitAllowingStateLoss();
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String share = "MatureMeet is your video partner，Try it.--> http://app.example/protocol";
                intent.putExtra(Intent.EXTRA_TEXT, share);
                Intent chooser = Intent.createChooser(intent, UIHelper.getString(R.string.lab_share_coins));
                super.startActivity(chooser);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so returning from the chooser by any means reaches this
        // branch. The reward is read again, so it is only requested while still pending.
        if (requestCode == 20010) {
            UserDetailInfo detailInfo = (UserDetailInfo) AppUserManager.Instance().getUserDetailInfo();
            if (detailInfo.getAttachInfo().getShareCoins() > 0) {
                mPresenter.shareApp(true);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void findDataCallBack(Result result, Object object) {
        // Both the success flag and code 200 are required. The data string is the number of coins
        // granted: a balance of 100 with data "20" becomes 120. Empty data leaves the balance
        // unchanged, but the reward is still cleared.
        if (result.isSuccess() && result.getCode() == 200) {
            UserDetailInfo detailInfo = (UserDetailInfo) AppUserManager.Instance().getUserDetailInfo();
            UserAttachInfo attachInfo = detailInfo.getAttachInfo();
            if (!StringUtils.isEmpty(result.getData())) {
                attachInfo.setCoins(attachInfo.getCoins() + Integer.parseInt(result.getData()));
            }
            // Zeroing the pending reward sends later shares down the no-reward path and stops
            // onActivityResult from asking again.
            attachInfo.setShareCoins(0);
            UIHelper.showToast(R.string.lab_success);
            coinsTv.setText("My Balance: " + detailInfo.getAttachInfo().getCoins() + "coins");
            // Writes the updated detail back, so the next onResume and other readers of the cache
            // see the new balance and the cleared reward.
            AppUserManager.Instance().setUserDetailInfo(detailInfo);
        } else {
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }


    @Override
    public UserPresenter createPresenter() {
        return new UserPresenter();
    }
}
