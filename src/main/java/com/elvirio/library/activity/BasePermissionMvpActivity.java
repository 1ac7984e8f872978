/*
 * Drives two permission flows for MVP screens, chosen by request code: location leads to
 * requestLocationData and storage leads to showResourceSelectDialog. requestPermission asks
 * EasyPermissions with a rationale naming the app, and onRequestPermissionsResult forwards the
 * framework's answer so the granted and denied callbacks fire. A permanent denial opens the system
 * settings dialog, whose return is handled in onActivityResult under the same code. Subclasses
 * must implement showResourceSelectDialog; requestLocationData does nothing unless it is
 * overridden.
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

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Activity twin of BasePermissionMvpFragment: location and storage (resource picking) flows keyed
 * by request code.
 */
public abstract class BasePermissionMvpActivity<V extends IBaseView, T extends BasePresenter<V>> extends BaseMvpActivity<V, T> implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

	/**
	 * These codes also key the settings dialog's return in onActivityResult, so other requests on
	 * the screen need different codes.
	 */
	protected static final int PERMISSION_REQUEST_WRITE_CODE = 10020;

	protected static final int PERMISSION_REQUEST_LOCATION_CODE = 10030;

	/**
	 * Fine and coarse location are requested together, and the settings return checks that both
	 * are held.
	 */
	private static final String[] LOCATIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

	private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

	protected void requestPermission(final int requestCode) {
		String appName = UIHelper.getString(R.string.app_name);
		// Any code other than the location one falls back to storage.
		String[] permissions = requestCode == PERMISSION_REQUEST_LOCATION_CODE ? LOCATIONS : STORAGE;
		// Both string resources take one placeholder, filled with the app name.
		int content = requestCode == PERMISSION_REQUEST_LOCATION_CODE ? R.string.lab_permission_location : R.string.lab_permission_lib;
		EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, requestCode, permissions)
				.setRationale(UIHelper.getString(content, appName))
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
		// Codes other than these two are ignored here, even though requestPermission would have
		// asked for storage under them.
		if (requestCode == PERMISSION_REQUEST_LOCATION_CODE) {
			requestLocationData();
		} else if (requestCode == PERMISSION_REQUEST_WRITE_CODE) {
			showResourceSelectDialog();
		}
	}

	// 获取到位置权限，请求获取定位信息（用到定位的页面重写）
	public void requestLocationData() {
	}

	// 获取到存储权限，显示资源选择对话框
	public abstract void showResourceSelectDialog();

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// Permanently denied permissions can only be changed in system settings; the dialog's
		// result returns to onActivityResult with the same requestCode.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			// Any code other than the location one is named as storage, matching
			// requestPermission's fallback.
			String permissionName = UIHelper.getString(requestCode == PERMISSION_REQUEST_LOCATION_CODE ? R.string.lab_location : R.string.lab_storage);
			new AppSettingsDialog.Builder(this)
					.setRationale(UIHelper.getString(R.string.lab_permission_setting, permissionName))
					.setPositiveButton(R.string.lab_allow)
					.setNegativeButton(R.string.lab_deny)
					.setRequestCode(requestCode)
					.build()
					.show();
		} else {
			// Each denial that is not permanent leads straight to a new request under the same
			// code.
			requestPermission(requestCode);
		}
	}

	@Override
	public void onRationaleAccepted(int requestCode) {
		if (requestCode == PERMISSION_REQUEST_LOCATION_CODE) {
			// This only logs; the flow goes ahead through onPermissionsGranted.
			UIHelper.log(UIHelper.isHasPermission(App.mContext, LOCATIONS) ? "位置权限获取成功." : "再次请求位置权限.");
		} else if (requestCode == PERMISSION_REQUEST_WRITE_CODE) {
			UIHelper.log(UIHelper.isHasPermission(App.mContext, STORAGE) ? "读取权限获取成功." : "再次请求读取权限.");
		}
	}

	@Override
	public void onRationaleDenied(int requestCode) {
		// Runs for any code: location gets the location name and every other code gets the storage
		// name.
		int permission = requestCode == PERMISSION_REQUEST_LOCATION_CODE ? R.string.lab_location : R.string.lab_storage;
		UIHelper.showToast(UIHelper.getString(R.string.lab_permission_not_title, UIHelper.getString(permission)));
	}

	/**
	 * On return from settings, the flow goes ahead only if every permission for the code is held.
	 * Otherwise the denial toast is shown.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		if (requestCode == PERMISSION_REQUEST_LOCATION_CODE) {
			if (UIHelper.isHasPermission(App.mContext, LOCATIONS)) {
				requestLocationData();
			} else {
				onRationaleDenied(requestCode);
			}
		} else if (requestCode == PERMISSION_REQUEST_WRITE_CODE) {
			if (UIHelper.isHasPermission(App.mContext, STORAGE)) {
				showResourceSelectDialog();
			} else {
				onRationaleDenied(requestCode);
			}
		}
		// super runs last so the base activity still receives every result.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
