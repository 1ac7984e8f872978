/*
 * Collects a feedback text and an optional single image, then submits them through the presenter.
 * Tapping the add-photo button checks storage permission and opens a resource selection dialog;
 * the first selected URI becomes both the button's preview and the pending attachment. On submit,
 * text-only feedback goes straight to the presenter, while feedback with an image first uploads it
 * and submits only after the upload callback reports its URL. The presenter's reply arrives in
 * findDataCallBack, which closes the screen on success.
 */
package com.s.video.mature.activity;

import android.Manifest;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.elvirio.library.activity.BaseActivity;
import com.elvirio.library.activity.BasePermissionMvpActivity;
import com.elvirio.library.application.App;
import com.elvirio.library.entity.Result;
import com.elvirio.library.entity.SourceType;
import com.elvirio.library.mvp.view.IBaseView;
import com.elvirio.library.utils.OssUploadUtils;
import com.elvirio.library.utils.StringUtils;
import com.elvirio.library.utils.UIHelper;
import com.elvirio.library.view.ResourceSelectDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.s.video.mature.R;
import com.s.video.mature.presenter.UserPresenter;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/FeedbackActivity")
public class FeedbackActivity extends BasePermissionMvpActivity<IBaseView, UserPresenter> implements IBaseView {
    private ImageButton addPhotoIb;
    private EditText contentEt;

    private View submitView;

    /**
     * Holds the single pending attachment; null means no image, which drives both the empty check
     * on submit and the choice between the direct and the upload-first path. A later selection
     * overwrites it.
     */
    private Uri imageUri;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_feedback);
        return true;
    }

    @Override
    protected void initViews() {
        this.addPhotoIb = super.findViewById(R.id.activity_feed_back_add_photo_ib);
        this.submitView = super.findViewById(R.id.activity_feed_back_submit_view);
        this.contentEt = super.findViewById(R.id.activity_feed_back_content_et);
        // The button starts with the tinted add icon; after a selection Glide loads the chosen
        // picture into this same button.
        addPhotoIb.setImageDrawable(getAddDrawable());

        UIHelper.showKeyBoard(contentEt);
    }

    /**
     * SRC_ATOP tints only the icon's opaque pixels with the primary color; if the drawable cannot
     * be loaded, null is returned and the button shows no image.
     */
    private Drawable getAddDrawable() {
        Drawable drawable = ContextCompat.getDrawable(App.mContext, R.mipmap.icon_add_stretch);
        if (drawable != null) {
            drawable.setColorFilter(ContextCompat.getColor(App.mContext, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        }
        return drawable;
    }

    @Override
    protected void initListener() {
        addPhotoIb.setOnClickListener(new BaseActivity.ClickListener());

        submitView.setOnClickListener(new BaseActivity.ClickListener());
    }

    @Override
    public void showResourceSelectDialog() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without storage permission only the permission request is made and no dialog opens, so
        // the user has to tap again after granting it.
        if (!UIHelper.isHasPermission(mActivity, permissions)) {
            requestPermission(PERMISSION_REQUEST_WRITE_CODE);
        } else {
            ResourceSelectDialog resourceSelectDialog = new ResourceSelectDialog();
            Bundle arguments = new Bundle();
            arguments.putSerializable("sourceType", SourceType.feedback);
            resourceSelectDialog.setArguments(arguments);
            resourceSelectDialog.setOnSelectListener(new ResourceSelectDialog.OnResourceSelectListener() {
                @Override
                public void onResourceSelect(ArrayList<Uri> selectedList) {
                    // Only the first URI is kept even when several are selected; a null or empty
                    // list leaves any earlier image and preview unchanged.
                    if (selectedList != null && selectedList.size() > 0) {
                        RequestOptions options = new RequestOptions().placeholder(R.color.colorDefault).centerCrop();
                        imageUri = selectedList.get(0);
                        Glide.with(App.mContext).load(imageUri).apply(options).into(addPhotoIb);
                    }
                }
            });
            FragmentTransaction beginTransaction = mActivity.getSupportFragmentManager().beginTransaction();
            beginTransaction.add(resourceSelectDialog, "resourceSelectDialog");
            // commitAllowingStateLoss lets the dialog be added even after the activity state has
            // been saved, in which case it is not restored later.
            beginTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDelayClick(View v) {
        if (v.getId() == R.id.activity_feed_back_add_photo_ib) {
            showResourceSelectDialog();
        } else if (v.getId() == R.id.activity_feed_back_submit_view) {
            String content = this.contentEt.getText().toString();
            // Submission is refused only when the text is empty and no image is chosen; either one
            // alone is enough to submit.
            if (StringUtils.isEmpty(content) && imageUri == null) {
                UIHelper.showToast(R.string.not_submit_content);
            } else {
                if (imageUri != null) {
                    submitFeedback(content);
                } else {
                    // Text-only path: no upload happens and the image URL is null.
                    mPresenter.submitFeedback(content, null, true);
                }
            }
        }
    }

    /**
     * Uploads the pending image and submits once every upload has reported back. Callbacks may
     * arrive off the main thread, so URLs are collected under a lock in a SparseArray keyed by
     * position, and the final submit is posted to the UI thread. With one URI the list size is 1,
     * so the first callback completes the set and position 0 holds the URL passed to the
     * presenter.
     */
    private void submitFeedback(final String content) {
        final List<Uri> resourceUris = new ArrayList<>();
        final SparseArray<String> imgNetWorkUrls = new SparseArray<>();
        // The dialog shown here is dismissed only in the completion runnable below.
        super.showDialog(false);
        resourceUris.add(imageUri);
        OssUploadUtils ossUploadUtils = new OssUploadUtils() {
            @Override
            public void uploadCallback(String imgUrl, int position) {
                synchronized (imgNetWorkUrls) {
                    imgNetWorkUrls.put(position, imgUrl);
                    // Comparing the number of distinct positions with the number of URIs means a
                    // repeated callback for the same position cannot complete the batch early.
                    if (imgNetWorkUrls.size() == resourceUris.size()) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                String imageUrl = imgNetWorkUrls.get(0);
                                mPresenter.submitFeedback(content, imageUrl, true);
                            }
                        });
                    }
                }
            }
        };
        ossUploadUtils.uploadImgUri(resourceUris);
    }

    @Override
    public UserPresenter createPresenter() {
        return new UserPresenter();
    }

    @Override
    public void findDataCallBack(Result result, Object object) {
        // Success needs both the success flag and code 200; otherwise the server's message or the
        // generic network-failure text is shown and the screen stays open.
        if (result.isSuccess() && result.getCode() == 200) {
            UIHelper.showToast(R.string.lab_success);
            super.finish();
        } else {
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }
}
