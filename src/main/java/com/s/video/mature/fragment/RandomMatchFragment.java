/*
 * Lets the user pick gender and area filters and start a random video match. Matching is gated
 * first by a one-time profile dialog, then by location permission, then by location services being
 * on. The texts of the two filter labels hold the filter state: setFilterParam writes them, and
 * requestLocationData reads them when it asks the presenter for a match preview. A successful
 * preview result is parsed and passed, together with the request body, to RandomVideoActivity. A
 * clickable span in the feedback label opens the feedback screen by route path.
 */
package com.s.video.mature.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elvirio.library.application.App;
import com.elvirio.library.entity.Result;
import com.elvirio.library.fragment.BasePermissionMvpFragment;
import com.elvirio.library.listener.NoDoubleClickListener;
import com.elvirio.library.manager.AppLocationManager;
import com.elvirio.library.manager.AppUserManager;
import com.elvirio.library.mvp.view.IBaseView;
import com.elvirio.library.utils.UIHelper;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.s.video.mature.R;
import com.s.video.mature.activity.RandomVideoActivity;
import com.s.video.mature.entity.UserDetailInfo;
import com.s.video.mature.entity.UserPreviewInfo;
import com.s.video.mature.presenter.MainPresenter;
import com.s.video.mature.utils.Tools;
import com.s.video.mature.view.CompleProfileDialog;
import com.s.video.mature.view.FilterParamDialog;

import java.util.List;

