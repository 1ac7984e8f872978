package com.s.video.mature.presenter;

import android.app.Activity;

import com.elvirio.library.mvp.presenter.BasePresenter;
import com.elvirio.library.mvp.view.IBaseView;
import com.s.video.mature.model.MainModel;

/**
 * Each method forwards to MainModel and passes its own method name as the first argument, followed
 * by the current activity and this presenter.
 */
public class MainPresenter extends BasePresenter<IBaseView> {
    private MainModel model;

    public MainPresenter() {
        model = new MainModel();
    }

    public void uploadFcmToken(String token) {
        // When wef.get() returns null, the request is dropped without any callback, so the caller
        // gets no result.
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            model.uploadFcmToken("uploadFcmToken", token, activity, this);
        }
    }

    public void findMatchPreview(String videoId,String pushType,boolean show){
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            model.findMatchPreview("findMatchPreview", activity, videoId, pushType, show, this);
        }
    }

    public void findNearUser(String videoId,boolean show){
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            model.findNearUser("findNearUser", activity, videoId, show, this);
        }
    }

    public void findVideoList(int page, int pageSize) {
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            model.findVideoList("findVideoList", page, pageSize, activity, this);
        }
    }

    public void findUserWholeInfo(String productTypeList,boolean show){
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            model.findUserWholeInfo("findUserWholeInfo", productTypeList, activity, show, this);
        }
    }

    /**
     * This overload also passes excSelfVideo. Both findVideoList overloads send the same
     * "findVideoList" name.
     */
    public void findVideoList(int page, int pageSize, int excSelfVideo) {
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            model.findVideoList("findVideoList", page, pageSize, excSelfVideo, activity, this);
        }
    }
}
