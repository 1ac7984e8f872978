/*
 * Ties one screen's requests to a loading dialog and a result callback. getAsync and postAsync
 * hand an OkHttpCallback to a new OkHttpManager. That callback reads the body on OkHttp's
 * background thread, then moves to the Activity's UI thread through requestResult(String) or
 * requestError. requestSuccess turns the body into a Result tagged with tag. requestResult(Result)
 * closes the dialog, then either sends the app back to its splash screen for codes starting with
 * 85 or passes the Result to the callback.
 */
package com.elvirio.library.network;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.elvirio.library.BuildConfig;
import com.elvirio.library.application.App;
import com.elvirio.library.entity.Result;
import com.elvirio.library.utils.AesEncryptUtils;
import com.elvirio.library.utils.UIHelper;
import com.elvirio.library.view.LoadingDialog;

import okhttp3.Response;

import org.json.JSONObject;

public class RequestManager {

  private  Activity activity;

  /**
   * Copied into every Result built here.
   */
  private String tag;

  public interface ResultCallback {

    void findDataCallBack(Result result);
  }

  private ResultCallback callback;

  private LoadingDialog loadingDialog;

  public void showDialog() {
    showDialog(false);
  }

  /**
   * activity must be a FragmentActivity or the cast fails. commitAllowingStateLoss lets the dialog
   * show even after the activity has saved its state.
   */
  public void showDialog(boolean isTransparent){
    // Each call creates a new dialog and overwrites the field, so dismissDialog closes only the
    // last one shown.
    loadingDialog = new LoadingDialog();
    loadingDialog.setCancelable(false);
    Bundle bundle = new Bundle();
    bundle.putBoolean("isTransparent",isTransparent);
    loadingDialog.setArguments(bundle);
    FragmentTransaction fragmentTransaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
    fragmentTransaction.add(loadingDialog, "loadingDialog");
    fragmentTransaction.commitAllowingStateLoss();
  }

  public void dismissDialog() {
    if (loadingDialog != null) {
      loadingDialog.dismissAllowingStateLoss();
      loadingDialog = null;
    }
  }

  public RequestManager(String tag, Activity activity, ResultCallback callback) {
    this.activity = activity;
    this.callback = callback;
    this.tag = tag;
  }

  private void requestSuccess(String data) {

    try {
      if (TextUtils.isEmpty(data)) {

        requestResult(new Result(tag, false));

      } else {
        Result result;
        JSONObject jsonObject = new JSONObject(data);
        // Bodies with a code or data field are read as the envelope. Any other JSON object becomes
        // a success Result with code 200 and the raw text.
        if (jsonObject.has("code") || jsonObject.has("data")) {
          int code = jsonObject.optInt("code");
          String info = jsonObject.optString("data");
          String msg = jsonObject.optString("message");
          boolean success = jsonObject.optBoolean("success");
          // Depends only on the build flag, not on the encrypt flag used to send the request.
          if (BuildConfig.ALLOW_ENCRYPTION) {
            info = AesEncryptUtils.aesDecrypt(info, "ENCRYPTION_KEY_PLACEHOLDER");
          }
          result = new Result(tag, success, code, msg, info);
        } else {
          result = new Result(tag, true, 200, data);
        }
        requestResult(result);
      }
    } catch (Exception e) {
      // Invalid JSON or a decryption error ends here as a failed Result.
      requestResult(new Result(tag, false));
    } finally {
      UIHelper.log("tag：" + tag + "--data：" + data);
    }

  }


  public void requestError() {

    // Switches to the UI thread because OkHttp delivers its callbacks on a background thread.
    activity.runOnUiThread(() -> {

      requestResult(new Result(tag, false));

    });
  }

  public void requestResult(String data) {

    activity.runOnUiThread(() -> requestSuccess(data));
  }

  public void getAsync(String urlAdd) {

    new OkHttpManager().getAsync(urlAdd, new RequestManager.OkHttpCallback());
  }

  /**
   * Defaults to an encrypted body; encryption still requires BuildConfig.ALLOW_ENCRYPTION.
   */
  public void postAsync(String urlAdd, String json) {

    postAsync(urlAdd, json, true);
  }

  public void postAsync(String urlAdd, String json, boolean encrypt) {

    new OkHttpManager().postAsync(urlAdd, json, encrypt, new RequestManager.OkHttpCallback());
  }


  /**
   * An inner class, so it can reach this manager's requestResult and requestError.
   */
  public class OkHttpCallback implements OkHttpManager.ResultCallback {

    @Override
    public void onResponse(Response response) {
      if (response.isSuccessful()) {
        try {
          // string() reads and closes the body here, off the UI thread, before the switch to it.
          String data = response.body().string();
          requestResult(data);
        } catch (Exception e) {
          requestError();
        }
      } else {
        // Closes the unread body of a non-2xx response before the error is reported.
        response.close();
        requestError();
      }
    }

    @Override
    public void onError() {
      requestError();
    }
  }

  public void requestResult(Result result) {

    dismissDialog();//隐藏加载框,

    // The dialog is dismissed first, so it closes on every path. The code is compared as text: 85,
    // 850 and 8501 all match, while 185 does not.
    String code = String.valueOf(result.getCode());

    if (code.startsWith("85")) {//退出app

      ((App) App.mContext).exitAppStartSplash();

    } else {

      // With no callback set, the result is dropped once the dialog has closed.
      if (callback != null) {
        callback.findDataCallBack(result);
      }
    }
  }

}
