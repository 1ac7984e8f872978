/*
 * Places an outgoing one-to-one video call to the user named in the launching Uri. Replies to the
 * presenter's product and RTC-token requests arrive in findDataCallBack, and a token leads to
 * joinChannel. Agora events posted through EventBus then drive the call: joining starts a ringing
 * countdown and sends the invitation, acceptance stops the ringing, and a remote join shows the
 * remote video and starts a call-length countdown. The buttons, either timer, or a remote removal
 * or offline event end the call by reporting a numeric status, cancelling the timer, leaving the
 * channel and finishing. channelInfo and countDownTimer are the state these handlers share.
 */
package com.s.video.mature.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.elvirio.library.activity.BaseMvpActivity;
import com.elvirio.library.application.App;
import com.elvirio.library.entity.Result;
import com.elvirio.library.manager.AppUserManager;
import com.elvirio.library.mvp.view.IBaseView;
import com.elvirio.library.utils.StringUtils;
import com.elvirio.library.utils.UIHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.s.video.mature.R;
import com.s.video.mature.agroa.GlobalUtils;
import com.s.video.mature.agroa.event.JoinChannelEvent;
import com.s.video.mature.agroa.event.LocalInvitationAcceptedEvent;
import com.s.video.mature.agroa.event.RemoveCallEvent;
import com.s.video.mature.agroa.event.UserJoinedEvent;
import com.s.video.mature.agroa.event.UserOfflineEvent;
import com.s.video.mature.entity.ChannelInfo;
import com.s.video.mature.entity.ProductOutInfo;
import com.s.video.mature.entity.UserAttachInfo;
import com.s.video.mature.entity.UserDetailInfo;
import com.s.video.mature.manager.AgoraEngineManager;
import com.s.video.mature.presenter.UserPresenter;
import com.s.video.mature.utils.Tools;
import com.s.video.mature.view.CircleProgressBar;
import com.s.video.mature.view.CoinsNotFundsDialog;
import com.s.video.mature.view.RecommendDialog;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RtmCallManager;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own IBaseView, so every presenter reply comes back through findDataCallBack and is
 * told apart by the result tag.
 */
public class StartVideoCallActivity extends BaseMvpActivity<IBaseView, UserPresenter> implements IBaseView {

