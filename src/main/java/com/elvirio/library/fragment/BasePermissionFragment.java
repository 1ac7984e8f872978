/*
 * Handles two permission groups through EasyPermissions: write storage and fine plus coarse
 * location, each under its own request code. requestPermission picks the group and its rationale
 * from the code. The platform result is forwarded so that EasyPermissions calls the granted,
 * denied and rationale callbacks. A grant runs the requestLocationData or showResourceSelectDialog
 * hook. A permanent denial opens app settings, and the return from settings is checked again in
 * onActivityResult.
 */
package com.elvirio.library.fragment;

import android.Manifest;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.elvirio.library.R;
import com.elvirio.library.application.App;
import com.elvirio.library.utils.UIHelper;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public abstract class BasePermissionFragment extends NormalBaseFragment implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {


	/**
	 * This code selects the storage group in each callback.
	 */
	protected static final int PERMISSION_REQUEST_WRITE_CODE = 10021;



	/**
	 * This code selects the location group. Every callback tests this code first, and most treat
	 * any other code as storage.
	 */
	protected static final int PERMISSION_REQUEST_LOCATION_CODE = 10031;


	protected void requestPermission(final int requestCode) {
		String appName = UIHelper.getString(R.string.app_name);

		String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

		String[] locations = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};


		// Any code other than the location code requests storage, including unrelated codes.
		String[] permissions = requestCode == PERMISSION_REQUEST_LOCATION_CODE ? locations : storagePermissions;

		// Both rationale strings are formatted with the app name.
		int content = requestCode == PERMISSION_REQUEST_LOCATION_CODE ? R.string.lab_permission_location : R.string.lab_permission_lib;

		EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, requestCode, permissions)
				.setRationale(UIHelper.getString(content, appName))
				.setPositiveButtonText(R.string.lab_confirm)
				.setNegativeButtonText(R.string.lab_cancel)
				.build());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       @NonNull String[] permissions,
	                                       @NonNull int[] grantResults) {
		// Forwarding is required, or none of the EasyPermissions callbacks fire.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 将结果转发给EasyPermissions
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// perms is not checked here, unlike in onActivityResult, so a hook runs whenever
		// EasyPermissions reports a grant for its code.
		if (requestCode == PERMISSION_REQUEST_LOCATION_CODE) {
			requestLocationData();

		} else if (requestCode == PERMISSION_REQUEST_WRITE_CODE) {
			showResourceSelectDialog();
		}
	}

	// 获取到位置权限，请求获取定位信息
	public void requestLocationData() {

	}

	// 获取到存储权限，显示资源选择对话框
	public void showResourceSelectDialog() {

	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// One label names the whole group in the settings prompt: location for the location code,
		// storage for every other code.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			//这两个的提示一样也一步到位
			String permissionName = UIHelper.getString(requestCode == PERMISSION_REQUEST_LOCATION_CODE ? R.string.lab_location : R.string.lab_storage);

			new AppSettingsDialog.Builder(this)
					.setRationale(UIHelper.getString(R.string.lab_permission_setting, permissionName))
					.setPositiveButton(R.string.lab_allow)
					.setNegativeButton(R.string.lab_deny)
					.setRequestCode(requestCode)
					.build()
					.show();
		} else {
			// Without a permanent denial, the same request is made again.
			requestPermission(requestCode);
		}
	}


	@Override
	public void onRationaleAccepted(int requestCode) {
		// This only logs whether the group is held. It starts no request.
		if (requestCode == PERMISSION_REQUEST_LOCATION_CODE) {
			String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
			//判断是否获取到所需权限
			if (UIHelper.isHasPermission(App.mContext, permissions)) {
				UIHelper.log("位置权限获取成功.");
			} else {
				UIHelper.log("再次请求位置权限.");
			}
		} else if (requestCode == PERMISSION_REQUEST_WRITE_CODE) {
			String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
			//判断是否获取到所需权限
			if (UIHelper.isHasPermission(App.mContext, permissions)) {
				UIHelper.log("读取权限获取成功.");
			} else {
				UIHelper.log("再次请求读取权限.");
			}
		}
	}

	@Override
	public void onRationaleDenied(int requestCode) {
		// Any code other than the location code is reported as storage.
		int permissionNameRes = requestCode == PERMISSION_REQUEST_LOCATION_CODE ? R.string.lab_location : R.string.lab_storage;
		UIHelper.showToast(UIHelper.getString(R.string.lab_permission_not_title, UIHelper.getString(permissionNameRes)));
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The return from the settings screen is judged by the current permission state through
		// UIHelper.isHasPermission, not by resultCode.
		if (requestCode == PERMISSION_REQUEST_LOCATION_CODE) {
			String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
			//判断是否获取到所需权限
			if (UIHelper.isHasPermission(App.mContext, permissions)) {
				requestLocationData();
			} else {
				onRationaleDenied(requestCode);
			}
		} else if (requestCode == PERMISSION_REQUEST_WRITE_CODE) {
			String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
			//判断是否获取到所需权限
			if (UIHelper.isHasPermission(App.mContext, permissions)) {
				showResourceSelectDialog();
			} else {
				onRationaleDenied(requestCode);
			}
		}
		// super is called for every code, so other results still reach the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
