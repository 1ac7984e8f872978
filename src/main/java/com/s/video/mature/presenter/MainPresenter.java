/*
 * Forwards main-screen requests to a MainModel. Each public method first checks that wef.get() is
 * non-null and takes getMyActivity() from it. It then calls the MainModel method of the same name,
 * passing a tag string equal to that name, its own arguments, and this presenter as the last
 * argument. When wef.get() is null the request is dropped and the model is never called.
 */
package com.s.video.mature.presenter;

import android.app.Activity;

import com.elvirio.library.mvp.presenter.BasePresenter;
import com.elvirio.library.mvp.view.IBaseView;
import com.s.video.mature.model.MainModel;

public class MainPresenter extends BasePresenter<IBaseView> {
    /**
     * Built once in the constructor and shared by every request method; nothing here reassigns it.
     */
    private MainModel model;

    public MainPresenter() {
        model = new MainModel();
    }

    public void uploadFcmToken(String token) {
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            model.uploadFcmToken("uploadFcmToken", token, activity, this);
        }
    }

    public void findMatchPreview(String genderFilter,String localFilter,boolean show){
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            // Here the activity comes before the filters, while uploadFcmToken and findVideoList
            // pass it after their data; keep each model signature's order when editing.
            model.findMatchPreview("findMatchPreview", activity, genderFilter, localFilter, show, this);
        }
    }

    public void findNearUser(String bodyJson,boolean show){
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            model.findNearUser("findNearUser", activity, bodyJson, show, this);
        }
    }

    public void findVideoList(int page, int pageSize) {
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            model.findVideoList("findVideoList", page, pageSize, activity, this);
        }
    }

    public void findUserWholeInfo(String token,boolean show){
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            model.findUserWholeInfo("findUserWholeInfo", token, activity, show, this);
        }
    }

    /**
     * This overload also passes roomType. Both findVideoList overloads send the same
     * "findVideoList" name.
     */
    public void findVideoList(int page, int pageSize, int roomType) {
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            model.findVideoList("findVideoList", page, pageSize, roomType, activity, this);
        }
    }
}
