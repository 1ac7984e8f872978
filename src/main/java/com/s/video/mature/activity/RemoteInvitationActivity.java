/*
 * Runs the incoming video call screen: it shows the caller taken from the Intent data Uri,
 * previews the local camera in a small window, and lets the user decline, accept, close or switch
 * cameras. Accepting goes through a permission check and then accepts the RemoteInvitation held by
 * GlobalUtils. From there EventBus events handled on the main thread drive the flow: an accepted
 * invitation triggers a findRtcToken request, whose result is parsed into channelInfo and used to
 * join the RTC channel. Joining reports status 4 and swaps the views, and a joined remote user
 * gets a render surface. Close and remote-offline leave the channel and report a status when
 * channelInfo exists; these and cancellation or failure all finish the activity, while
 * App.isInACall stays true while the screen is in the foreground.
 */
package com.s.video.mature.activity;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elvirio.library.activity.BaseCallPermissionMvpActivity;
import com.elvirio.library.application.App;
import com.elvirio.library.entity.Result;
import com.elvirio.library.manager.AppUserManager;
import com.elvirio.library.mvp.view.IBaseView;
import com.elvirio.library.utils.UIHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.s.video.mature.R;
import com.s.video.mature.agroa.GlobalUtils;
import com.s.video.mature.agroa.event.JoinChannelEvent;
import com.s.video.mature.agroa.event.RemoteInvitationAcceptedEvent;
import com.s.video.mature.agroa.event.RemoteInvitationCanceledEvent;
import com.s.video.mature.agroa.event.RemoteInvitationFailureEvent;
import com.s.video.mature.agroa.event.UserJoinedEvent;
import com.s.video.mature.agroa.event.UserOfflineEvent;
import com.s.video.mature.entity.BaseUserInfo;
import com.s.video.mature.entity.ChannelInfo;
import com.s.video.mature.entity.UserAttachInfo;
import com.s.video.mature.entity.UserDetailInfo;
import com.s.video.mature.manager.AgoraEngineManager;
import com.s.video.mature.presenter.UserPresenter;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RemoteInvitationActivity extends BaseCallPermissionMvpActivity<IBaseView, UserPresenter> implements IBaseView {

    /**
     * Holds the remote user's render surface, added in onEventUserJoined.
     */
    private FrameLayout mRemoteContainer;
    /**
     * Binds the remote surface to the uid of the user who joined.
     */
    private VideoCanvas mRemoteVideo;
    /**
     * Holds the local camera preview surface added by setupLocalVideo.
     */
    private FrameLayout mLocalContainer;
    /**
     * Canvas for the local preview, created with uid 0.
     */
    private VideoCanvas mLocalVideo;
    private View switchCameraView;
    private View closeVideoView;
    private View declineView;
    private View pushView;
    private View videoView;
    private View turnOnView;
    private View callView;

    /**
     * Caller id from the "callerId" query parameter; it is sent with the token request and with
     * every status report.
     */
    private String callerId;
    /**
     * Set only when findRtcToken succeeds; while it is null, close and offline skip the status
     * report.
     */
    private ChannelInfo channelInfo;

    /**
     *  onCreate
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setStatusBarStyle(false);
        // Set on create and on every resume, cleared on every pause.
        App.isInACall = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the false set by onPause, so the flag is true whenever this screen is in the
        // foreground.
        App.isInACall = true;
    }

    /**
     *  onPause
     */
    @Override
    protected void onPause() {
        App.isInACall = false;
        super.onPause();
    }

    /**
     * 通过子类重写，初始化控件、数据、点击监听事件，
     * @return true，初始化，反之，不初始化
     */
    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_remote_invitation);
        return true;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        // The screen needs a data Uri carrying callerId and userJson, the caller's BaseUserInfo as
        // JSON.
        Uri uri = super.getIntent().getData();
        callerId = uri.getQueryParameter("callerId");
        String userJson = uri.getQueryParameter("userJson");
        BaseUserInfo baseUserInfo = new Gson().fromJson(userJson, BaseUserInfo.class);

        callView = super.findViewById(R.id.activity_remote_invitation_call_view);
        pushView = super.findViewById(R.id.activity_remote_invitation_push_view);
        videoView = super.findViewById(R.id.activity_remote_invitation_video_view);

        ImageView avatarIv = super.findViewById(R.id.activity_remote_invitation_avatar_iv);
        declineView = super.findViewById(R.id.activity_remote_invitation_decline_view);
        TextView nameAgeTv = super.findViewById(R.id.activity_remote_invitation_name_age_tv);

        // The same name-and-age text appears again in the small window.
        nameAgeTv.setText(getNameAge(baseUserInfo.getNickName(), baseUserInfo.getAge()));
        initUserBigAvatar(baseUserInfo.getAvatar(), avatarIv);
        initSmallUserView(baseUserInfo);
    }

    /**
     * 获取姓名，年龄
     * @param name
     * @param age
     * @return
     */
    private String getNameAge(String name, int age){
        // Example: "Guest" with age 25 gives "Guest, 25"; an age of 0 or below gives just "Guest".
        StringBuffer nameAge = new StringBuffer(name);
        if(age > 0){
            nameAge.append(", " + age);
        }
        return nameAge.toString();
    }

    /**
     * 初始化大头像
     * @param avatarUrl
     * @param avatarIv
     */
    private void initUserBigAvatar(String avatarUrl, ImageView avatarIv){
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.head_default_nobg);
        // CenterCrop fills the large view and crops whatever overflows.
        options.transform(new CenterCrop());
        Glide.with(App.mContext).load(avatarUrl).apply(options).into(avatarIv);

    }

    /**
     * 初始化小窗口
     */
    private void initSmallUserView(BaseUserInfo baseUserInfo){
        // The signed-in user's cached details; their coin balance is what the small window shows.
        UserDetailInfo userDetailInfo = (UserDetailInfo) AppUserManager.Instance().getUserDetailInfo();

        switchCameraView = super.findViewById(R.id.activity_remote_invitation_switch_camera_view);
        mRemoteContainer = super.findViewById(R.id.activity_remote_invitation_small_remote_view);
        mLocalContainer = super.findViewById(R.id.activity_remote_invitation_small_local_view);
        TextView smallNameAgeTv = super.findViewById(R.id.activity_remote_invitation_small_name_age_tv);
        TextView countryTv = super.findViewById(R.id.activity_remote_invitation_small_country_tv);
        ImageView smallAvatarIv = super.findViewById(R.id.activity_remote_invitation_small_avatar_iv);
        TextView coinsTv = super.findViewById(R.id.activity_remote_invitation_small_coins_tv);
        closeVideoView = super.findViewById(R.id.activity_remote_invitation_close_view);
        turnOnView = super.findViewById(R.id.activity_remote_invitation_turn_on_view);

        UserAttachInfo userAttachInfo = userDetailInfo.getAttachInfo();
        // The preview is set up before any channel is joined, so the camera shows while the call
        // is still ringing.
        setupLocalVideo();
        coinsTv.setText(String.valueOf(userAttachInfo.getCoins()));
        countryTv.setText(baseUserInfo.getCountryName());
        initUserSmallAvatar(baseUserInfo.getAvatar(), smallAvatarIv);
        smallNameAgeTv.setText(getNameAge(baseUserInfo.getNickName(), baseUserInfo.getAge()));
    }

    /**
     * 小窗口头像加载
     * @param avatarUrl
     * @param avatarIv
     */
    private void initUserSmallAvatar(String avatarUrl, ImageView avatarIv){
        RequestOptions options = new RequestOptions().placeholder(R.drawable.svg_man_circle_avatar_nor);
        // The image is center-cropped first, then clipped to a circle.
        options.transform(new CenterCrop(), new CircleCrop());
        Glide.with(App.mContext).load(avatarUrl).apply(options).into(avatarIv);
    }

    /**
     * 设置本地窗口
     */
    private void setupLocalVideo(){
        // CreateRendererView builds a SurfaceView the RTC engine can draw video into.
        SurfaceView videoSurface = RtcEngine.CreateRendererView(super.getBaseContext());
        // Marks the local surface as a media overlay so it draws above the remote surface, which
        // onEventUserJoined sets to false.
        videoSurface.setZOrderMediaOverlay(true);
        mLocalContainer.addView(videoSurface);
        // RENDER_MODE_HIDDEN scales the video to fill the view and crops the edges; uid 0
        // addresses the local user.
        mLocalVideo = new VideoCanvas(videoSurface, VideoCanvas.RENDER_MODE_HIDDEN, 0);
        AgoraEngineManager.Instance().getmRtcEngine().setupLocalVideo(mLocalVideo);
    }

    /**
     * 初始化监听事件
     */
    @Override
    protected void initListener() {
        // The ids of these four views are the ones onDelayClick branches on.
        switchCameraView.setOnClickListener(new ClickListener());
        closeVideoView.setOnClickListener(new ClickListener());
        declineView.setOnClickListener(new ClickListener());
        callView.setOnClickListener(new ClickListener());
    }

    /**
     * 点击监听事件
     */
    @Override
    protected void onDelayClick(View v) {
        // Declining refuses the stored invitation only if one exists and clears it, so nothing
        // later acts on it; the screen finishes in every case.
        if(v.getId() == R.id.activity_remote_invitation_decline_view){
            // 拒绝视频通话
            RtmCallManager rtmCallManager = AgoraEngineManager.Instance().getmRtmCallManager();
            GlobalUtils globalUtils = AgoraEngineManager.Instance().getGlobalUtils();
            RemoteInvitation remoteInvitation = globalUtils.getmRemoteInvitation();
            if(remoteInvitation != null){
                rtmCallManager.refuseRemoteInvitation(remoteInvitation, null);
                globalUtils.setmRemoteInvitation(null);
            }
            super.finish();
        } else if(v.getId() == R.id.activity_remote_invitation_call_view){
            // 接受视频通话
            requestCallPermission();
        } else if(v.getId() == R.id.activity_remote_invitation_close_view){
            // 关闭视频通话
            if(channelInfo != null){
                // Status 6 is reported only once a channel was obtained; the channel is left and
                // the screen closed either way.
                sendVideoCallStatus(channelInfo.getChancelId(), 6);
            }
            leaveChannel();
            super.finish();
        } else if(v.getId() == R.id.activity_remote_invitation_switch_camera_view){
            // 切换摄像头
            RtcEngine rtcEngine = AgoraEngineManager.Instance().getmRtcEngine();
            // If no engine is available, the tap does nothing.
            if(rtcEngine != null){
                rtcEngine.switchCamera();
            }
        }
    }

    /**
     *  对方离线关闭视频事件
     * @param userOfflineEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserOffline(@NonNull UserOfflineEvent userOfflineEvent) {
        // Same steps as close, but it reports status 10 when the remote user goes offline.
        if(channelInfo != null){
            sendVideoCallStatus(channelInfo.getChancelId(), 10);
        }
        leaveChannel();
        super.finish();
    }

    /**
     * 开放相机请求
     */
    @Override
    public void requestCallPermission(){
        // All three permissions must be granted; if any is missing, permission is requested with
        // PERMISSION_REQUEST_CALL_CODE and nothing is accepted yet.
        String[] callPermissionStr = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(!UIHelper.isHasPermission(App.mContext, callPermissionStr)){
            super.requestPermission(PERMISSION_REQUEST_CALL_CODE);
        } else {
            // 接受视频通话
            super.showDialog(true);
            // The progress dialog shown just above stays up until the accept call reports back.
            RtmCallManager rtmCallManager = AgoraEngineManager.Instance().getmRtmCallManager();
            GlobalUtils globalUtils = AgoraEngineManager.Instance().getGlobalUtils();
            RemoteInvitation remoteInvitation = globalUtils.getmRemoteInvitation();
            // Success only closes the dialog, and joining continues in
            // onEventRemoteInvitationAccepted; failure also shows the error description as a
            // toast.
            rtmCallManager.acceptRemoteInvitation(remoteInvitation, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                    dismissDialog();
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    UIHelper.showToast(errorInfo.getErrorDescription());
                    dismissDialog();
                }
            });
        }
    }

    /**
     *  对方取消呼叫
     * @param remoteInvitationCanceledEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRemoteInvitationCanceled(@NonNull RemoteInvitationCanceledEvent remoteInvitationCanceledEvent) {
        // A cancelled invitation just closes the screen, without a status report or leaving a
        // channel.
        super.finish();
    }

    /**
     * 邀请失败
     * @param remoteInvitationFailureEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRemoteInvitationFailure(@NonNull RemoteInvitationFailureEvent remoteInvitationFailureEvent) {
        // A failed invitation closes the screen the same way.
        super.finish();
    }

    /**
     * 接受邀请事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRemoteInvitationAccepted(@NonNull RemoteInvitationAcceptedEvent remoteInvitationAcceptedEvent) {
        String userId = AppUserManager.Instance().getUserId();
        // Asks for a token for this caller, this user and the accepted channel id; the true flag
        // is passed on unchanged, and the answer arrives in findDataCallBack with tag
        // "findRtcToken".
        mPresenter.findRtcToken(callerId, userId, remoteInvitationAcceptedEvent.getChannelId(), true);
    }

    /**
     *  返回
     * @param result 完成状态
     */
    @Override
    public void findDataCallBack(Result result, Object tag) {
        // Any failed result shows a toast, with network_request_failed as the fallback text;
        // successful results with other tags are ignored.
        if(result.isSuccess() && result.getCode() == 200) {
            if ("findRtcToken".equals(result.getTag())) {
                // Stored in the field before joining, so close and offline can later report with
                // its channel id.
                channelInfo = new Gson().fromJson(result.getData(), ChannelInfo.class);
                joinChannel(channelInfo);
            }
        } else {
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }

    /**
     * 加入通道
     * @param channelInfo
     */
    private void joinChannel(ChannelInfo channelInfo){
        // Joins with the answer token, the channel id, no optional info and the answer uid, all
        // from the token response.
        AgoraEngineManager.Instance().getmRtcEngine().joinChannel(channelInfo.getAnswerToken(),
                channelInfo.getChancelId(), null, channelInfo.getAnswerUid());
    }

    /**
     *  onEventJoinChannel
     * @param joinChannelEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJoinChannel(@NonNull JoinChannelEvent joinChannelEvent) {
        // Reports status 4 for the joined channel, then shows the video and turn-on views and
        // hides the push view.
        sendVideoCallStatus(joinChannelEvent.getChannelId(), 4);
        turnOnView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        pushView.setVisibility(View.GONE);
    }

    /**
     *  onEventUserJoined
     * @param userJoinedEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserJoined(@NonNull UserJoinedEvent userJoinedEvent) {
        // Display remote video stream
        // Create render view by RtcEngine
        SurfaceView surfaceView = RtcEngine.CreateRendererView(super.getBaseContext());
        // Not an overlay, so the local preview, which is marked as one, stays visible on top.
        surfaceView.setZOrderMediaOverlay(false);
        // Add to the remote container
        mRemoteContainer.addView(surfaceView);
        // Setup remote video to render
        mRemoteVideo = new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, userJoinedEvent.getuId());
        // Ties the uid carried by the event to the new surface so that user's stream renders
        // there.
        AgoraEngineManager.Instance().getmRtcEngine().setupRemoteVideo(mRemoteVideo);
    }

    /**
     * createPresenter
     * @return presenter实例
     */
    @Override
    public UserPresenter createPresenter() {
        return new UserPresenter();
    }

    /**
     *  离开频道
     */
    private void leaveChannel(){
        RtcEngine rtcEngine = AgoraEngineManager.Instance().getmRtcEngine();
        if(rtcEngine != null){
            // Only leaves the RTC channel; the stored invitation is not touched here.
            rtcEngine.leaveChannel();
        }
    }

    /**
     *  发送视频通话状态
     * @param chancelId
     * @param status
     */
    private void sendVideoCallStatus(String chancelId, int status){
        String userId = AppUserManager.Instance().getUserId();
        // Each report carries the caller id, this user's id, the channel id and a numeric status.
        mPresenter.sendVideoCallStatus(callerId, userId, chancelId, status);
    }

    /**
     * 返回重写
     */
    @Override
    public void onBackPressed() {
    }
}
