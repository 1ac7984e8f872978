/*
 * Requests camera, audio recording and storage permissions through EasyPermissions under one
 * request code, and reacts to each outcome. requestPermission asks only for the missing
 * permissions and joins their labels into the rationale text. The platform result is forwarded to
 * EasyPermissions, which calls back the granted, denied or rationale methods. A full grant leads
 * to the empty requestCallPermission hook that subclasses override. A permanent denial opens the
 * app settings dialog, and the return from it is checked again in onActivityResult.
 */
package com.elvirio.library.fragment;

import android.Manifest;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.elvirio.library.R;
import com.elvirio.library.application.App;
import com.elvirio.library.utils.StringUtils;
import com.elvirio.library.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public abstract class BaseCallPermissionFragment extends NormalBaseFragment implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

	/**
	 * One code ties together the request, every callback and the settings-screen return, so other
	 * requests in the host must not reuse it.
	 */
	protected static final int PERMISSION_REQUEST_CALL_CODE = 10040;




	protected void requestPermission(final int requestCode) {
		List<String> permissionNameList = new ArrayList<>();
		List<String> permissionList = new ArrayList<>();
		// Only this code fills the lists. Any other code leaves them empty.
		if (requestCode == PERMISSION_REQUEST_CALL_CODE) {
			if (!UIHelper.isHasPermission(App.mContext, Manifest.permission.CAMERA)) {
				permissionNameList.add(UIHelper.getString(R.string.lab_camera));
				permissionList.add(Manifest.permission.CAMERA);
			}
			if (!UIHelper.isHasPermission(App.mContext, Manifest.permission.RECORD_AUDIO)) {
				permissionNameList.add(UIHelper.getString(R.string.lab_audio));
				permissionList.add(Manifest.permission.RECORD_AUDIO);
			}
			if (!UIHelper.isHasPermission(App.mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				permissionNameList.add(UIHelper.getString(R.string.lab_storage));
				permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		}

		// Precondition: at least one permission must still be missing, or get(0) throws
		// IndexOutOfBoundsException. Labels are joined with "、"; with camera and storage missing
		// the result is "<camera label>、<storage label>".
		String permissionName = permissionNameList.get(0);
		for (int i = 1; i < permissionNameList.size(); i++) {
			permissionName += "、" + permissionNameList.get(i);
		}
		// Only the missing permissions are requested, not all three.
		String[] permissions = permissionList.toArray(new String[0]);
		EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, requestCode, permissions)
				.setRationale(UIHelper.getString(R.string.lab_permission_call, permissionName))
				.setPositiveButtonText(R.string.lab_confirm)
				.setNegativeButtonText(R.string.lab_cancel)
				.build());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       @NonNull String[] permissions,
	                                       @NonNull int[] grantResults) {
		// Without this forwarding, none of the EasyPermissions callbacks below would ever fire.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 将结果转发给EasyPermissions
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// perms may hold only part of the set, so the full set of three is checked again through
		// UIHelper.isHasPermission before the hook runs.
		if (requestCode == PERMISSION_REQUEST_CALL_CODE) {
			String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
			//判断是否获取到所需权限
			if (UIHelper.isHasPermission(App.mContext, permissions)) {
				requestCallPermission();
			}
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// If any permission is permanently denied, the settings dialog is shown. Otherwise the
		// same request is made again, so an ordinary denial keeps asking.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			StringBuffer permissionName = new StringBuffer();
			// Each permission is checked on its own so that only the permanently denied ones are
			// named. For example, with camera and audio denied but only audio permanently, the
			// text names audio alone.
			for (String permission : perms) {
				List<String> permissionList = new ArrayList<>();
				permissionList.add(permission);
				//说明是选择了禁止并且不再提醒
				if (EasyPermissions.somePermissionPermanentlyDenied(this, permissionList)) {
					if (Manifest.permission.CAMERA.equals(permission)) {
						String name = UIHelper.getString(R.string.lab_camera);
						// The separator is added only once the buffer already holds a name, so the
						// text never starts with "、".
						if (!StringUtils.isEmpty(permissionName.toString())) {
							name = "、" + name;
						}
						permissionName.append(name);
					} else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
						String name = UIHelper.getString(R.string.lab_audio);
						if (!StringUtils.isEmpty(permissionName.toString())) {
							name = "、" + name;
						}
						permissionName.append(name);
					} else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
						String name = UIHelper.getString(R.string.lab_storage);
						if (!StringUtils.isEmpty(permissionName.toString())) {
							name = "、" + name;
						}
						permissionName.append(name);
					}
				}
			}
			// setRequestCode makes the return from the settings screen arrive in onActivityResult
			// under the same code.
			new AppSettingsDialog.Builder(this)
					.setRationale(UIHelper.getString(R.string.lab_permission_setting, permissionName.toString()))
					.setPositiveButton(R.string.lab_allow)
					.setNegativeButton(R.string.lab_deny)
					.setRequestCode(requestCode)
					.build()
					.show();
		} else {
			requestPermission(requestCode);
		}
	}

	@Override
	public void onRationaleAccepted(int requestCode) {
		// This only logs whether the three permissions are already held. It starts no request of
		// its own.
		if (requestCode == PERMISSION_REQUEST_CALL_CODE) {
			String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
			//判断是否获取到所需权限
			if (UIHelper.isHasPermission(App.mContext, permissions)) {
				UIHelper.log("视频录制权限获取成功.");
			} else {
				UIHelper.log("再次请求视频录制权限.");
			}
		}
	}

	@Override
	public void onRationaleDenied(int requestCode) {
		// The message is rebuilt from the current state, so it lists whatever is still missing. If
		// nothing is missing, an empty name is formatted into the toast.
		if (requestCode == PERMISSION_REQUEST_CALL_CODE) {
			StringBuffer permissionName = new StringBuffer();
			if (!UIHelper.isHasPermission(App.mContext, Manifest.permission.CAMERA)) {
				String name = UIHelper.getString(R.string.lab_camera);
				if (!StringUtils.isEmpty(permissionName.toString())) {
					name = "、" + name;
				}
				permissionName.append(name);
			}
			if (!UIHelper.isHasPermission(App.mContext, Manifest.permission.RECORD_AUDIO)) {
				String name = UIHelper.getString(R.string.lab_audio);
				if (!StringUtils.isEmpty(permissionName.toString())) {
					name = "、" + name;
				}
				permissionName.append(name);
			}
			if (!UIHelper.isHasPermission(App.mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String name = UIHelper.getString(R.string.lab_storage);
				if (!StringUtils.isEmpty(permissionName.toString())) {
					name = "、" + name;
				}
				permissionName.append(name);
			}
			UIHelper.showToast(UIHelper.getString(R.string.lab_permission_not_title, permissionName.toString()));
		}

	}

	/**
	 * 获取到权限，请求呼叫
	 */
	public void requestCallPermission() {

	}


	/**
	 * The decision uses the current permission state, not resultCode. If anything is still
	 * missing, onRationaleDenied shows which permissions.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PERMISSION_REQUEST_CALL_CODE) {
			String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
			//判断是否获取到所需权限
			if (UIHelper.isHasPermission(App.mContext, permissions)) {
				requestCallPermission();
			} else {
				onRationaleDenied(requestCode);
			}
		}
		// super runs for every request code, so unrelated results still reach the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}


}
