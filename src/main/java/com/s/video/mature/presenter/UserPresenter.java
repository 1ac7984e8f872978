/*
 * Forwards a set of user-level requests to a UserModel. Each method with its own body checks that
 * wef.get() is non-null and takes getMyActivity() from it. It then calls the UserModel method of
 * the same name with a tag string equal to that name, its arguments, and this presenter last; when
 * wef.get() is null nothing is sent. The shorter overloads of findUserWholeInfo and findRtcToken
 * fill in a default and delegate, so each request keeps its null check in one place.
 */
package com.s.video.mature.presenter;

import android.app.Activity;

import com.elvirio.library.mvp.presenter.BasePresenter;
import com.elvirio.library.mvp.view.IBaseView;
import com.s.video.mature.entity.BaseUserInfo;
import com.s.video.mature.entity.FireBaseInfo;
import com.s.video.mature.entity.ProductOutInfo;
import com.s.video.mature.model.UserModel;

public class UserPresenter extends BasePresenter<IBaseView> {
    /**
     * Created in the constructor; every request method goes through this same instance.
     */
    private UserModel model;

    public UserPresenter() {
        model = new UserModel();
    }

    /**
     * Delegates with show set to false, so callers that omit the flag send exactly the request
     * findUserWholeInfo(token, false) would.
     */
    public void findUserWholeInfo(String token) {
        findUserWholeInfo(token, false);
    }

    public void findUserWholeInfo(String token, boolean show) {
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            model.findUserWholeInfo("findUserWholeInfo", token, activity, show, this);
        }
    }

    public void frLogin(FireBaseInfo fireBaseInfo, boolean show) {
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            // Model argument orders differ: here show precedes the activity, whereas
            // saveUserBasicInfo and findRtcToken take the activity first; match the model
            // signature when adding parameters.
            model.frLogin("frLogin", fireBaseInfo, show, activity, this);
        }
    }

    public void disableAccount() {
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            model.disableAccount("disableAccount", activity, this);
        }
    }

    public void submitFeedback(String content, String imgUrl, boolean show) {
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            model.submitFeedback("submitFeedback", content, imgUrl, activity, show, this);
        }
    }

    public void randomLogin() {
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            model.randomLogin("randomLogin", activity, this);
        }
    }

    /**
     * answer is passed on with a null channelId. Only the
     * four-argument overload reaches the model.
     */
    public void findRtcToken(String caller, String answer, boolean show) {
        findRtcToken(caller, answer, null, show);
    }

    public void findRtcToken(String caller, String answer, String channelId, boolean show) {
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            // channelId may be null when the request arrives through the three-argument overload.
            model.findRtcToken("findRtcToken", activity, caller, answer, channelId, show, this);
        }
    }

    public void sendVideoCallStatus(String caller, String answer, String channelId, int event) {
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            // caller, answer, channelId and event reach the model unchanged. Unlike findRtcToken,
            // no overload fills channelId with null, and event gets no range check here.
            model.sendVideoCallStatus("sendVideoCallStatus", activity, caller, answer, channelId, event, this);
        }
    }

    public void saveUserBasicInfo(BaseUserInfo baseUserInfo, boolean show) {
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            model.saveUserBasicInfo("saveUserBasicInfo", activity, baseUserInfo, show, this);
        }
    }

    public void findProductInfos(boolean show) {
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            model.findProductInfos("findProductInfos", activity, show, this);
        }
    }

    public void findFreeProduct(ProductOutInfo productOutInfo, boolean show) {
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            // productOutInfo is passed on exactly as given; this presenter never inspects it.
            model.findFreeProduct("findFreeProduct", productOutInfo, show, activity, this);
        }
    }

    public void coinsOrderCheck(String formedData, boolean show) {
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            // formedData is handed over untouched; this presenter neither parses nor checks it.
            model.coinsOrderCheck("coinsOrderCheck", formedData, activity, show, this);
        }
    }

    public void shareApp(boolean show) {
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            model.shareApp("shareApp", activity, show, this);
        }
    }

    public void videoFilter(int type, String label, boolean show) {
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            // type and label go to the model together with no check on either, so any int value of
            // type reaches it.
            model.videoFilter("videoFilter", type, label, activity, show, this);
        }
    }

    public void findUserBaseInfo(String uid, boolean show) {
        if (wef.get() != null) {
            Activity activity = wef.get().getMyActivity();
            model.findUserBaseInfo("findUserBaseInfo", activity, uid, show, this);
        }
    }
}
