/*
 * Lets the signed-in user edit their profile. It fills the views from the cached user detail in
 * AppUserManager, then lets the user change the avatar, name, location and tags, and set gender
 * and age only while they are still unset. On save it uploads the avatar path through
 * OssUploadUtils, then sends the result through UserPresenter and merges the reply into the cached
 * detail. Shared state lives in view tags: editAvatarIv's tag holds the avatar path and
 * locationTv's tag holds a LocationInfo, and both are read back on save. initListener uses views
 * found in initViews, so it must run after it.
 */
package com.s.video.mature.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elvirio.library.activity.BasePermissionMvpActivity;
import com.elvirio.library.application.App;
import com.elvirio.library.entity.LocationInfo;
import com.elvirio.library.entity.Result;
import com.elvirio.library.entity.SourceType;
import com.elvirio.library.manager.AppLocationManager;
import com.elvirio.library.manager.AppUserManager;
import com.elvirio.library.mvp.view.IBaseView;
import com.elvirio.library.utils.OssUploadUtils;
import com.elvirio.library.utils.StringUtils;
import com.elvirio.library.utils.UIHelper;
import com.elvirio.library.view.ResourceSelectDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.s.video.mature.R;
import com.s.video.mature.entity.BaseUserInfo;
import com.s.video.mature.entity.KeyValue;
import com.s.video.mature.entity.UserAttachInfo;
import com.s.video.mature.entity.UserDetailInfo;
import com.s.video.mature.entity.UserTagInfo;
import com.s.video.mature.presenter.UserPresenter;
import com.s.video.mature.utils.Tools;
import com.s.video.mature.view.GameTypeDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * AppLocationListener lets AppLocationManager deliver a fix to onLocationChanged. IBaseView
 * receives the save reply in findDataCallBack.
 */