    private View videoSuccessView;
    private View switchCameraView;
    private TextView recommendCoinsTv;
    private TextView recommendMoneyTv;
    private FrameLayout mRemoteContainer;
    private View recommendView;
    private FrameLayout mLocalContainer;
    private VideoCanvas mLocalVideo;
    private VideoCanvas mRemoteVideo;
    private View closeVideoView;
    private View declineView;
    /**
     * Id of the callee, read from the launching Uri; it is the target of the token request, the
     * invitation and every status report.
     */
    private String userId;
    private CircleProgressBar progressBar;
    private TextView progressTv;
    /**
     * Holds the ringing timer first and the call-length timer later; cancelDownTimer only reaches
     * whichever timer was stored last.
     */
    private CountDownTimer countDownTimer;
    private TextView downTimeTv;
    private View turnOnView;
    /**
     * Stays null until the "findRtcToken" reply arrives, which is why the button, timer and
     * offline handlers check it before reporting a status.
     */
    private ChannelInfo channelInfo;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_start_video_call);
        // The reply comes back tagged "findProductInfos" and decides whether the recommended-coins
        // offer is shown.
        mPresenter.findProductInfos(false);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarStyle(false);
        // Set on create and on every resume, cleared on every pause.
        App.isInACall = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.isInACall = true;
    }

    @Override
    protected void onPause() {
        App.isInACall = false;
        super.onPause();
    }

    @Override
    protected void initViews() {
        // getData() is dereferenced without a check, so the activity must be started with a Uri; a
        // missing query parameter yields null, which getNameAge and the text views accept.
        Uri data = getIntent().getData();
        String age = data.getQueryParameter("age");
        userId = data.getQueryParameter("userId");
        String nickName = data.getQueryParameter("nickName");
        String avatarUrl = data.getQueryParameter("avatarUrl");
        String countryName = data.getQueryParameter("countryName");
        UserDetailInfo userInfo = (UserDetailInfo) AppUserManager.Instance().getUserDetailInfo();
        videoSuccessView = findViewById(R.id.activity_start_video_call_video_success_view);
        switchCameraView = findViewById(R.id.activity_start_video_call_switch_camera_view);
        recommendCoinsTv = findViewById(R.id.activity_start_video_call_recommend_coins_tv);
        recommendMoneyTv = findViewById(R.id.activity_start_video_call_recommend_money_tv);
        mRemoteContainer = findViewById(R.id.activity_start_video_call_remote_view);
        recommendView = findViewById(R.id.activity_start_video_call_recommend_view);
        mLocalContainer = findViewById(R.id.activity_start_video_call_local_view);
        closeVideoView = findViewById(R.id.activity_start_video_call_close_view);
        TextView nameAgeTv = findViewById(R.id.activity_start_video_call_name_age_tv);
        declineView = findViewById(R.id.activity_start_video_call_decline_view);
        progressBar = findViewById(R.id.activity_start_video_call_progress_bar);
        TextView countryTv = findViewById(R.id.activity_start_video_call_country_tv);
        downTimeTv = findViewById(R.id.activity_start_video_call_down_time_tv);
        turnOnView = findViewById(R.id.activity_start_video_call_turn_on_view);
        ImageView avatarIv = findViewById(R.id.activity_start_video_call_avatar_iv);
        progressTv = findViewById(R.id.activity_start_video_call_progress_tv);
        TextView coinsTv = findViewById(R.id.activity_start_video_call_coins_tv);
        UserAttachInfo userAttach = userInfo.getAttachInfo();

        // The ring countdown counts down from breakPeriodTime seconds, so the label starts at the
        // full value and the bar's maximum matches it.
        progressTv.setText(String.valueOf(userAttach.getBreakPeriodTime()));
        progressBar.setMax(userAttach.getBreakPeriodTime());
        int coins = userAttach.getCoins();

        // The local renderer is bound before the token is requested, so the local canvas is
        // already set up when joinChannel runs.
        setupLocalVideo();

        countryTv.setText(countryName);
        coinsTv.setText(String.valueOf(coins));
        initUserAvatar(avatarUrl, avatarIv);
        nameAgeTv.setText(getNameAge(nickName, age));
        String fromUserId = AppUserManager.Instance().getUserId();
        // The caller id and the callee id go into the token request; its reply is parsed into
        // channelInfo in findDataCallBack.
        mPresenter.findRtcToken(fromUserId, userId, false);
    }

    private String getNameAge(String nickName, String age) {
        // A null nickName, from a link without one, counts as empty.
        StringBuffer stringBuffer = new StringBuffer(nickName == null ? "" : nickName);
        // An age of "0" is treated like a missing age, so ("Ann", "25") gives "Ann, 25" while
        // ("Ann", "0") and ("Ann", null) both give "Ann".
        if (!StringUtils.isEmpty(age) && !"0".equals(age)) {
            stringBuffer.append(", " + age);
        }
        return stringBuffer.toString();
    }

    private void initUserAvatar(String avatarUrl, ImageView imageView) {
        // CenterCrop runs before CircleCrop, so the image is first cropped to fill the view and
        // then clipped to a circle; the placeholder shows while loading and when avatarUrl is
        // null.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.svg_man_circle_avatar_nor)
                .transform(new CenterCrop(), new CircleCrop());
        Glide.with(App.mContext)
                .load(avatarUrl)
                .apply(options)
                .into(imageView);
    }

    private void startDownTime() {
        UserDetailInfo userDetailInfo = (UserDetailInfo) AppUserManager.Instance().getUserDetailInfo();
        UserAttachInfo userAttach = userDetailInfo.getAttachInfo();
        int breakPeriodTime = userAttach.getBreakPeriodTime();
        // Ringing timer with one-second ticks that runs for breakPeriodTime seconds; it is started
        // on JoinChannelEvent and cancelled when the callee accepts.
        countDownTimer = new CountDownTimer(breakPeriodTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds: with breakPeriodTime 30 and 12400
                // ms left, the label shows 13 and the bar shows 30 - 13 = 17.
                int time = (int) Math.ceil(((float) millisUntilFinished) / 1000f);
                progressTv.setText(String.valueOf(time));
                progressBar.setProgress(breakPeriodTime - time);
            }

            @Override
            public void onFinish() {
                UIHelper.log("agora-->呼叫倒计时结束.");
                progressTv.setText("0");
                cancelLocalInvitation();
                cancelDownTimer();
                leaveChannel();
                finish();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void initListener() {
        switchCameraView.setOnClickListener(new ClickListener());
        closeVideoView.setOnClickListener(new ClickListener());
        recommendView.setOnClickListener(new ClickListener());
        declineView.setOnClickListener(new ClickListener());
    }

    @Override
    protected void onDelayClick(View view) {
        // Decline is used while ringing and also cancels the invitation, reporting status 2. Close
        // sends status 5 and does not cancel the invitation.
        if (view.getId() == R.id.activity_start_video_call_decline_view) {
            cancelLocalInvitation();
            cancelDownTimer();
            leaveChannel();
            finish();
        } else if (view.getId() == R.id.activity_start_video_call_close_view) {
            if (channelInfo != null) {
                sendVideoCallStatus(channelInfo.getChancelId(), 5);
            }
            cancelDownTimer();
            leaveChannel();
            finish();
        } else if (view.getId() == R.id.activity_start_video_call_switch_camera_view) {//切换摄像头
            RtcEngine mRtcEngine = AgoraEngineManager.Instance().getmRtcEngine();
            if (mRtcEngine != null) {
                mRtcEngine.switchCamera();
            }
        } else if (view.getId() == R.id.activity_start_video_call_recommend_view) {
            // The tag is set only when findDataCallBack found a recommended product, so until then
            // a click does nothing.
            Object tag = view.getTag();
            if (tag != null) {
                ProductOutInfo recommend = (ProductOutInfo) tag;
                RecommendDialog recommendDialog = new RecommendDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable("productOutInfo", recommend);
                recommendDialog.setArguments(bundle);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(recommendDialog, "recommendDialog");
                // commitAllowingStateLoss lets the dialog be added even after the activity's state
                // was saved, where a plain commit would throw.
                transaction.commitAllowingStateLoss();
            }
        }
    }

    private void setupLocalVideo() {
        SurfaceView mLocalView = RtcEngine.CreateRendererView(getBaseContext());
        // The local surface is put in the media-overlay layer so it draws above the remote
        // surface, which uses false below.
        mLocalView.setZOrderMediaOverlay(true);
        mLocalContainer.addView(mLocalView);
        // A uid of 0 refers to the local user in an Agora VideoCanvas.
        mLocalVideo = new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, 0);
        RtcEngine mRtcEngine = AgoraEngineManager.Instance().getmRtcEngine();
        mRtcEngine.setupLocalVideo(mLocalVideo);
    }

    /**
     * 远端用户加入频道.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserJoined(@NonNull UserJoinedEvent userJoinedEvent) {
        SurfaceView mRemoteView = RtcEngine.CreateRendererView(getBaseContext());
        mRemoteView.setZOrderMediaOverlay(false);
        mRemoteContainer.addView(mRemoteView);
        // The canvas is bound to the uid carried by the event, so the video shown is that of the
        // user who joined.
        mRemoteVideo = new VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, userJoinedEvent.getuId());
        RtcEngine mRtcEngine = AgoraEngineManager.Instance().getmRtcEngine();
        mRtcEngine.setupRemoteVideo(mRemoteVideo);
        // Starting the call-length countdown here replaces the reference to the ringing timer in
        // countDownTimer.
        callDownTime();
    }

    /**
     * 通话倒计时
     */
    private void callDownTime() {
        if (channelInfo != null) {
            // Minutes are truncated to an int and then turned into milliseconds:
            // getCallerMaxMinutes() of 3 gives 180000 ms. If channelInfo is null, no timer starts.
            int callerMaxMinutes = (int) channelInfo.getCallerMaxMinutes();
            callerMaxMinutes = callerMaxMinutes * 60 * 1000;
            countDownTimer = new CountDownTimer(callerMaxMinutes, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // millisUntilFinished is divided by 1000 to pass whole seconds to
                    // Tools.formatDateTime.
                    downTimeTv.setText(Tools.formatDateTime(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    if (channelInfo != null) {
                        sendVideoCallStatus(channelInfo.getChancelId(), 7);
                    }
                    showCoinsNotFunds();
                    leaveChannel();
                }
            };
            countDownTimer.start();
        }
    }

    private void showCoinsNotFunds() {
        CoinsNotFundsDialog coinsNotFundsDialog = new CoinsNotFundsDialog();
        coinsNotFundsDialog.setOnOperateListener(new CoinsNotFundsDialog.OnOperateListener() {
            @Override
            public void confirm() {
                Tools.startPlayCoinsActivity();
                finish();
            }

            @Override
            public void cancel() {
                finish();
            }
        });
        // Because the dialog cannot be dismissed, the only ways out are confirm, which first calls
        // Tools.startPlayCoinsActivity, and cancel; both finish the activity.
        coinsNotFundsDialog.setCancelable(false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(coinsNotFundsDialog, "coinsNotFundsDialog");
        transaction.commitAllowingStateLoss();
    }

    /**
     * 本地用户接受邀请，对方同意开始通话
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLocalInvitationAccepted(@NonNull LocalInvitationAcceptedEvent localInvitationAcceptedEvent) {
        // Swaps the ringing view for the in-call view and stops the ringing timer, so it can no
        // longer cancel the call once it has been accepted.
        videoSuccessView.setVisibility(View.GONE);
        turnOnView.setVisibility(View.VISIBLE);
        cancelDownTimer();
    }

    private void joinChannel(ChannelInfo channelInfo) {
        RtcEngine mRtcEngine = AgoraEngineManager.Instance().getmRtcEngine();
        // Joins with the caller's token and uid from channelInfo and no extra info; the result
        // comes back as JoinChannelEvent.
        mRtcEngine.joinChannel(channelInfo.getCallerToken(), channelInfo.getChancelId(), null, channelInfo.getCallerUid());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJoinChannel(@NonNull JoinChannelEvent joinChannelEvent) {
        // The ringing countdown starts before the invitation is sent, and then status 1 is
        // reported for the joined channel.
        startDownTime();

        callInvitation(joinChannelEvent.getChannelId());
        sendVideoCallStatus(joinChannelEvent.getChannelId(), 1);
    }

    private void callInvitation(String chancelId) {
        RtmCallManager mRtmCallManager = AgoraEngineManager.Instance().getmRtmCallManager();
        if (mRtmCallManager != null) {
            UserDetailInfo userDetailInfo = (UserDetailInfo) AppUserManager.Instance().getUserDetailInfo();
            // The invitation targets the callee and carries the channel to join plus the caller's
            // user info as JSON, so the receiver gets both.
            LocalInvitation localInvitation = mRtmCallManager.createLocalInvitation(userId);
            String callerInfoJson = new Gson().toJson(userDetailInfo.getUserInfo());
            localInvitation.setChannelId(chancelId);
            localInvitation.setContent(callerInfoJson);
            mRtmCallManager.sendLocalInvitation(localInvitation, null);
        }
    }

    @Override
    public void findDataCallBack(Result result, Object o) {
        // A reply counts as successful only if isSuccess() is true and the code is 200; anything
        // else, for either tag, only shows a toast.
        if (result.isSuccess() && result.getCode() == 200) {
            if ("findRtcToken".equals(result.getTag())) {
                channelInfo = new Gson().fromJson(result.getData(), ChannelInfo.class);
                //加入频道
                joinChannel(channelInfo);
            } else if ("findProductInfos".equals(result.getTag())) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<ProductOutInfo>>() {
                }.getType();
                List<ProductOutInfo> productOutInfos = gson.fromJson(result.getData(), type);
                // Only the first product with the recommended flag is shown, and the method
                // returns there. If none has the flag, recommendView and its tag are left as they
                // were.
                for (ProductOutInfo productOutInfo : productOutInfos) {
                    //是否显示金币推荐
                    if (productOutInfo.isRecommendedFlag()) {
                        recommendCoinsTv.setText(String.valueOf(productOutInfo.getCoins()));
                        recommendMoneyTv.setText(productOutInfo.getDiscountPrice());
                        recommendView.setVisibility(View.VISIBLE);
                        recommendView.setTag(productOutInfo);
                        return;
                    }
                }
            }
        } else {
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }

    @Override
    public UserPresenter createPresenter() {
        return new UserPresenter();
    }

    /**
     * 呼叫中：对方关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRemoveCallOperate(@NonNull RemoveCallEvent removeCallEvent) {
        // The channel id comes from the event rather than from channelInfo, so status 3 is
        // reported even if the token reply never arrived.
        sendVideoCallStatus(removeCallEvent.getChannelId(), 3);
        cancelDownTimer();
        leaveChannel();
        super.finish();
    }

    /**
     * 对方异常关闭.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserOffline(@NonNull UserOfflineEvent userOfflineEvent) {
        // Status 10 is reported only when channelInfo exists. Cleanup and closing happen either
        // way.
        if (channelInfo != null) {
            sendVideoCallStatus(channelInfo.getChancelId(), 10);
        }
        cancelDownTimer();
        leaveChannel();
        super.finish();
    }

    /**
     * Safe to call more than once and before any timer was created.
     */
    private void cancelDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Does nothing if the engine is null.
     */
    private void leaveChannel() {
        RtcEngine mRtcEngine = AgoraEngineManager.Instance().getmRtcEngine();
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
    }

    private void cancelLocalInvitation() {
        // Status 2 depends on channelInfo, but the invitation itself is cancelled whenever
        // GlobalUtils holds one. That reference is then cleared, so a second call does not cancel
        // it again.
        if (channelInfo != null) {
            sendVideoCallStatus(channelInfo.getChancelId(), 2);
        }
        RtmCallManager mRtmCallManager = AgoraEngineManager.Instance().getmRtmCallManager();
        GlobalUtils globalUtils = AgoraEngineManager.Instance().getGlobalUtils();
        LocalInvitation localInvitation = globalUtils.getmLocalInvitation();
        if (localInvitation != null) {
            mRtmCallManager.cancelLocalInvitation(localInvitation, null);
            globalUtils.setmLocalInvitation(null);
        }
    }

    private void sendVideoCallStatus(String channelId, int status) {
        String fromUserId = AppUserManager.Instance().getUserId();
        // The current user is the sender and the callee is the target of every report.
        mPresenter.sendVideoCallStatus(fromUserId, userId, channelId, status);
    }

    /**
     * Back does nothing, so the call can only end through the decline and close buttons, the
     * timers or the remote-side events.
     */
    @Override
    public void onBackPressed() {
        //disable backkey
    }
}
