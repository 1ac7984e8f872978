/*
 * Holds one Agora RTC video engine, one RTM messaging client and one RTM call manager, all created
 * when the manager is built. The call manager is taken from the RTM client, so it is skipped when
 * client creation failed. Logging in runs as a chain: networkGetAgoraToken fetches a token on a
 * background AsyncTask, and its callback calls connectAgora. An empty token or a recoverable login
 * failure goes through retryAgoraToken, which later re-enters the fetch. Token expiry and a
 * disconnected state reported by the RTM listener also restart the chain for the stored user id.
 * release tears down both SDK objects.
 */
package com.s.video.mature.manager;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.elvirio.library.application.App;
import com.elvirio.library.manager.AppUserManager;
import com.elvirio.library.utils.SDCard;
import com.elvirio.library.utils.StringUtils;
import com.elvirio.library.utils.UIHelper;
import com.s.video.mature.R;
import com.s.video.mature.agroa.AgoraTokenAsyncTask;
import com.s.video.mature.agroa.GlobalUtils;
import com.s.video.mature.agroa.RtcClientResult;
import com.s.video.mature.agroa.RtmClientCallResult;
import com.s.video.mature.agroa.RtmClientResult;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.jni.LOGIN_ERR_CODE;

/**
 * Agora 声网-音视频工具类
 */
public class AgoraEngineManager {


    /**
     * 单例
     */
    private static volatile AgoraEngineManager instance;

    /**
     * Double-checked locking on a volatile field means that calls to Instance(), even from several
     * threads, build at most one manager.
     */
    public static AgoraEngineManager Instance() {
        if (instance == null) {
            synchronized (AgoraEngineManager.class) {
                if (instance == null) {
                    instance = new AgoraEngineManager();
                }
            }
        }
        return instance;
    }


    /**
     * Agora sdk 构造函数
     */
    public AgoraEngineManager() {
        // initRtmClient must run before initRtmCallManager, because the call manager is obtained
        // from mRtmClient.
        initRtcEngine();
        initRtmClient();
        initRtmCallManager();
    }

    private RtcEngine mRtcEngine;
    private RtmClient mRtmClient;
    private GlobalUtils globalUtils = new GlobalUtils();
    private RtmCallManager mRtmCallManager;

    /**
     * 初始化语音/视频聊天SDK
     */
    private void initRtmCallManager() {
        // mRtmClient is null here when createInstance threw. In that case mRtmCallManager stays
        // null and getmRtmCallManager returns null.
        if (mRtmClient != null) {
            mRtmCallManager = mRtmClient.getRtmCallManager();
            mRtmCallManager.setEventListener(new RtmClientCallResult());
            UIHelper.log("agora-->初始化RtmCallManager成功.");
        }
    }

    /**
     * 初始化Rtc Engine SDK
     */
    private void initRtcEngine() {
        try {
            String appId = UIHelper.getString(R.string.agora_app_id);
            // An exception anywhere in this block is only logged. mRtcEngine may then be null, or
            // may be created but only partly configured.
            mRtcEngine = RtcEngine.create(App.mContext, appId, new RtcClientResult());
            // 启用视频模块
            mRtcEngine.enableVideo();
            // 设置视频媒体配置文件
            mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_640x360, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
            // The encoder above is set to 640x360 at 15 fps in fixed portrait, and the SDK log
            // goes to the path from SDCard.
            mRtcEngine.setLogFile(SDCard.rtcLogFilePath());
            UIHelper.log("agora-->初始化RtcEngine成功.");
        } catch (Exception e) {
            UIHelper.log("agora-->初始化RtcEngine异常:" + e.getMessage());
        }
    }


