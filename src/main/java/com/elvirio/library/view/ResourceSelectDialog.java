/*
 * Shows a bottom dialog whose camera and gallery rows each start another activity and deliver the
 * chosen image to the listener set with setOnSelectListener. The serialized "sourceType" argument,
 * read in onActivityCreated, decides in onActivityResult whether the image goes through cropImage
 * first; without arguments it stays null and the image is returned uncropped. Camera use is gated
 * on the CAMERA permission through EasyPermissions, whose callbacks on this fragment retry, open
 * the app settings or dismiss. The camera and crop destinations are kept in imageUri and
 * cropOutputUri between starting an activity and handling its result, and the paths that deliver
 * an image then close the dialog with dismissAllowingStateLoss.
 */
package com.elvirio.library.view;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.elvirio.library.R;
import com.elvirio.library.application.App;
import com.elvirio.library.entity.SourceType;
import com.elvirio.library.listener.NoDoubleClickListener;
import com.elvirio.library.utils.SDCard;
import com.elvirio.library.utils.UIHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Bottom-sheet picker that returns image Uris through OnResourceSelectListener. For the addPhoto
 * and album source types, the image is first cropped to a square before it is returned, where
 * the device has a cropper.
 */
public class ResourceSelectDialog extends DialogFragment implements
        EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    /**
     * Null unless the arguments carry "sourceType"; only addPhoto and album lead to cropping, and
     * any other value, null included, returns the image directly.
     */
    private SourceType sourceType;
    private View libView;
    private View cancelView;
    private View emptyView;
    private View photoView;

    /**
     * Optional; each delivery checks it for null, so without a listener the result is dropped
     * while the dialog still closes.
     */
    private OnResourceSelectListener onSelectListener;
    /**
     * These codes route onActivityResult; PERMISSION_REQUEST_CAMERA_PHOTO_CODE is also the code
     * the app-settings dialog returns with, see onPermissionsDenied.
     */
    private static final int CROP_REQUEST_CODE = 20000;
    private static final int GALLERY_REQUEST_CODE = 20010;
    private static final int TOKE_A_PHOTO_REQUEST_CODE = 20020;
    private static final int PERMISSION_REQUEST_CAMERA_PHOTO_CODE = 20030;


    /**
     * Set before the camera starts and read back for TOKE_A_PHOTO_REQUEST_CODE, because the image
     * is taken from this Uri rather than from the result intent.
     */
    private Uri imageUri;
    /**
     * Where the cropper writes; if no cropper exists it is replaced by the source Uri so the crop
     * branch returns that instead.
     */
    private Uri cropOutputUri;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment needs the style set here in onCreate, before the dialog is built.
        super.setStyle(STYLE_NORMAL, R.style.Dialog_Top_Bottom_Select);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_resource_select, container, false);
        // Clears the window's default background so only the inflated layout's own drawing shows.
        super.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return view;
    }

    public void setOnSelectListener(OnResourceSelectListener listener) {
        this.onSelectListener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = super.getArguments();
        View view = super.getView();
        if (bundle != null) {
            // Read here because the views below need getView(), which exists only once
            // onCreateView has returned.
            sourceType = (SourceType) bundle.getSerializable("sourceType");
        }
        cancelView = view.findViewById(R.id.dialog_resource_select_cancel_view);
        emptyView = view.findViewById(R.id.dialog_resource_select_empty_view);
        photoView = view.findViewById(R.id.dialog_resource_select_photo_view);
        libView = view.findViewById(R.id.dialog_resource_select_lib_view);
        initListener();
    }

    private void initListener() {
        // Each view gets its own ClickListener; the handler routes by view id, and the empty and
        // cancel views both dismiss.
        cancelView.setOnClickListener(new ResourceSelectDialog.ClickListener());
        emptyView.setOnClickListener(new ResourceSelectDialog.ClickListener());
        photoView.setOnClickListener(new ResourceSelectDialog.ClickListener());
        libView.setOnClickListener(new ResourceSelectDialog.ClickListener());

    }


    private void taskToPhoto() {
        String[] permissionArrays = {Manifest.permission.CAMERA};
        // With the permission already held the camera opens at once; otherwise the outcome arrives
        // in onPermissionsGranted or onPermissionsDenied.
        if (UIHelper.isHasPermission(App.mContext, permissionArrays)) {
            goToTaskAPhoto();
        } else {
            requestPermission(PERMISSION_REQUEST_CAMERA_PHOTO_CODE, R.string.lab_permission_camera, permissionArrays);
        }
    }


    private void goToTaskAPhoto() {
        Intent takeImg = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Same folder as getOutPutUri, so camera and crop files share one cache location.
        File imgFolder = new File(SDCard.getCachePath(), "/meet/img/");
        if (!imgFolder.exists()) {
            imgFolder.mkdirs();
        }
        File imgFile = new File(imgFolder, SDCard.getImageName());
        // From Android N on, file Uris may not be shared with other apps, so a FileProvider Uri is
        // used instead, and its authority must match the provider declared for this package.
        imageUri = Uri.fromFile(imgFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            takeImg.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//请求读Uri权限
            imageUri = FileProvider.getUriForFile(App.mContext, App.mContext.getPackageName() + ".FileProvider", imgFile);
        }
        // With EXTRA_OUTPUT the camera writes the full image to this Uri, and the write grant lets
        // it do so for a content Uri.
        takeImg.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        takeImg.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//请求写Uri权限
        // Started from the fragment so the result comes back to this fragment's onActivityResult.
        super.startActivityForResult(takeImg, TOKE_A_PHOTO_REQUEST_CODE);
    }

    private void goToGallery() {
        // CATEGORY_OPENABLE asks for a Uri that can be opened as a stream; the single chosen Uri
        // arrives in data.getData().
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, GALLERY_REQUEST_CODE);
    }

    protected void requestPermission(int requestCode, int tipId, String[] permissions) {
        String appName = UIHelper.getString(R.string.app_name);
        // The rationale text is formatted with the app name; when EasyPermissions shows it, the
        // confirm and cancel buttons lead to onRationaleAccepted or onRationaleDenied.
        String rationale = UIHelper.getString(tipId, appName);
        EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, requestCode, permissions)
                .setRationale(rationale)
                .setPositiveButtonText(R.string.lab_confirm)
                .setNegativeButtonText(R.string.lab_cancel)
                .build());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Uri skips delivery but still dismisses; a cancelled pick matches no branch and
        // leaves the dialog open.
        if (requestCode == GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri pickedUri = data.getData();
            if (pickedUri != null) {
                if (sourceType == SourceType.addPhoto || sourceType == SourceType.album) {
                    // Example: an album pick goes to a 1:1 crop at 500x500 and returns early, so
                    // the dialog stays open until the crop result arrives.
                    cropImage(pickedUri, 1, 1, 500, 500);
                    return;
                } else {
                    ArrayList<Uri> uri_list_arr = new ArrayList<>();
                    uri_list_arr.add(pickedUri);
                    if (onSelectListener != null) {
                        onSelectListener.onResourceSelect(uri_list_arr);
                    }
                }
            }
            super.dismissAllowingStateLoss();
        } else if (requestCode == TOKE_A_PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (sourceType == SourceType.addPhoto || sourceType == SourceType.album) {
                // Uses the stored imageUri rather than data, since the camera wrote to that Uri.
                cropImage(imageUri, 1, 1, 500, 500);
                return;
            } else {
                ArrayList<Uri> uri_list_arr = new ArrayList<>();
                uri_list_arr.add(imageUri);
                if (onSelectListener != null) {
                    onSelectListener.onResourceSelect(uri_list_arr);
                }
            }
            super.dismissAllowingStateLoss();
        } else if (requestCode == CROP_REQUEST_CODE) {// crop image callback
            // Also reached directly from cropImage with null data when no cropper exists; a
            // cancelled crop closes the dialog without delivering anything.
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<Uri> uri_list_arr = new ArrayList<>();
                uri_list_arr.add(cropOutputUri);
                if (onSelectListener != null) {
                    onSelectListener.onResourceSelect(uri_list_arr);
                }
            }
            super.dismissAllowingStateLoss();
        } else if (requestCode == PERMISSION_REQUEST_CAMERA_PHOTO_CODE) {//拍照权限
            // Reached on return from the settings screen; if CAMERA is still missing a toast is
            // shown and the dialog closes, while a granted permission leaves the dialog open for
            // another tap.
            String[] permissionArrays = {Manifest.permission.CAMERA};
            if (!UIHelper.isHasPermission(App.mContext, permissionArrays)) {//相机权限不足
                String permissionTitle = UIHelper.getString(R.string.lab_camera);
                UIHelper.showToast(UIHelper.getString(R.string.lab_permission_not_title, permissionTitle));
                super.dismissAllowingStateLoss();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void cropImage(Uri source, int aspectX, int aspectY, int outputX, int outputY) {
        // A fresh output file for each crop; it is stored so the crop result branch can deliver
        // it.
        cropOutputUri = getOutPutUri();
        // This action is not a public platform API, so a handler may be absent, which the catch
        // below covers.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        // Keeps the cropped bitmap out of the result intent; the image goes to EXTRA_OUTPUT
        // instead.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        // The write grant covers the output only when it travels as clip data too.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, cropOutputUri));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            super.startActivityForResult(intent, CROP_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // Without a cropper on the device the picked image is returned as it is.
            cropOutputUri = source;
            // Runs the crop branch directly: the source Uri is delivered and the dialog dismissed.
            onActivityResult(CROP_REQUEST_CODE, Activity.RESULT_OK, null);
        }
    }


    /**
     * Uses the same cache folder as the camera output and creates it if needed. Like the camera
     * output, it is a FileProvider uri from Android N on, which the cropper can be granted.
     */
    private Uri getOutPutUri() {
        File imgFolder = new File(SDCard.getCachePath(), "/meet/img/");
        if (!imgFolder.exists()) {
            imgFolder.mkdirs();
        }
        File imgFile = new File(imgFolder, SDCard.getImageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(App.mContext, App.mContext.getPackageName() + ".FileProvider", imgFile);
        }
        return Uri.fromFile(imgFile);
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // Only the camera request is handled, and it goes straight to the camera.
        if (list.contains(Manifest.permission.CAMERA) && requestCode == PERMISSION_REQUEST_CAMERA_PHOTO_CODE) {
            goToTaskAPhoto();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> listPermissions) {
        // After a permanent denial no system prompt can appear, so the settings dialog is shown
        // with the same request code; for other codes permissionTitle stays null in its message.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, listPermissions)) {
            String permissionTitle = null;
            if (requestCode == PERMISSION_REQUEST_CAMERA_PHOTO_CODE) {
                permissionTitle = UIHelper.getString(R.string.lab_camera);
            }
            new AppSettingsDialog.Builder(this)
                    .setRationale(UIHelper.getString(R.string.lab_permission_setting, permissionTitle))
                    .setPositiveButton(R.string.lab_allow)
                    .setNegativeButton(R.string.lab_deny)
                    .setRequestCode(requestCode)
                    .build()
                    .show();
        } else if (requestCode == PERMISSION_REQUEST_CAMERA_PHOTO_CODE) {//拍照权限
            // Not permanently denied, so the camera permissions are asked for again with the same
            // rationale.
            requestPermission(requestCode, R.string.lab_permission_camera, listPermissions.toArray(new String[]{}));
        }

    }


    @Override
    public void onRationaleAccepted(int requestCode) {
        // Only logs whether CAMERA is held; nothing is requested here.
        if (requestCode == PERMISSION_REQUEST_CAMERA_PHOTO_CODE) {//拍照权限
            String[] permissionArrays = {Manifest.permission.CAMERA};
            if (UIHelper.isHasPermission(App.mContext, permissionArrays)) {
                UIHelper.log("相机权限获取成功.");
            } else {
                UIHelper.log("再次请求相机权限.");
            }
        }

    }

    @Override
    public void onRationaleDenied(int requestCode) {
        // Declining the rationale ends the camera flow with a toast and closes the dialog.
        if (requestCode == PERMISSION_REQUEST_CAMERA_PHOTO_CODE) {
            String permissionTitle = UIHelper.getString(R.string.lab_camera);
            UIHelper.showToast(UIHelper.getString(R.string.lab_permission_not_title, permissionTitle));
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public interface OnResourceSelectListener {
        /**
         * Every call made in this dialog passes a list holding exactly one Uri.
         */
        void onResourceSelect(ArrayList<Uri> uri_list);
    }


    /**
     * An inner class so it can reach the enclosing dialog; ids other than these four are ignored.
     */
    public class ClickListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.dialog_resource_select_empty_view || v.getId() == R.id.dialog_resource_select_cancel_view) {
                ResourceSelectDialog.this.dismissAllowingStateLoss();
            } else if (v.getId() == R.id.dialog_resource_select_photo_view) {
                taskToPhoto();
            } else if (v.getId() == R.id.dialog_resource_select_lib_view) {
                goToGallery();
            }
        }
    }

}
