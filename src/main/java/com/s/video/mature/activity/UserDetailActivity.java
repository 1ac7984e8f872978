/*
 * Shows one user's profile and lets the viewer start a video call with them. initViews reads the
 * userId extra and asks the presenter for that user's base info. The reply comes back through
 * findDataCallBack, which keeps the parsed UserDetailInfo in a field and fills the avatar, name,
 * status, location and tag labels. Tapping the call view does nothing until that field is set.
 * After that, it fetches the account tied to the stored token. That reply either opens the coin
 * purchase screen when the balance is under 100, or goes on to the permission check and a
 * deep-link intent that opens the call screen and closes this activity.
 */
package com.s.video.mature.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirio.library.activity.BaseCallPermissionMvpActivity;
import com.elvirio.library.application.App;
import com.elvirio.library.entity.Result;
import com.elvirio.library.manager.AppUserManager;
import com.elvirio.library.mvp.view.IBaseView;
import com.elvirio.library.utils.StringUtils;
import com.elvirio.library.utils.UIHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.s.video.mature.R;
import com.s.video.mature.entity.BaseUserInfo;
import com.s.video.mature.entity.UserDetailInfo;
import com.s.video.mature.entity.UserTagInfo;
import com.s.video.mature.presenter.UserPresenter;
import com.s.video.mature.utils.Tools;

import java.util.List;
import java.util.Locale;

