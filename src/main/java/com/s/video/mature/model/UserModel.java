/*
 * Holds the user-account, call, feedback and product HTTP calls; every method follows the same
 * sequence: build a RequestManager with TAG and Activity, optionally call showDialog, serialize a
 * body with a new Gson, then postAsync to a path resolved by Tools.getCompleteUrl. The anonymous
 * callback forwards the Result to the caller's ResultCallBack together with an echo value chosen
 * per method, such as the login info, product, label or raw JSON, so the caller can relate the
 * reply to its request. No fields are kept, so calls are independent of each other.
 */
package com.s.video.mature.model;

import android.app.Activity;

import com.elvirio.library.entity.Result;
import com.elvirio.library.mvp.model.ResultCallBack;
import com.elvirio.library.network.RequestManager;
import com.elvirio.library.utils.StringUtils;
import com.elvirio.library.utils.Tools;
import com.google.gson.Gson;
import com.s.video.mature.entity.BaseUserInfo;
import com.s.video.mature.entity.FireBaseInfo;
import com.s.video.mature.entity.ProductOutInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserModel {

    /**
     * 请求服务器获取用户所有信息
     */
    public void findUserWholeInfo(String TAG, final String token, Activity activity, boolean showDialog, ResultCallBack callBack) {
        // The echoed token is never put in the request; the body is the empty JSON array "[]".
        RequestManager requestManager = new RequestManager(TAG, activity, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result result) {
                callBack.findDataCallBack(result, token);
            }
        });
        if (showDialog) {
            requestManager.showDialog();
        }
        String url = Tools.getCompleteUrl("api/person/center/whole");
        List list = new ArrayList();
        String json = new Gson().toJson(list);
        requestManager.postAsync(url, json);
    }

    /**
     * 使用fr的idToken请求登录
     */
    public void frLogin(String TAG, final FireBaseInfo fireBaseInfo, boolean showDialog, Activity activity, ResultCallBack callBack) {
        // fireBaseInfo must be non-null, because getIdToken is called on it while building the
        // body.
        RequestManager requestManager = new RequestManager(TAG, activity, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result result) {
                callBack.findDataCallBack(result, fireBaseInfo);
            }
        });

        if (showDialog) {
            requestManager.showDialog();
        }
        String url = Tools.getCompleteUrl("api/auth/login");
        Map params = new HashMap();
        // Every value is sent as a string, including the constant "true" and identityType, e.g.
        // identityType 3 becomes "3".
        params.put("identity", fireBaseInfo.getIdToken());
        params.put("fireBaseEnable", "true");
        params.put("identityType", String.valueOf(fireBaseInfo.getIdentityType()));
        String json = new Gson().toJson(params);
        requestManager.postAsync(url, json);
    }

    /**
     * The dialog is always shown here and the body is the empty object "{}"; the callback's extra
     * value is null.
     */
    public void disableAccount(String TAG, Activity activity, ResultCallBack callBack) {
        RequestManager requestManager = new RequestManager(TAG, activity, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result result) {
                callBack.findDataCallBack(result, null);
            }
        });
        requestManager.showDialog();
        String url = Tools.getCompleteUrl("api/setting/cancellation_account");
        Map params = new HashMap();
        String json = new Gson().toJson(params);
        requestManager.postAsync(url, json);
    }

    /**
     * Same shape as disableAccount: the dialog is always shown and an empty "{}" body is posted.
     */
    public void randomLogin(String TAG, Activity activity, ResultCallBack callBack) {
        RequestManager requestManager = new RequestManager(TAG, activity, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result result) {
                callBack.findDataCallBack(result, null);
            }
        });
        requestManager.showDialog();
        String url = Tools.getCompleteUrl("api/auth/random_login");
        Map params = new HashMap();
        String json = new Gson().toJson(params);
        requestManager.postAsync(url, json);
    }

    public void submitFeedback(String TAG, String content, String imgUrl, Activity activity, boolean showDialog, ResultCallBack callBack) {
        RequestManager requestManager = new RequestManager(TAG, activity, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result result) {
                callBack.findDataCallBack(result, null);
            }
        });
        if (showDialog) {
            requestManager.showDialog();
        }
        String url = Tools.getCompleteUrl("api/setting/set/feed_back");
        Map params = new HashMap();
        // Only non-empty fields are added, so with no image the body is {"content":"..."} and with
        // both empty it is "{}".
        if (!StringUtils.isEmpty(imgUrl)) {
            params.put("url", imgUrl);
        }
        if (!StringUtils.isEmpty(content)) {
            params.put("content", content);
        }
        String json = new Gson().toJson(params);
        requestManager.postAsync(url, json);
    }

    /**
     * caller and answer are always put; channelId is added only when non-empty, so an empty one is
     * not sent.
     */
    public void findRtcToken(String TAG, Activity activity, String caller, String answer, String channelId, boolean showDialog, ResultCallBack callBack) {
        RequestManager requestManager = new RequestManager(TAG, activity, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result result) {
                callBack.findDataCallBack(result, null);
            }
        });
        if (showDialog) {
            requestManager.showDialog();
        }
        String url = Tools.getCompleteUrl("api/communication/real_time_video/token/get");
        Map params = new HashMap();
        // Unlike sendVideoCallStatus, nothing here is converted to a string, and the callback's
        // extra value is null.
        params.put("caller", caller);
        params.put("answer", answer);
        if (!StringUtils.isEmpty(channelId)) {
            params.put("channelId", channelId);
        }
        String json = new Gson().toJson(params);
        requestManager.postAsync(url, json);
    }

    /**
     * 发送主叫和被叫的通话状态
     */
    public void sendVideoCallStatus(String TAG, Activity activity, String caller, String answer, String channelId, int event, ResultCallBack callBack) {
        // showDialog is never called, since no flag is taken.
        RequestManager requestManager = new RequestManager(TAG, activity, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result result) {
                callBack.findDataCallBack(result, null);
            }
        });
        String url = Tools.getCompleteUrl("api/user/search/video_chat");
        Map params = new HashMap();
        params.put("answer", answer);
        params.put("caller", caller);
        // channelId is put even when empty here, unlike findRtcToken.
        params.put("channelId", channelId);
        // event is sent as a string, so event 2 becomes "event":"2".
        params.put("event", String.valueOf(event));
        String json = new Gson().toJson(params);
        requestManager.postAsync(url, json);
    }

    /**
     * 完善用户信息
     */
    public void saveUserBasicInfo(String TAG, Activity activity, final BaseUserInfo baseUserInfo, boolean showDialog, ResultCallBack callBack) {
        // The whole BaseUserInfo object is serialized as the body and the same instance is echoed
        // to the callback.
        RequestManager requestManager = new RequestManager(TAG, activity, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result result) {
                callBack.findDataCallBack(result, baseUserInfo);
            }
        });
        if (showDialog) {
            requestManager.showDialog();
        }
        String url = Tools.getCompleteUrl("api/person/center/set/base_info");
        String json = new Gson().toJson(baseUserInfo);
        requestManager.postAsync(url, json);
    }

    public void findProductInfos(String TAG, Activity activity, boolean showDialog, ResultCallBack callBack) {
        RequestManager requestManager = new RequestManager(TAG, activity, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result result) {
                callBack.findDataCallBack(result, null);
            }
        });
        if (showDialog) {
            requestManager.showDialog();
        }
        String url = Tools.getCompleteUrl("api/product/find");
        // An empty list is posted, so the body is "[]".
        List list = new ArrayList();
        String json = new Gson().toJson(list);
        requestManager.postAsync(url, json);
    }

    /**
     * 根据productId领取试用产品
     */
    public void findFreeProduct(String TAG, final ProductOutInfo productOutInfo,
                                boolean showDialog, Activity activity,
                                ResultCallBack callBack) {
        // The product is echoed to the callback so the caller knows which item the reply concerns.
        RequestManager requestManager = new RequestManager(TAG, activity, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result result) {
                callBack.findDataCallBack(result, productOutInfo);
            }
        });
        if (showDialog) {
            requestManager.showDialog();
        }

        String url = Tools.getCompleteUrl("api/product/receive_free");
        Map params = new HashMap();
        // productOutInfo must be non-null; only its productId goes into the body.
        params.put("productId", productOutInfo.getProductId());
        String json = new Gson().toJson(params);
        requestManager.postAsync(url, json);
    }

    /**
     * 提交金币订单进行校验
     */
    public void coinsOrderCheck(String TAG, final String json, Activity activity, boolean showDialog, ResultCallBack callBack) {
        // json is posted as the body unchanged and also echoed to the callback, so the caller must
        // build a valid JSON string itself.
        RequestManager requestManager = new RequestManager(TAG, activity, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result result) {
                callBack.findDataCallBack(result, json);
            }
        });
        if (showDialog) {
            requestManager.showDialog();
        }
        String url = Tools.getCompleteUrl("api/pay/coins/android");
        requestManager.postAsync(url, json);
    }


    public void shareApp(String TAG, Activity activity, boolean showDialog, ResultCallBack callBack) {
        RequestManager requestManager = new RequestManager(TAG, activity, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result result) {
                callBack.findDataCallBack(result, null);
            }
        });
        if (showDialog) {
            requestManager.showDialog();
        }
        String url = Tools.getCompleteUrl("api/product/share_app");
        // No parameters are sent; the body is the empty object "{}".
        Map params = new HashMap();
        String json = new Gson().toJson(params);
        requestManager.postAsync(url, json);
    }

    /**
     * 按类型请求视频过滤
     */
    public void videoFilter(String TAG, int type, final String label, Activity activity, boolean showDialog, ResultCallBack callBack) {
        RequestManager requestManager = new RequestManager(TAG, activity, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result result) {
                callBack.findDataCallBack(result, label);
            }
        });
        if (showDialog) {
            requestManager.showDialog();
        }
        String url = Tools.getCompleteUrl("api/product/video_filter");
        // The label argument is not part of the request; the body holds only type, as a string.
        // label is only handed back to the callback.
        Map params = new HashMap();
        // type is turned into a string, so type 3 gives the body {"type":"3"}.
        params.put("type", String.valueOf(type));
        String json = new Gson().toJson(params);
        requestManager.postAsync(url, json);
    }

    /**
     * 根据用户id,查询用户基础信息
     */
    public void findUserBaseInfo(String TAG, Activity activity, String userId, boolean showDialog, ResultCallBack callBack) {
        // The callback's extra value is null, so a caller running several lookups must track which
        // userId each reply belongs to.
        RequestManager requestManager = new RequestManager(TAG, activity, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result result) {
                callBack.findDataCallBack(result, null);
            }
        });
        if (showDialog) {
            requestManager.showDialog();
        }
        String url = Tools.getCompleteUrl("api/user/search/single/user_card");
        Map params = new HashMap();
        // The user id is sent under the key "param", e.g. {"param":"42"}.
        params.put("param", userId);
        String json = new Gson().toJson(params);
        requestManager.postAsync(url, json);
    }

}