    /**
     * 初始化 RTM Client
     */
    private void initRtmClient() {
        try {
            String appId = UIHelper.getString(R.string.agora_app_id);
            mRtmClient = RtmClient.createInstance(App.mContext, appId, new RtmClientResult() {
                @Override
                public void onTokenExpired() {
                    // A new token is fetched only when a user id is stored. With no logged-in
                    // user, expiry is just logged.
                    UIHelper.log("agora-->Token已过期.");
                    String userId = AppUserManager.Instance().getUserId();
                    if (!StringUtils.isEmpty(userId)) {
                        networkGetAgoraToken(userId);
                    }
                }

                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    // As the log text says, state 1 means not connected, and it is the only state
                    // that starts a new token fetch and login. States 2 to 5 are only logged, and
                    // any other state is ignored.
                    if (state == 1) {
                        String userId = AppUserManager.Instance().getUserId();
                        String reasonText = getAgoraStateChangeReason(reason);
                        if (!StringUtils.isEmpty(userId)) {
                            networkGetAgoraToken(userId);
                        }
                        UIHelper.log("agora-->SDK未连接到RTM系统,开始重新连接." + reasonText);
                    } else if (state == 2) {
                        UIHelper.log("agora-->正在登陆声网RTM系统." + getAgoraStateChangeReason(reason));
                    } else if (state == 3) {
                        UIHelper.log("agora-->成功登陆声网RTM系统." + getAgoraStateChangeReason(reason));
                    } else if (state == 4) {
                        UIHelper.log("agora-->网络中断,正在尝试自动重连RTM系统." + getAgoraStateChangeReason(reason));
                    } else if (state == 5) {
                        UIHelper.log("agora-->停止登录RTM系统." + getAgoraStateChangeReason(reason));
                    }
                }

                @Override
                public void onMessageReceived(RtmMessage rtmMessage, String peerId) {
                    UIHelper.log("agora-->Rtm-->onMessageReceived-->" + rtmMessage.getText());
                }


                // Turns reason codes 1 to 6 into log text. Any other code returns whatever
                // StringUtils.emptyFormat() yields.
                private String getAgoraStateChangeReason(int reasonCode) {
                    String reason = StringUtils.emptyFormat();
                    switch (reasonCode) {
                        case 1:
                            reason = "正在登录RTM系统.";
                            break;
                        case 2:
                            reason = "登录RTM系统成功.";
                            break;
                        case 3:
                            reason = "登录RTM系统失败.";
                            break;
                        case 4:
                            reason = "登录RTM系统超过6秒,停止登录.";
                            break;
                        case 5:
                            reason = "与RTM系统的连接被中断.";
                            break;
                        case 6:
                            reason = "用户已调用logout()方法登出RTM系统.";
                            break;
                        default:

                            break;
                    }
                    return reason;
                }
            });
            // This line is skipped when createInstance throws, since the catch takes over.
            mRtmClient.setLogFile(SDCard.rtmLogFilePath());
            UIHelper.log("agora-->初始化RtmClient成功.");
        } catch (Exception e) {
            UIHelper.log("agora-->初始化RtmClient异常:" + e.getMessage());
        }
    }


    /**
     * 登陆RTM服务
     */
    private void connectAgora(String userId, String token) {
        // With no RTM client, the chain stops here and no further token fetch is scheduled.
        if (mRtmClient != null) {
            // An empty token is fetched again after a pause. The fetch calls back here, so fetches
            // repeat until the server returns a non-empty token.
            if (StringUtils.isEmpty(token)) {
                retryAgoraToken(userId);
                return;
            }
            // A login succeeds once and ends the chain. A failure is handled in onFailure below.
            mRtmClient.login(token, userId, new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    UIHelper.log("agora-->声网RTM连接成功.");
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    // Every failure except OK, already-logged-in and the lasting ones (rejected,
                    // invalid app id) fetches a new token after a pause and retries the login. The
                    // failure is logged either way.
                    if (errorInfo.getErrorCode() != LOGIN_ERR_CODE.LOGIN_ERR_OK.swigValue() &&
                            errorInfo.getErrorCode() != LOGIN_ERR_CODE.LOGIN_ERR_ALREADY_LOGGED_IN.swigValue() &&
                            errorInfo.getErrorCode() != LOGIN_ERR_CODE.LOGIN_ERR_REJECTED.swigValue() &&
                            errorInfo.getErrorCode() != LOGIN_ERR_CODE.LOGIN_ERR_INVALID_APP_ID.swigValue()) {
                        retryAgoraToken(userId);
                    }
                    // Retried or not, the failure is logged with its text from getErrorValue.
                    UIHelper.log("agora-->声网RTM连接失败." + getErrorValue(errorInfo.getErrorCode()));
                }

                // Maps the login error codes listed below to text. Any code not listed returns the
                // StringUtils.emptyFormat() value.
                private String getErrorValue(int errorCode) {
                    String errorTxt = StringUtils.emptyFormat();
                    if (errorCode == LOGIN_ERR_CODE.LOGIN_ERR_OK.swigValue()) {
                        errorTxt = "登录成功.";
                    } else if (errorCode == LOGIN_ERR_CODE.LOGIN_ERR_REJECTED.swigValue()) {
                        errorTxt = "登录被服务器拒绝.";
                    } else if (errorCode == LOGIN_ERR_CODE.LOGIN_ERR_INVALID_ARGUMENT.swigValue()) {
                        errorTxt = "无效的登录参数.";
                    } else if (errorCode == LOGIN_ERR_CODE.LOGIN_ERR_INVALID_APP_ID.swigValue()) {
                        errorTxt = "App ID 无效.";
                    } else if (errorCode == LOGIN_ERR_CODE.LOGIN_ERR_INVALID_TOKEN.swigValue()) {
                        errorTxt = "Token 无效.";
                    } else if (errorCode == LOGIN_ERR_CODE.LOGIN_ERR_TOKEN_EXPIRED.swigValue()) {
                        errorTxt = "Token 已过期，登录被拒绝.";
                    } else if (errorCode == LOGIN_ERR_CODE.LOGIN_ERR_NOT_AUTHORIZED.swigValue()) {
                        errorTxt = "Token 验证失败.";
                    } else if (errorCode == LOGIN_ERR_CODE.LOGIN_ERR_ALREADY_LOGGED_IN.swigValue()) {
                        errorTxt = "用户已登录，或已正在登录 Agora RTM 系统.";
                    } else if (errorCode == LOGIN_ERR_CODE.LOGIN_ERR_TIMEOUT.swigValue()) {
                        errorTxt = "登录超时。目前的超时设置为 6 秒。你需要再次登录.";
                    } else if (errorCode == LOGIN_ERR_CODE.LOGIN_ERR_TOO_OFTEN.swigValue()) {
                        errorTxt = "登录或登出过于频繁.";
                    } else if (errorCode == LOGIN_ERR_CODE.LOGIN_ERR_NOT_INITIALIZED.swigValue()) {
                        errorTxt = "SDK 未完成初始化.";
                    }
                    return errorTxt;
                }
            });
        }

    }

    /**
     * 服务器获取Token
     *
     * @param userId
     */
    public void networkGetAgoraToken(String userId) {
        UIHelper.log("agora-->服务器获取声网Token.");
        // THREAD_POOL_EXECUTOR runs the fetch in parallel with other AsyncTasks instead of queuing
        // it on the default serial executor.
        new AgoraTokenAsyncTask(new AgoraTokenAsyncTask.AgoraTokenListener() {

            @Override
            public void getAgoraToken(String result) {
                UIHelper.log("agora-->获取到声网token.");
                // Whatever token arrives, even an empty one, is passed to connectAgora, which
                // decides whether to log in or retry.
                connectAgora(userId, result);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId);
    }

    /**
     * Fetches the token again after ten seconds, so a failing token server or login is not asked
     * in a tight loop.
     */
    private void retryAgoraToken(final String userId) {
        // Posting to the main looper's Handler makes the retry run on the main thread whatever
        // thread called it, and the caller is not blocked while it waits.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                networkGetAgoraToken(userId);
            }
        }, 10000);
    }

    public RtcEngine getmRtcEngine() {
        return mRtcEngine;
    }

    public RtmClient getmRtmClient() {
        return mRtmClient;
    }

    public GlobalUtils getGlobalUtils() {
        return globalUtils;
    }

    public RtmCallManager getmRtmCallManager() {
        return mRtmCallManager;
    }

    public void release() {
        if (mRtcEngine != null) {
            // RtcEngine.destroy is static and destroys the engine the SDK holds.
            RtcEngine.destroy();
        }
        if (mRtmClient != null) {
            // Logs out with no callback before releasing the client. The fields keep their
            // references, so later getters return the released objects.
            mRtmClient.logout(null);
            mRtmClient.release();
        }
    }
}
