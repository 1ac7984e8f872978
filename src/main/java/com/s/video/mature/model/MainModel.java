/*
 * Wraps the home-screen HTTP calls: each method builds a RequestManager for the given TAG and
 * Activity, serializes a request body to JSON with a fresh Gson, and posts it to an endpoint that
 * Tools.getCompleteUrl resolves. Each RequestManager gets an anonymous callback that forwards the
 * Result to the caller's ResultCallBack, along with one extra echo value per method (the sent
 * JSON, a token, or null). When requested, showDialog is called before postAsync. The class keeps
 * no fields, so calls share no state; FilterParam only shapes the match-preview body.
 */
package com.s.video.mature.model;

import android.app.Activity;

import com.elvirio.library.entity.Result;
import com.elvirio.library.mvp.model.ResultCallBack;
import com.elvirio.library.network.RequestManager;
import com.elvirio.library.utils.Tools;
import com.elvirio.library.utils.UIHelper;
import com.google.gson.Gson;
import com.s.video.mature.R;
import com.s.video.mature.entity.PageParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页相关网络获取接口
 */
public class MainModel {

    /**
     * genderFilter and localFilter are compared to localized resource strings, so callers must
     * pass those exact label texts; any other value leaves that filter unset.
     */
    public void findMatchPreview(String TAG, Activity activity, String genderFilter, String localFilter, boolean showDialog, ResultCallBack callBack) {
        FilterParam filterParam = new FilterParam();
        String url = Tools.getCompleteUrl("api/user/search/find_match_preview");
        // A filter equal to the lab_male text sets gender 2 and one equal to lab_female sets 1,
        // giving {"gender":2,"locationFlag":false} for male with no local filter; otherwise gender
        // stays null and Gson leaves it out of the body.
        if (UIHelper.getString(R.string.lab_male).equals(genderFilter)) {
            filterParam.setGender(2);
        } else if (UIHelper.getString(R.string.lab_female).equals(genderFilter)) {
            filterParam.setGender(1);
        }
        if (UIHelper.getString(R.string.lab_local).equals(localFilter)) {
            filterParam.setLocationFlag(true);
        }
        String json = new Gson().toJson(filterParam);
        // The callback captures json, so the caller receives the exact filter body that was sent
        // next to the result.
        RequestManager requestManager = new RequestManager(TAG, activity, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result result) {
                callBack.findDataCallBack(result, json);
            }
        });
        if (showDialog) {
            requestManager.showDialog();
        }
        requestManager.postAsync(url, json);

    }

    /**
     * params must already be a JSON string; it is posted unchanged and the callback's extra value
     * is null.
     */
    public void findNearUser(String TAG, Activity activity, String params, boolean showDialog, ResultCallBack callBack) {
        RequestManager requestManager = new RequestManager(TAG, activity, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result result) {
                callBack.findDataCallBack(result, null);
            }
        });
        if (showDialog) {
            requestManager.showDialog();
        }
        String url = Tools.getCompleteUrl("api/user/search/online_match");
        requestManager.postAsync(url, params);
    }

    /**
     * showDialog is never called here; the body is {"page": <PageParam>} built from pageNo and
     * pageSize.
     */
    public void findVideoList(String TAG, int pageNo, int pageSize, Activity activity, ResultCallBack callBack) {
        RequestManager requestManager = new RequestManager(TAG, activity, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result result) {
                callBack.findDataCallBack(result, null);
            }
        });

        String url = Tools.getCompleteUrl("api/user/search/paging/anchor");
        PageParam pageParam = new PageParam(pageNo, pageSize);
        Map map = new HashMap();
        map.put("page", pageParam);
        String json = new Gson().toJson(map);

        requestManager.postAsync(url, json);
    }

    /**
     * @param type 房间类型
     */
    public void findVideoList(String TAG, int pageNo, int pageSize, int type, Activity activity, ResultCallBack callBack) {
        RequestManager requestManager = new RequestManager(TAG, activity, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result result) {
                callBack.findDataCallBack(result, null);
            }
        });

        String url = Tools.getCompleteUrl("api/user/search/paging/anchor");
        PageParam pageParam = new PageParam(pageNo, pageSize);
        Map map = new HashMap();
        map.put("page", pageParam);
        // roomType is put as a boxed int, so it serializes as a JSON number, e.g. type 1 gives
        // "roomType":1.
        map.put("roomType", type);
        String json = new Gson().toJson(map);

        requestManager.postAsync(url, json);
    }

    /**
     * The body is an empty list, which serializes to "[]"; token is not sent and is only handed
     * back to the callback.
     */
    public void findUserWholeInfo(String TAG, final String token, Activity activity, boolean showDialog, ResultCallBack callBack) {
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
     * The token is sent under the key "param" and is also echoed to the callback.
     */
    public void uploadFcmToken(String TAG, final String fcmToken, Activity activity, ResultCallBack callBack) {
        RequestManager requestManager = new RequestManager(TAG, activity, new RequestManager.ResultCallback() {
            @Override
            public void findDataCallBack(Result result) {
                callBack.findDataCallBack(result, fcmToken);
            }
        });
        String url = Tools.getCompleteUrl("api/person/center/push/update");
        Map map = new HashMap();
        map.put("param", fcmToken);
        String json = new Gson().toJson(map);
        requestManager.postAsync(url, json);
    }

    /**
     * gender is a boxed Integer so an unset value stays null and Gson omits it, while the
     * primitive locationFlag is always written, defaulting to false.
     */
    static class FilterParam {
        private Integer gender;
        private boolean locationFlag;

        public Integer getGender() {
            return gender;
        }

        public void setGender(Integer gender) {
            this.gender = gender;
        }

        public boolean isLocationFlag() {
            return locationFlag;
        }

        public void setLocationFlag(boolean locationFlag) {
            this.locationFlag = locationFlag;
        }
    }
}