public class UserDetailActivity extends BaseCallPermissionMvpActivity<IBaseView, UserPresenter> implements IBaseView {
    private TextView perMinCoinsTv;
    private TextView onlineStatusTv;
    private LabelsView tagLabelsView;
    private TextView locationTv;
    private TextView nameAgeTv;
    private View callView;
    private ImageView avatarIv;
    /**
     * Profile being viewed, set by the base-info reply. It stays null until that reply is handled,
     * and both the call-click guard and requestCallPermission read it.
     */
    private UserDetailInfo userDetailInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarStyle(true);
    }

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_detail);
        return true;
    }

    @Override
    protected void initViews() {
        onlineStatusTv = findViewById(R.id.activity_user_detail_online_status_tv);
        perMinCoinsTv = findViewById(R.id.activity_user_detail_per_min_coins_tv);
        tagLabelsView = findViewById(R.id.activity_user_detail_tag_label_view);
        locationTv = findViewById(R.id.activity_user_detail_location_tv);
        nameAgeTv = findViewById(R.id.activity_user_detail_name_age_tv);
        callView = findViewById(R.id.activity_user_detail_call_view);
        avatarIv = findViewById(R.id.activity_user_detail_avatar_iv);

        // RoomAdapter's small-avatar click supplies this extra. If it is absent, null is passed on
        // to the presenter as is.
        String userId = getIntent().getStringExtra("userId");
        // The reply reaches findDataCallBack's else branch, which treats every tag other than
        // findUserWholeInfo as the profile to display.
        mPresenter.findUserBaseInfo(userId, true);
    }

    @Override
    protected void initListener() {
        callView.setOnClickListener(new ClickListener());

    }


    @Override
    protected void onDelayClick(View view) {
        // Only the call view is handled here; any other id falls to the empty default.
        switch (view.getId()) {
            case R.id.activity_user_detail_call_view:
                // Skipped while the profile has not loaded, since requestCallPermission later
                // reads this field's user info.
                if (userDetailInfo != null) {
                    String token = AppUserManager.Instance().getToken();
                    // Fetches the account tied to the stored token, not the viewed user. Its reply
                    // decides between buying coins and placing the call.
                    mPresenter.findUserWholeInfo(token, true);
                }
                break;
            default:
        }
    }

    @Override
    public void findDataCallBack(Result result, Object msg) {
        // Both the 200 code and the success flag must hold. Anything else shows a toast through
        // UIHelper, passing the result and the network-failure string.
        if (result.getCode() == 200 && result.isSuccess()) {
            if ("findUserWholeInfo".equals(result.getTag())) {
                // This local shadows the field, so the account reply never overwrites the profile
                // being viewed.
                UserDetailInfo userDetailInfo = new Gson().fromJson(result.getData(), UserDetailInfo.class);
                // A null parse or a blank userId ends the handler with no message and no call.
                if (userDetailInfo == null || StringUtils.isEmpty(userDetailInfo.getUserInfo().getUserId())) {
                    return;
                }
                // Caches the account together with msg as text; msg must be non-null here or
                // toString throws.
                AppUserManager.Instance().setUserDetailInfo(userDetailInfo, msg.toString());
                // Example: a balance of 99 opens the coin store and no call starts, while 100 or
                // more goes on to the permission check.
                if (userDetailInfo.getAttachInfo().getCoins() < 100) {
                    Tools.startPlayCoinsActivity();
                } else {
                    requestCallPermission();
                }
            } else {
                // Stored in the field so the call click and requestCallPermission can later read
                // this profile.
                userDetailInfo = new Gson().fromJson(result.getData(), UserDetailInfo.class);
                initUserView(userDetailInfo);
            }
        } else {
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }

    /**
     * Fills every profile view from one parsed detail object and expects getUserInfo to return
     * non-null.
     */
    private void initUserView(UserDetailInfo userDetailInfo) {
        BaseUserInfo userInfo = userDetailInfo.getUserInfo();
        perMinCoinsTv.setText(userDetailInfo.getCoinsPerMin() + "/min");
        String avatar = userInfo.getCropUrl(300);
        initBigAvatar(avatar, avatarIv, R.mipmap.man_avatar);
        // Status 0 and status 1 each pick their own icon, and any other value, such as 2, falls to
        // the third icon. The label on the next line follows the same three-way split.
        int userOnlineStatusImgId = userDetailInfo.getStatus() == 0 ? R.mipmap.anchor_list_state_available : userDetailInfo.getStatus() == 1 ? R.mipmap.anchor_list_state_incall : R.mipmap.videochat_list_state_incall;
        onlineStatusTv.setText(userDetailInfo.getStatus() == 0 ? "Available" : userDetailInfo.getStatus() == 1 ? "Offline" : "In Call");
        nameAgeTv.setText(getNameAge(userInfo.getNickName(), userInfo.getAge()));
        onlineStatusTv.setCompoundDrawablesWithIntrinsicBounds(userOnlineStatusImgId, 0, 0, 0);
        // Gender 1 gets the female icon; every other value, including 0, gets the male one.
        int genderId = userInfo.getGender() == 1 ? R.mipmap.gender_female_2 : R.mipmap.gender_male_2;
        nameAgeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, genderId, 0);
        // A blank country hides the location view instead of leaving it empty, and nothing in this
        // class shows it again.
        if (!StringUtils.isEmpty(userInfo.getCountryName())) {
            locationTv.setText(userInfo.getCountryName());
        } else {
            locationTv.setVisibility(View.GONE);
        }
        List<UserTagInfo> detailList = userDetailInfo.getDetailList();
        // A null or empty tag list leaves the labels view as it was inflated.
        if (detailList != null && detailList.size() > 0) {
            tagLabelsView.setLabels(detailList, new LabelsView.LabelTextProvider<UserTagInfo>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, UserTagInfo data) {
                    // Each label's icon is placed in the top drawable slot, above its text, with
                    // this padding between them.
                    label.setCompoundDrawablePadding(UIHelper.getDimensionPixelOffset(R.dimen.item_5));
                    // A tag whose value is numeric and not -1 is shown as a game. Example: value 8
                    // loads the image named icon_game_8, and its text is the entry under key 8 in
                    // getGameType.
                    if (hasGameValue(data.getValue())) {
                        label.setCompoundDrawablesWithIntrinsicBounds(0, Tools.getResourceMipmapIDByName("icon_game_" + data.getValue()), 0, 0);

                        return getGameType().get(Integer.parseInt(data.getValue()));
                    } else {
                        // Otherwise the tag's code picks the icon by name and the text from
                        // getTagType. A code with no entry gives null text.
                        label.setCompoundDrawablesWithIntrinsicBounds(0, Tools.getResourceMipmapIDByName("menu_icon_room_type_" + data.getCode()), 0, 0);

                        return getTagType().get(data.getCode());
                    }
                }

                private boolean hasGameValue(String value) {
                    // The value must be numeric text, since parseInt throws NumberFormatException
                    // otherwise.
                    return !StringUtils.isEmpty(value) && Integer.parseInt(value) != -1;
                }
            });
        }
    }

    /**
     * Built anew for every label. Keys are powers of two and lookup is by exact key, so a combined
     * value such as 3 finds no entry and returns null.
     */
    private SparseArray<String> getGameType() {
        SparseArray<String> sparseArray = new SparseArray<>();
        sparseArray.put(1, "Mobile legends");
        sparseArray.put(2, "Game for peace");
        sparseArray.put(4, "Arena of Valor");
        sparseArray.put(8, "PUBG Mobile");
        sparseArray.put(16, "Ludo King");
        sparseArray.put(32, "Other Mobile Games");
        return sparseArray;
    }

    /**
     * Same scheme for room-type codes. Key 2 has no entry, so code 2 maps to null text.
     */
    private SparseArray<String> getTagType() {
        SparseArray<String> sparseArray = new SparseArray<>();
        sparseArray.put(1, "Entertainment");
        sparseArray.put(4, "Lolita");
        sparseArray.put(8, "Hookup");
        sparseArray.put(16, "Sugar");
        sparseArray.put(32, "Secret");
        return sparseArray;
    }

    /**
     * Example: "Sam" with age 25 gives "Sam, 25", while age 0 or below gives just "Sam". A null
     * nickname makes the StringBuffer constructor throw.
     */
    private String getNameAge(String nickName, int age) {
        StringBuffer buffer = new StringBuffer(nickName);
        if (age > 0) {
            buffer.append(", " + age);
        }
        return buffer.toString();
    }

    /**
     * 上面大图加载
     */
    private void initBigAvatar(String url, ImageView ivAvatar, int defaultImage) {
        // The placeholder shows the default resource while loading, and center crop fills the
        // view. Passing the application context ties the Glide request to the application's
        // lifecycle rather than this activity's.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(defaultImage)
                .transform(new CenterCrop());
        Glide.with(App.mContext).load(url).apply(requestOptions).into(ivAvatar);
    }

    @Override
    public UserPresenter createPresenter() {
        // Returns a new UserPresenter each time it is called, for the MVP base class.
        return new UserPresenter();
    }

    @Override
    public void requestCallPermission() {
        // All three permissions must be granted. If any one is missing, the base class's request
        // is fired with the call code and this call returns without starting a call.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!UIHelper.isHasPermission(App.mContext, permissions)) {
            requestPermission(PERMISSION_REQUEST_CALL_CODE);
        } else {
            // Reads the field, so the profile reply must already have arrived; the null check in
            // onDelayClick ensures that on the click path.
            BaseUserInfo userInfo = userDetailInfo.getUserInfo();
            Uri.Builder builder = Uri.parse("meet://" + App.mContext.getApplicationInfo().processName)
                    .buildUpon()
                    .appendPath("VideoCall")
                    .appendPath("params".toLowerCase(Locale.US))
                    .appendQueryParameter("userId", userInfo.getUserId())
                    .appendQueryParameter("avatarUrl", userInfo.getAvatar())
                    .appendQueryParameter("nickName", userInfo.getNickName())
                    .appendQueryParameter("gender", String.valueOf(userInfo.getGender()))
                    .appendQueryParameter("countryName", userInfo.getCountryName())
                    .appendQueryParameter("age", String.valueOf(userInfo.getAge()));
            // ACTION_VIEW hands the link to whichever activity is registered to handle it.
            Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
            startActivity(intent);
            // Closes this profile screen once the call intent has been sent.
            super.finish();
        }
    }
}