public class RandomMatchFragment extends BasePermissionMvpFragment<IBaseView, MainPresenter> implements IBaseView {
    private View startView;
    private View coinsView;
    /**
     * Counts taps on the start view for the fragment's lifetime. Only the first tap can show the
     * profile dialog.
     */
    private int startClickNumber;
    private TextView genderTv;
    private TextView areaTv;
    private TextView feedBackTv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_random_match, container, false);
    }

    @Override
    protected void initViews(View view) {
        feedBackTv = view.findViewById(R.id.fragment_random_match_feedback_tv);
        genderTv = view.findViewById(R.id.fragment_random_match_gender_view);
        startView = view.findViewById(R.id.fragment_random_match_start_view);
        coinsView = view.findViewById(R.id.fragment_random_match_coins_ib);
        areaTv = view.findViewById(R.id.fragment_random_match_area_view);

        int primary = ContextCompat.getColor(App.mContext, R.color.colorFFCC5F);
        // initFeedbackLink reads the label's current text, so the text from the layout must
        // already be in place.
        initFeedbackLink(feedBackTv, primary);
        initListener();
    }

    @Override
    protected void initListener() {
        startView.setOnClickListener(new ClickListener());
        coinsView.setOnClickListener(new ClickListener());
        genderTv.setOnClickListener(new ClickListener());
        areaTv.setOnClickListener(new ClickListener());
    }


    @Override
    protected void onDelayClick(View view) {
        if (view.getId() == R.id.fragment_random_match_coins_ib) {
            Tools.startPlayCoinsActivity();
        } else if (view.getId() == R.id.fragment_random_match_start_view) {
            // With 5 free coins, tap 1 shows the profile dialog and tap 2 onward starts matching.
            // With 0 free coins on tap 1, the counter still advances, so the dialog never appears.
            int freeCoins = ((UserDetailInfo) AppUserManager.Instance().getUserDetailInfo()).getAttachInfo().getFreeCoins();
            startClickNumber += 1;
            if (startClickNumber == 1 && freeCoins > 0) {
                CompleProfileDialog dialog = new CompleProfileDialog();
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(dialog, "compleProfileDialog");
                transaction.commitAllowingStateLoss();
            } else {
                requestLocationData();
            }
        } else if (view.getId() == R.id.fragment_random_match_gender_view) {
            // Type 1 is the gender filter and type 2 the area filter. The current label text is
            // passed as the dialog's current value.
            setFilterParam(1, genderTv.getText().toString());
        } else if (view.getId() == R.id.fragment_random_match_area_view) {
            setFilterParam(2, areaTv.getText().toString());
        }
    }

    @Override
    public void requestLocationData() {
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };
        if (UIHelper.isHasPermission(App.mContext, permissions)) {
            if (UIHelper.isLocationEnabled(App.mContext)) {
                AppLocationManager.Instance().startLocation();
                String area = areaTv.getText().toString();
                String gender = genderTv.getText().toString();
                // findDataCallBack only acts on results tagged findMatchPreview.
                mPresenter.findMatchPreview(gender, area, true);
            } else {
                goToStartLocation();
            }
        } else {
            requestPermission(PERMISSION_REQUEST_LOCATION_CODE);
        }
    }

    /**
     * Asks the user to turn on location services. Confirm opens the system location settings for
     * result under the location request code, and cancel reports the rationale as denied.
     */
    private void goToStartLocation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(R.string.location_open_gps_tips);
        builder.setPositiveButton(R.string.lab_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PackageManager packageManager = App.mContext.getPackageManager();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // The settings screen is only launched when some activity resolves the intent. If
                // none does, confirm does nothing, which avoids an ActivityNotFoundException.
                List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list != null && list.size() > 0) {
                    startActivityForResult(intent, PERMISSION_REQUEST_LOCATION_CODE);
                }
            }
        });
        builder.setNegativeButton(R.string.lab_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onRationaleDenied(PERMISSION_REQUEST_LOCATION_CODE);
            }
        });
        // Showing a dialog on a finishing activity can fail with a window error, so the dialog is
        // skipped in that case.
        if (!mActivity.isFinishing()) {
            builder.show();
        }
    }

    /**
     * Opens the filter dialog with the type and current value as arguments, then applies the
     * picked value to the matching label.
     */
    private void setFilterParam(int type, String value) {
        FragmentManager fm = getChildFragmentManager();
        FilterParamDialog dialog = new FilterParamDialog();
        dialog.setFilterParamListener(new FilterParamDialog.FilterParamListener() {
            @Override
            public void filterParam(String param) {
                if (type == 1) {
                    // Choices are compared with localised strings, so the check works in any
                    // language. A value that matches none of them keeps the old icon but still
                    // replaces the text.
                    if (UIHelper.getString(R.string.lab_male).equals(param)) {
                        genderTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.home_preference_gender_mamale, 0, R.mipmap.home_preference_option, 0);
                    } else if (UIHelper.getString(R.string.lab_female).equals(param)) {
                        genderTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.home_preference_gender_fefmale, 0, R.mipmap.home_preference_option, 0);
                    } else if (UIHelper.getString(R.string.lab_both).equals(param)) {
                        genderTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.home_preference_gender, 0, R.mipmap.home_preference_option, 0);
                    }
                    genderTv.setText(param);

                } else if (type == 2) {
                    if (UIHelper.getString(R.string.lab_global).equals(param)) {
                        areaTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.home_preference_regional, 0, R.mipmap.home_preference_option, 0);
                    } else if (UIHelper.getString(R.string.lab_local).equals(param)) {
                        areaTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.home_preference_regional_local_title, 0, R.mipmap.home_preference_option, 0);
                    }
                    areaTv.setText(param);
                }
            }
        });
        FragmentTransaction transaction = fm.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("value", value);
        dialog.setArguments(bundle);
        transaction.add(dialog, "confirmDialog");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void findDataCallBack(Result result, Object object) {
        // Results with other tags, and failed previews, are ignored without any message to the
        // user.
        if ("findMatchPreview".equals(result.getTag())) {
            if (result.isSuccess() && result.getCode() == 200) {
                Gson gson = new Gson();
                // The data string is parsed as JSON into UserPreviewInfo. The object argument is
                // forwarded as text under bodyJson.
                UserPreviewInfo previewInfo = gson.fromJson(result.getData(), UserPreviewInfo.class);
                Intent intent = new Intent(App.mContext, RandomVideoActivity.class);
                intent.putExtra("userPreviewInfo", previewInfo);
                intent.putExtra("bodyJson", object.toString());
                super.startActivity(intent);
            }
        }
    }


    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }


    /**
     * Underlines the text after the first ", " in the label and makes it clickable. For "Any
     * problem, contact us" the span covers "contact us". Without ", ", indexOf gives -1, so the
     * span starts at the second character.
     */
    public void initFeedbackLink(TextView feedBackTv, int primary) {
        String field = feedBackTv.getText().toString();
        SpannableString sp = new SpannableString(field);
        String feed = feedBackTv.getText().toString();
        String linkText = feed.substring(feed.indexOf(", ") + 2);
        sp.setSpan(new Clickable(new TxtClickListener(), primary), field.indexOf(linkText), field.indexOf(linkText) + linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        feedBackTv.setText(sp);
        feedBackTv.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        // A transparent highlight hides the background flash when the link is pressed.
        feedBackTv.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * A span that forwards clicks to a listener and draws its text underlined in the given colour.
     */
    private class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;
        private int color;

        public Clickable(View.OnClickListener listener, int color) {
            mListener = listener;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(true);
            ds.setColor(color);
        }
    }

    /**
     * Opens the feedback screen through its router path instead of a direct class reference.
     */
    public class TxtClickListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            ARouter.getInstance().build("/app/FeedbackActivity").navigation();
        }
    }

}