public class EditUserActivity extends BasePermissionMvpActivity<IBaseView, UserPresenter>
        implements IBaseView, AppLocationManager.AppLocationListener {
    /**
     * The tap target for a location refresh; it is also the view that spins while a lookup is
     * running.
     */
    private View refreshLView;
    /**
     * Built in initLoadingLocationAnimation; isRunning doubles as the busy flag that blocks
     * overlapping location lookups.
     */
    private ObjectAnimator rotation;
    /**
     * Besides showing the country, its tag carries the LocationInfo that is sent on save.
     */
    private TextView locationTv;
    /**
     * Its tag holds the avatar path: the stored remote path at first, then a local file path after
     * a new photo is picked.
     */
    private ImageView editAvatarIv;
    /**
     * Its text is mapped back to a gender code on save; it becomes tappable only when no gender is
     * stored.
     */
    private TextView genderTv;
    private LabelsView tagLabel;
    /**
     * An empty value here blocks the save with a toast.
     */
    private TextView nameEt;
    private ImageView avatarIv;
    /**
     * Its text is parsed as the age on save; it becomes tappable only when no positive age is
     * stored.
     */
    private TextView ageTv;
    /**
     * The header view that triggers the save branch of onDelayClick.
     */
    private View rightView;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        // The layout must be in place before initViews looks up views by id.
        super.setContentView(R.layout.activity_edit_user);
        return true;
    }

    private void initLoadingLocationAnimation() {
        // Rotates from 0 to 359 degrees and restarts at 0 on each repeat, so the spinner turns
        // continuously.
        this.rotation = ObjectAnimator.ofFloat(refreshLView, "rotation", 0.0F, 359.0F);
        // Repeats until cancelled in onPostExecute or when onLocationChanged gets a null location.
        this.rotation.setRepeatCount(ValueAnimator.INFINITE);
        this.rotation.setInterpolator(new LinearInterpolator());
        // 2 * 400 gives 800 ms per turn; the linear interpolator keeps the speed even across the
        // turn.
        this.rotation.setDuration(2 * 400L);
    }

    @Override
    protected void initViews() {
        // Needs a cached UserDetailInfo with user info; it is used without a null check.
        UserDetailInfo userDetail = (UserDetailInfo) AppUserManager.Instance().getUserDetailInfo();
        BaseUserInfo userInfo = userDetail.getUserInfo();
        refreshLView = super.findViewById(R.id.activity_edit_user_location_refresh_view);
        locationTv = super.findViewById(R.id.activity_edit_user_location_value_tv);
        editAvatarIv = super.findViewById(R.id.activity_edit_user_edit_avatar_iv);
        genderTv = super.findViewById(R.id.activity_edit_user_gender_value_tv);
        tagLabel = super.findViewById(R.id.activity_edit_user_tag_label_tv);
        nameEt = super.findViewById(R.id.activity_edit_user_name_value_et);
        avatarIv = super.findViewById(R.id.activity_edit_user_avatar_iv);
        ageTv = super.findViewById(R.id.activity_edit_user_age_value_tv);
        rightView = super.findViewById(R.id.header_layout_right_view);
        // 头像
        initUserAvatar(userInfo.getAvatar(), avatarIv);
        // 位置
        locationTv.setTag(getLocationInfo(userInfo));
        locationTv.setText(userInfo.getCountryName());
        // Tag
        initTagLabel(userDetail.getDetailList());
        // name
        nameEt.setText(userInfo.getNickName());
        // 加载动画
        initLoadingLocationAnimation();
        // Code 1 shows Female and 2 shows Male. Any other code leaves the text empty and makes the
        // field tappable so a value can be chosen once.
        if (userInfo.getGender() == 1) {
            genderTv.setText("Female");
        } else if (userInfo.getGender() == 2) {
            genderTv.setText("Male");
        } else {
            genderTv.setOnClickListener(new ClickListener());
        }
        // A stored age above 0 is shown read-only; 0 or less leaves the field empty and tappable.
        if (userInfo.getAge() > 0) {
            ageTv.setText(String.valueOf(userInfo.getAge()));
        } else {
            ageTv.setOnClickListener(new ClickListener());
        }
    }

    /**
     * Builds the tag catalogue from a JSON string resource. Entries matching the user's type-1
     * tags are preselected, and their children are marked from the stored comma-separated keys.
     * Selecting an entry that has children opens a picker for one child.
     */
    private void initTagLabel(List<UserTagInfo> detailList) {
        List<Integer> selects = new ArrayList();
        String labelTagJson = UIHelper.getString(R.string.lab_tag_label);
        Type type = new TypeToken<List<KeyValue>>() {
        }.getType();
        List<KeyValue> tagList = new Gson().fromJson(labelTagJson, type);
        if (detailList != null && detailList.size() > 0) {
            // One index is recorded for each user tag whose code matches the entry's key, so the
            // indices follow catalogue order.
            for (int i = 0; i < tagList.size(); i++) {
                KeyValue keyValue = tagList.get(i);
                for (UserTagInfo userTag : detailList) {
                    if (userTag.getType() == 1 && userTag.getCode() == keyValue.getKey()) {
                        selects.add(i);
                        String value = userTag.getValue();
                        if (!StringUtils.isEmpty(value)) {
                            List<KeyValue> childKeyValue = keyValue.getChildKeyValue();
                            if (childKeyValue != null && childKeyValue.size() > 0) {
                                // For example, the value "3,5" splits into "3" and "5", and the
                                // children with keys 3 and 5 become selected.
                                String[] split = value.split(",");
                                for (KeyValue valueChild : childKeyValue) {
                                    for (String val : split) {
                                        // Each piece must be an integer; a non-numeric piece
                                        // throws NumberFormatException and stops view setup.
                                        int key = Integer.parseInt(val);
                                        // The OR keeps a child selected after an earlier piece
                                        // matched it, so a later non-matching piece does not clear
                                        // it.
                                        valueChild.setSelect(valueChild.isSelect() || valueChild.getKey() == key);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // A parent with a selected child shows the first selected child's value in place of its
        // own, so the label reflects the stored choice.
        tagLabel.setLabels(tagList, new LabelsView.LabelTextProvider<KeyValue>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, KeyValue tag) {
                List<KeyValue> childKeyValue = tag.getChildKeyValue();
                if (childKeyValue != null) {
                    for (KeyValue child : childKeyValue) {
                        if (child.isSelect()) {
                            return child.getValue();
                        }
                    }
                }
                return tag.getValue();
            }
        });
        // Set after setLabels because the indices refer to the list just given to the view.
        tagLabel.setSelects(selects);
        tagLabel.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(final TextView label, Object data, boolean isSelect,
                                            int position) {
                final KeyValue keyValue = (KeyValue) data;
                final ArrayList<KeyValue> childKeyValue = keyValue.getChildKeyValue();
                // Selecting a parent with children opens the picker; a parent without children is
                // just marked selected.
                if (isSelect) {
                    if (childKeyValue != null) {
                        FragmentManager supportFragmentManager = getSupportFragmentManager();
                        GameTypeDialog gameTypeDialog = new GameTypeDialog();
                        gameTypeDialog.setGameTypeListener(new GameTypeDialog.GameTypeListener() {
                            @Override
                            public void getGameType(KeyValue gameType) {
                                // A null pick leaves the children and the label text as they were,
                                // while the label itself stays selected.
                                if (gameType != null) {
                                    for (KeyValue value : childKeyValue) {
                                        // Makes the children single-choice: only the child whose
                                        // key equals the picked key stays selected.
                                        value.setSelect(value.getKey() == gameType.getKey());
                                    }
                                    label.setText(gameType.getValue());
                                }
                            }
                        });
                        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                        Bundle bundle = new Bundle();
                        // The dialog receives this entry's child list as its Serializable
                        // argument.
                        bundle.putSerializable("keyValues", keyValue.getChildKeyValue());
                        gameTypeDialog.setArguments(bundle);
                        // Not cancelable, so the user must answer through the listener.
                        gameTypeDialog.setCancelable(false);
                        transaction.add(gameTypeDialog, "gameTypeDialog");
                        // commitAllowingStateLoss lets the dialog be added even after the activity
                        // state is saved, at the cost of losing it on restore.
                        transaction.commitAllowingStateLoss();
                    }
                } else {
                    // Deselecting restores the parent's own text and clears every child, so a
                    // later reselect starts fresh.
                    label.setText(keyValue.getValue());
                    if (childKeyValue != null) {
                        for (KeyValue child : childKeyValue) {
                            child.setSelect(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Copies the five stored location fields into a LocationInfo, the same shape the geocoder
     * produces.
     */
    private LocationInfo getLocationInfo(BaseUserInfo userInfo) {
        LocationInfo locationInfo = new LocationInfo();
        locationInfo.setCityName(userInfo.getCityName());
        locationInfo.setStateName(userInfo.getStateName());
        locationInfo.setCountryName(userInfo.getCountryName());
        locationInfo.setLongitude(userInfo.getLongitude());
        locationInfo.setLatitude(userInfo.getLatitude());
        return locationInfo;
    }

    /**
     * Shows the stored avatar through a 200 px resized URL with a circle crop. The tag keeps the
     * raw path rather than the crop URL.
     */
    private void initUserAvatar(String imgPath, ImageView avatarIv) {
        RequestOptions transform = new RequestOptions()
                .placeholder(R.drawable.svg_man_circle_avatar_nor)
                .transform(new CenterCrop(), new CircleCrop());
        Glide.with(App.mContext).load(getCropUrl(200, imgPath)).apply(transform).into(avatarIv);
        editAvatarIv.setTag(imgPath);
    }

    /**
     * For width 200 this returns img + "?x-oss-process=image/resize,m_fixed,h_200,w_200", a fixed
     * 200 × 200 resize. An empty or null img comes back unchanged.
     */
    public String getCropUrl(int width, String img) {
        if (!StringUtils.isEmpty(img)) {
            return img + "?x-oss-process=image/resize,m_fixed,h_" + width + ",w_" + width;
        }
        return img;
    }

    @Override
    protected void initListener() {
        // The gender and age listeners are attached in initViews only when those fields are unset.
        refreshLView.setOnClickListener(new ClickListener());
        editAvatarIv.setOnClickListener(new ClickListener());
        rightView.setOnClickListener(new ClickListener());
    }

    /**
     * Dispatches on the clicked view's id: save, pick an avatar, refresh the location, or choose
     * gender or age.
     */
    @Override
    protected void onDelayClick(View v) {
        if (v.getId() == R.id.header_layout_right_view) {
            BaseUserInfo userInfo = new BaseUserInfo();
            String age = ageTv.getText().toString();
            String name = nameEt.getText().toString();
            String gender = genderTv.getText().toString();
            // An empty age is left unset; otherwise the text is either the stored age or a picker
            // value from 30 to 70, so it parses as an integer.
            if (!StringUtils.isEmpty(age)) {
                userInfo.setAge(Integer.valueOf(age));
            }
            if (StringUtils.isEmpty(name)) {
                UIHelper.showToast("Name cannot be empty.");
                return;
            } else {
                userInfo.setNickName(name);
            }
            // Maps the text back to the codes used in initViews: Female gives 1 and Male gives 2,
            // while any other text leaves the gender unset.
            if (!StringUtils.isEmpty(gender)) {
                if ("Female".equals(gender)) {
                    userInfo.setGender(1);
                } else if ("Male".equals(gender)) {
                    userInfo.setGender(2);
                }
            }
            // At least one selected tag is required before anything is sent.
            List<KeyValue> keyValues = tagLabel.getSelectLabelDatas();
            if (keyValues == null || keyValues.size() == 0) {
                UIHelper.showToast("Please select a tag.");
                return;
            } else {
                ArrayList<UserTagInfo> tags = new ArrayList<>();
                StringBuffer value;
                // Each selected parent becomes one type-1 UserTagInfo, matching what initTagLabel
                // reads. For example, selected children 3 and 5 give the value "3,5", and a parent
                // with no selected child gives "".
                for (KeyValue keyValue : keyValues) {
                    value = new StringBuffer();
                    List<KeyValue> childKeyValue = keyValue.getChildKeyValue();
                    if (childKeyValue != null) {
                        for (KeyValue child : childKeyValue) {
                            if (child.isSelect()) {
                                // The first key is appended without a separator because the buffer
                                // is still empty; each later key gets a leading comma.
                                value.append(StringUtils.isEmpty(value.toString()) ? child.getKey() : "," + child.getKey());
                            }
                        }
                    }
                    tags.add(new UserTagInfo(keyValue.getKey(), 1, value.toString()));
                }
                userInfo.setDetailList(tags);
            }
            // The tag holds either the seeded stored location or the latest geocoded result.
            LocationInfo locationInfo = (LocationInfo) locationTv.getTag();
            if (locationInfo != null) {
                userInfo.setCountryName(locationInfo.getCountryName());
                userInfo.setStateName(locationInfo.getStateName());
                userInfo.setCityName(locationInfo.getCityName());
                userInfo.setLongitude(locationInfo.getLongitude());
                userInfo.setLatitude(locationInfo.getLatitude());
            }
            // The avatar path from the tag is uploaded before the save request is made.
            String imgPath = (String) editAvatarIv.getTag();
            submitData(userInfo, imgPath);
        } else if (v.getId() == R.id.activity_edit_user_edit_avatar_iv) {
            showResourceSelectDialog();
        } else if (v.getId() == R.id.activity_edit_user_location_refresh_view) {
            // Taps are ignored while a lookup is spinning.
            if (!rotation.isRunning()) {
                requestLocationData();
            }
        } else if (v.getId() == R.id.activity_edit_user_gender_value_tv) {
            List<String> list = new ArrayList<>();
            list.add("Female");
            list.add("Male");
            selectDialog(list, genderTv);
        } else if (v.getId() == R.id.activity_edit_user_age_value_tv) {
            List<String> list = new ArrayList<>();
            // Offers ages 30 through 70 inclusive, 41 choices in all.
            for (int i = 30; i <= 70; i++) {
                list.add(String.valueOf(i));
            }
            selectDialog(list, ageTv);
        }
    }

    /**
     * Uploads the avatar path while a dialog is showing. Once the number of results equals the
     * number of paths (here 1), it dismisses the dialog on the UI thread and passes the non-empty
     * URLs to submitUserInfo.
     */
    private void submitData(final BaseUserInfo baseUserInfo, String imgPath) {
        final List<String> resourcePaths = new ArrayList<>();
        resourcePaths.add(imgPath);
        // Keyed by upload position, so valueAt walks the results in position order.
        final SparseArray<String> imgNetWorkUrls = new SparseArray<>();
        super.showDialog(false);
        OssUploadUtils ossUpload = new OssUploadUtils() {
            @Override
            public void uploadCallback(String netWorkUrl, int position) {
                // Serialises the callbacks so each put and the completion check see the same
                // array.
                synchronized (imgNetWorkUrls) {
                    imgNetWorkUrls.put(position, netWorkUrl);
                    // A repeated callback for the same position overwrites its entry without
                    // raising the size, so completion waits for distinct positions.
                    if (imgNetWorkUrls.size() == resourcePaths.size()) {
                        // The dialog and the presenter call are handled on the UI thread because
                        // the callback may arrive on another thread.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EditUserActivity.super.dismissDialog();
                                List<String> list = new ArrayList<>();
                                for (int i = 0; i < imgNetWorkUrls.size(); i++) {
                                    String netWorkUrl = imgNetWorkUrls.valueAt(i);
                                    // Empty upload results are dropped. If the list ends up empty,
                                    // submitUserInfo leaves the avatar unset and the save still goes
                                    // ahead.
                                    if (!StringUtils.isEmpty(netWorkUrl)) {
                                        list.add(netWorkUrl);
                                    }
                                }
                                submitUserInfo(list, baseUserInfo);
                            }
                        });
                    }
                }
            }
        };
        ossUpload.uploadImgPath(resourcePaths);
    }

    /**
     * Uses the first uploaded URL as the avatar. The presenter's answer comes back through
     * findDataCallBack.
     */
    private void submitUserInfo(List<String> list, BaseUserInfo baseUserInfo) {
        if (list.size() > 0) {
            baseUserInfo.setAvatar(list.get(0));
        }
        mPresenter.saveUserBasicInfo(baseUserInfo, true);
    }

    /**
     * A single-choice dialog that preselects the item equal to the view's current text; indexOf
     * gives -1 when there is no match, which leaves nothing checked. A tap writes the item into
     * the view and closes the dialog.
     */
    private void selectDialog(List<String> list, TextView tv) {
        final String[] items = list.toArray(new String[]{});
        int indexOf = list.indexOf(tv.getText().toString());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(items, indexOf, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv.setText(items[which]);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    //----------------------------------------------------------------------------------------------------------------------------------
    // 请求用户位置数据
    //----------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void requestLocationData() {
        // Either permission is checked together with the other. If permission is missing it is
        // requested; if location is off the settings prompt is shown; otherwise the lookup starts.
        String[] permission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest
                .permission.ACCESS_COARSE_LOCATION};
        if (UIHelper.isHasPermission(App.mContext, permission)) {
            if (UIHelper.isLocationEnabled(App.mContext)) {
                // The animation starts before the lookup and is cancelled in onPostExecute or on a
                // null location. A cached last-known location skips the listener and goes straight
                // to geocoding.
                if (!rotation.isRunning()) {
                    rotation.start();
                    AppLocationManager locationManager = AppLocationManager.Instance();
                    Location location = locationManager.getLastKnownLocation();
                    if (location == null) {
                        locationManager.setLocationListener(this);
                        locationManager.startLocation();
                    } else {
                        onLocationChanged(location);
                    }
                }
            } else {
                goToStartLocation();
            }
        } else {
            requestPermission(PERMISSION_REQUEST_LOCATION_CODE);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Clears the listener first so later fixes from the manager do not start another geocode.
        AppLocationManager.Instance().setLocationListener(null);
        if (location == null) {
            // A null location is handled like the user declining, using the same request code
            // 10030 as the permission and settings flows. The refresh stops so it can be tapped
            // again.
            rotation.cancel();
            onRationaleDenied(PERMISSION_REQUEST_LOCATION_CODE);
        } else {
            // Reverse geocoding runs in the background; the spinner keeps turning until
            // onPostExecute.
            new AsyncLocationTask().execute(location);
        }
    }

    /**
     * Turns a Location into a LocationInfo holding the country, state, city and coordinates. It
     * returns null when nothing is found or the lookup throws.
     */
    public class AsyncLocationTask extends AsyncTask<Location, Integer, LocationInfo> {
        @Override
        protected LocationInfo doInBackground(Location... params) {
            LocationInfo locationInfo = null;
            try {
                Location location = params[0];
                // Locale.US makes the place names come back in English.
                Geocoder geocoder = new Geocoder(App.mContext, Locale.US);
                // Up to 10 candidates are requested, but only the first is used.
                List<Address> addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(),
                        10);
                if (addressList != null && addressList.size() > 0) {
                    Address address = addressList.get(0);
                    String countryName = address.getCountryName();
                    // The admin area fills the state and the locality fills the city; either may
                    // be null.
                    String stateName = address.getAdminArea();
                    String cityName = address.getLocality();
                    locationInfo = new LocationInfo(stateName, cityName, countryName, location.getLongitude(),
                            location.getLatitude());
                }
            } catch (Exception e) {
                // Any failure, such as the geocoder service being unavailable, is logged and
                // yields null.
                UIHelper.log(e.getMessage());
            }
            return locationInfo;
        }

        @Override
        protected void onPostExecute(LocationInfo locationInfo) {
            // The spinner always stops; a null result keeps the previous location text and tag.
            rotation.cancel();
            if (locationInfo != null) {
                locationTv.setText(locationInfo.getCountryName());
                locationTv.setTag(locationInfo);
            }
            super.onPostExecute(locationInfo);
        }
    }

    /**
     * Asks the user to turn on location. Confirm opens the system location settings only if some
     * activity resolves that intent, otherwise nothing happens. Cancel is handled as a denial.
     */
    private void goToStartLocation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.location_open_gps_tips);
        builder.setPositiveButton(R.string.lab_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PackageManager packageManager = App.mContext.getPackageManager();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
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
        // The dialog is not shown once the activity is finishing.
        if (!isFinishing()) {
            builder.show();
        }
    }

    @Override
    public void findDataCallBack(Result result, Object userInfo) {
        // Both isSuccess and code 200 are required. The data string, if present, is parsed as an
        // integer and added to the cached coins; for example, "20" with 100 cached gives 120.
        // Non-numeric data throws.
        if (result.isSuccess() && result.getCode() == 200) {
            int coins = StringUtils.isEmpty(result.getData()) ? 0 : Integer.parseInt(result.getData());
            // userInfo is cast to BaseUserInfo, so the presenter call in submitUserInfo must hand back the
            // submitted user object.
            UserDetailInfo userDetailInfo = getCacheUserDetail((BaseUserInfo) userInfo, coins);
            AppUserManager.Instance().setUserDetailInfo(userDetailInfo);
            UIHelper.showToast(R.string.lab_success);
            // Closes the screen only after the cache has been updated.
            super.finish();
        } else {
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }

    /**
     * Changes the cached UserDetailInfo in place and returns that same object. It adds the coins,
     * copies the submitted profile fields over the cached ones and replaces the tag list.
     */
    private UserDetailInfo getCacheUserDetail(BaseUserInfo userInfo, int coins) {
        UserDetailInfo userDetailInfo = (UserDetailInfo) AppUserManager.Instance().getUserDetailInfo();
        UserAttachInfo attachInfo = userDetailInfo.getAttachInfo();
        attachInfo.setCoins(coins + attachInfo.getCoins());
        BaseUserInfo baseUserInfo = userDetailInfo.getUserInfo();
        baseUserInfo.setGender(userInfo.getGender());
        baseUserInfo.setAvatar(userInfo.getAvatar());
        baseUserInfo.setAge(userInfo.getAge());
        baseUserInfo.setNickName(userInfo.getNickName());
        baseUserInfo.setLongitude(userInfo.getLongitude());
        baseUserInfo.setLatitude(userInfo.getLatitude());
        baseUserInfo.setCountryName(userInfo.getCountryName());
        baseUserInfo.setStateName(userInfo.getStateName());
        baseUserInfo.setCityName(userInfo.getCityName());
        userDetailInfo.setDetailList(userInfo.getDetailList());
        return userDetailInfo;
    }

    @Override
    public UserPresenter createPresenter() {
        return new UserPresenter();
    }

    @Override
    public void showResourceSelectDialog() {
        // Writing to external storage must be granted before the picker opens; otherwise the
        // permission is requested and nothing else happens.
        String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!UIHelper.isHasPermission(App.mContext, permission)) {
            requestPermission(PERMISSION_REQUEST_WRITE_CODE);
        } else {
            ResourceSelectDialog resourceSelectDialog = new ResourceSelectDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("sourceType", SourceType.addPhoto);
            resourceSelectDialog.setArguments(bundle);
            resourceSelectDialog.setOnSelectListener(new ResourceSelectDialog.OnResourceSelectListener() {
                @Override
                public void onResourceSelect(ArrayList<Uri> listPath) {
                    // Only the first picked item is used.
                    if (listPath != null && listPath.size() > 0) {
                        loadImage(listPath.get(0));
                    }
                }
            });
            FragmentTransaction transaction = super.getSupportFragmentManager().beginTransaction();
            transaction.add(resourceSelectDialog, "resourceSelectDialog");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Resolves the Uri to a file path and ignores it if empty. Otherwise the tag takes the local
     * path, so the next save uploads it, and the image is shown with the same circle crop but
     * without the resize URL.
     */
    private void loadImage(Uri uri) {
        String imgPath = Tools.getPathForUri(uri);
        if (!StringUtils.isEmpty(imgPath)) {
            editAvatarIv.setTag(imgPath);
            RequestOptions transform = new RequestOptions()
                    .placeholder(R.drawable.svg_man_circle_avatar_nor)
                    .transform(new CenterCrop(), new CircleCrop());
            Glide.with(App.mContext).load(imgPath).apply(transform).into(avatarIv);
        }
    }
}
