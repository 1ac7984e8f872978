/*
 * Runs the call permission flow for MVP screens. requestPermission asks EasyPermissions for
 * whichever of camera, microphone and storage are still missing, and onRequestPermissionsResult
 * forwards the framework's answer so the callbacks below fire. A grant leads to
 * requestCallPermission only once all three are held. A denial either asks again or, when a
 * permission is permanently denied, opens the system settings dialog, whose return lands in
 * onActivityResult under the same request code.
 */
package com.elvirio.library.activity;

import android.Manifest;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvirio.library.R;
import com.elvirio.library.application.App;
import com.elvirio.library.mvp.presenter.BasePresenter;
import com.elvirio.library.mvp.view.IBaseView;
import com.elvirio.library.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Activity twin of BaseCallPermissionMvpFragment: asks for camera, microphone and storage together
 * for a call.
 */
public abstract class BaseCallPermissionMvpActivity<V extends IBaseView, T extends BasePresenter<V>> extends BaseMvpActivity<V, T> implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

	protected static final int PERMISSION_REQUEST_CALL_CODE = 10040;

	/**
	 * CALL_PERMISSIONS and CALL_PERMISSION_NAMES are parallel arrays: the name at index i labels
	 * the permission at index i, so both must change together.
	 */
	private static final String[] CALL_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	private static final int[] CALL_PERMISSION_NAMES = {R.string.lab_camera, R.string.lab_audio, R.string.lab_storage};

	/**
	 * Names of the given call permissions joined with "、", e.g. "camera、storage".
	 */
	private String getPermissionNames(List<String> permissions) {
		StringBuilder names = new StringBuilder();
		// Walking CALL_PERMISSIONS rather than the given list keeps the fixed order camera,
		// microphone, storage and ignores any other permission; an empty list gives "".
		for (int i = 0; i < CALL_PERMISSIONS.length; i++) {
			if (permissions.contains(CALL_PERMISSIONS[i])) {
				if (names.length() > 0) {
					names.append("、");
				}
				names.append(UIHelper.getString(CALL_PERMISSION_NAMES[i]));
			}
		}
		return names.toString();
	}

	private List<String> getMissingPermissions() {
		List<String> missing = new ArrayList<>();
		for (String permission : CALL_PERMISSIONS) {
			if (!UIHelper.isHasPermission(App.mContext, permission)) {
				missing.add(permission);
			}
		}
		return missing;
	}

	/**
	 * Requests only the permissions still missing, so the rationale names just those.
	 */
	protected void requestPermission(final int requestCode) {
		// Any other request code gets an empty list, so no permission is named in the request or
		// its rationale.
		List<String> permissionList = requestCode == PERMISSION_REQUEST_CALL_CODE ? getMissingPermissions() : new ArrayList<String>();
		EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, requestCode, permissionList.toArray(new String[0]))
				.setRationale(UIHelper.getString(R.string.lab_permission_call, getPermissionNames(permissionList)))
				.setPositiveButtonText(R.string.lab_confirm)
				.setNegativeButtonText(R.string.lab_cancel)
				.build());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 将结果转发给EasyPermissions
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// The call only goes ahead once all three permissions are held.
		if (requestCode == PERMISSION_REQUEST_CALL_CODE && UIHelper.isHasPermission(App.mContext, CALL_PERMISSIONS)) {
			requestCallPermission();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// True when the user chose not to be asked again for at least one of perms.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			// The settings dialog names only the permanently denied permissions.
			List<String> permanentList = new ArrayList<>();
			for (String permission : perms) {
				if (EasyPermissions.permissionPermanentlyDenied(this, permission)) {
					permanentList.add(permission);
				}
			}
			new AppSettingsDialog.Builder(this)
					.setRationale(UIHelper.getString(R.string.lab_permission_setting, getPermissionNames(permanentList)))
					.setPositiveButton(R.string.lab_allow)
					.setNegativeButton(R.string.lab_deny)
					.setRequestCode(requestCode)
					.build()
					.show();
		} else {
			// Without a permanent denial, requestPermission asks again and recomputes the missing
			// permissions, so the rationale names only those still needed.
			requestPermission(requestCode);
		}
	}

	@Override
	public void onRationaleAccepted(int requestCode) {
		if (requestCode == PERMISSION_REQUEST_CALL_CODE) {
			UIHelper.log(UIHelper.isHasPermission(App.mContext, CALL_PERMISSIONS) ? "视频录制权限获取成功." : "再次请求视频录制权限.");
		}
	}

	@Override
	public void onRationaleDenied(int requestCode) {
		if (requestCode == PERMISSION_REQUEST_CALL_CODE) {
			// The toast lists what is missing at this moment; for example, if camera and storage
			// were granted, it names only the microphone.
			UIHelper.showToast(UIHelper.getString(R.string.lab_permission_not_title, getPermissionNames(getMissingPermissions())));
		}
	}

	/**
	 * 获取到权限，请求呼叫
	 */
	public abstract void requestCallPermission();

	/**
	 * On return from settings, the call proceeds only if all three permissions are now held.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		if (requestCode == PERMISSION_REQUEST_CALL_CODE) {
			if (UIHelper.isHasPermission(App.mContext, CALL_PERMISSIONS)) {
				requestCallPermission();
			} else {
				// Reusing onRationaleDenied shows the same toast naming what is still missing.
				onRationaleDenied(requestCode);
			}
		}
		// super runs last so the base classes still receive every result, including codes this
		// class ignores.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
