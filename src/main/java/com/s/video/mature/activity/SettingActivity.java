/*
 * Settings screen that offers account disabling, logout, and links to the privacy and terms web
 * pages. initViews binds the views and initListener attaches the base class's click listener to
 * each of them. onDelayClick branches on the clicked view's id and either shows a confirmation
 * dialog or opens an in-app web page through a deep link. Disabling the account is a presenter
 * request, and its answer arrives in findDataCallBack, which restarts the app at the splash screen
 * on success.
 */
package com.s.video.mature.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.elvirio.library.activity.BaseActivity;
import com.elvirio.library.activity.BaseMvpActivity;
import com.elvirio.library.application.App;
import com.elvirio.library.entity.Result;
import com.elvirio.library.entity.WebInfo;
import com.elvirio.library.mvp.view.IBaseView;
import com.elvirio.library.utils.UIHelper;
import com.google.gson.Gson;
import com.s.video.mature.R;
import com.s.video.mature.presenter.UserPresenter;

import java.util.Locale;

public class SettingActivity extends BaseMvpActivity<IBaseView, UserPresenter> implements IBaseView {

    /**
     * These are bound in initViews and must be non-null before initListener attaches listeners to
     * them.
     */
    private View logoutView;
    private View deleteAccountView;
    private TextView versionNameTv;
    private TextView privacyView;
    private TextView termsView;

    @Override
    protected boolean onMyCreate(Bundle bundle) {
        super.setContentView(R.layout.activity_setting);
        return true;
    }

    @Override
    protected void initViews() {
        deleteAccountView = super.findViewById(R.id.activity_setting_delete_account_tv);
        versionNameTv = super.findViewById(R.id.activity_setting_version_name_tv);
        privacyView = super.findViewById(R.id.activity_setting_privacy_tv);
        logoutView = super.findViewById(R.id.activity_setting_logout_bt);
        termsView = super.findViewById(R.id.activity_setting_terms_tv);
        // The shown version is a fixed string and is not read from the package info.
        versionNameTv.setText("V1.1.1");
    }

    @Override
    protected void initListener() {
        deleteAccountView.setOnClickListener(new BaseActivity.ClickListener());
        privacyView.setOnClickListener(new BaseActivity.ClickListener());
        logoutView.setOnClickListener(new BaseActivity.ClickListener());
        termsView.setOnClickListener(new BaseActivity.ClickListener());
    }

    @Override
    protected void onDelayClick(View v) {
        // The branch is chosen by the clicked view's id, and an id other than these four does
        // nothing.
        if (v.getId() == R.id.activity_setting_delete_account_tv) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.lab_disable_your_account);
            builder.setMessage(R.string.lab_disable_account_desc);
            // Cancel is bound to the positive button with a null listener, which only dismisses
            // the dialog. Confirm goes on the negative button, and its label is greyed by the
            // inline font tag.
            builder.setPositiveButton(R.string.lab_cancel, null);
            builder.setNegativeButton(Html.fromHtml("<font color='#c5c5c5'>" + super.getString(R.string.lab_confirm) + "</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This only starts the request. The app is left only when findDataCallBack
                    // receives a successful result tagged disableAccount.
                    mPresenter.disableAccount();
                }
            });
            builder.show();
        } else if (v.getId() == R.id.activity_setting_logout_bt) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Want to log out?");
            // The dialog is not cancelable, so a back press or an outside touch cannot dismiss it
            // and the user must pick a button.
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.lab_cancel, null);
            builder.setPositiveButton(R.string.lab_logout, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((App) App.mContext).exitAppStartSplash();
                }
            });
            builder.show();
        } else if (v.getId() == R.id.activity_setting_privacy_tv) {
            // The link's on-screen label becomes the title of the web page.
            String title = privacyView.getText().toString();
            String webUrl = "http://datingapp.example/protocol/privacy.html";
            WebInfo webInfo = new WebInfo(title, webUrl);
            Uri uri = Uri.parse("meet://" + App.mContext.getApplicationInfo().processName).buildUpon().appendPath("NetWeb").appendPath("params".toLowerCase(Locale.US)).appendQueryParameter("webInfoJson", new Gson().toJson(webInfo)).build();
            super.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if (v.getId() == R.id.activity_setting_terms_tv) {
            String title = termsView.getText().toString();
            String webUrl = "http://datingapp.example/protocol/terms.html";
            WebInfo webInfo = new WebInfo(title, webUrl);
            // This is the same deep link as the privacy branch, but it carries the terms title and
            // page.
            Uri uri = Uri.parse("meet://" + App.mContext.getApplicationInfo().processName).buildUpon().appendPath("NetWeb").appendPath("params".toLowerCase(Locale.US)).appendQueryParameter("webInfoJson", new Gson().toJson(webInfo)).build();
            super.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    @Override
    public UserPresenter createPresenter() {
        return new UserPresenter();
    }

    @Override
    public void findDataCallBack(Result result, Object source) {
        // Success needs both the success flag and code 200. A successful result with any tag other
        // than disableAccount is ignored.
        if (result.isSuccess() && result.getCode() == 200) {
            if ("disableAccount".equals(result.getTag())) {
                ((App) App.mContext).exitAppStartSplash();
            }
        } else {
            // A failed request shows a toast built from the result, together with the
            // network_request_failed string.
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }

}
