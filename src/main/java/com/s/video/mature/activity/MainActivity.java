/*
 * Hosts three tab fragments in a ViewPager linked to a TabLayout, and handles app-wide concerns
 * around them. On every resume it fetches the Firebase messaging token and, when it differs from
 * the stored push token, uploads it through the presenter; findDataCallBack then saves it locally.
 * Reselecting the second tab posts an event over the event bus. Pressing back twice within two
 * seconds posts an activity event instead of the default back handling.
 */
package com.s.video.mature.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elvirio.library.activity.BaseMvpActivity;
import com.elvirio.library.adapter.BasePagerAdapter;
import com.elvirio.library.entity.Result;
import com.elvirio.library.event.ActivityEvent;
import com.elvirio.library.manager.AppUserManager;
import com.elvirio.library.manager.EventBusManager;
import com.elvirio.library.mvp.view.IBaseView;
import com.elvirio.library.utils.StringUtils;
import com.elvirio.library.utils.UIHelper;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.s.video.mature.R;
import com.s.video.mature.entity.FcmTokenInfo;
import com.s.video.mature.entity.MainTabType;
import com.s.video.mature.fragment.MeFragment;
import com.s.video.mature.fragment.RandomMatchFragment;
import com.s.video.mature.fragment.RoomListFragment;
import com.s.video.mature.presenter.MainPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//ARouter 页面注册
@Route(path = "/app/MainActivity")
public class MainActivity extends BaseMvpActivity<IBaseView, MainPresenter> implements TabLayout.OnTabSelectedListener, IBaseView {
    protected TabLayout tabView;
    private ViewPager viewPager;
    protected BasePagerAdapter pagerAdapter;
    /**
     * Time of the last back press; starting at 0 makes the first press always show the hint.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarStyle(true);
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_main);
        return true;
    }

    @Override
    protected void onResume() {
        // Running the check on each resume means a token that changed while the app was in the
        // background is uploaded when the user returns.
        checkFireBaseToken();
        super.onResume();
    }

    private void checkFireBaseToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (task.isSuccessful()) {
                    String token = task.getResult().getToken();
                    String pushToken = AppUserManager.Instance().getPushToken();
                    // Equal tokens skip the upload; a stored token that is null never equals a
                    // fetched one, so the first run always uploads.
                    if (!token.equals(pushToken)) {
                        onEventFcmTokenUpload(new FcmTokenInfo(token));
                    }
                }
            }
        });
    }

    /**
     * As an event-bus subscriber on the main thread, any code posting an FcmTokenInfo triggers the
     * same upload; an empty token is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFcmTokenUpload(@NonNull FcmTokenInfo fcmTokenInfo) {
        if (!StringUtils.isEmpty(fcmTokenInfo.getToken())) {
            mPresenter.uploadFcmToken(fcmTokenInfo.getToken());
        }
    }

    @Override
    protected void initViews() {
        List<Fragment> fragmentList = getTabFragments();
        this.tabView = super.findViewById(R.id.activity_main_tab_view);
        this.viewPager = super.findViewById(R.id.activity_main_pager_view);
        this.pagerAdapter = new BasePagerAdapter(super.getSupportFragmentManager(), fragmentList);
        // Setting the limit to the fragment count (3) keeps every page alive, so switching tabs
        // does not recreate fragments.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        this.tabView.setupWithViewPager(viewPager);
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.setCurrentItem(0);
        // Runs after the adapter is set so the tabs exist; the icon order must match the fragment
        // order from getTabFragments.
        setTabLayout();
        notifyMsg();
    }

    private List<Fragment> getTabFragments() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new RandomMatchFragment());
        fragmentList.add(new RoomListFragment());
        fragmentList.add(new MeFragment());
        return fragmentList;
    }

    private void setTabLayout() {
        int[] tabTabIcons = getTabIconResIds();
        for (int i = 0; i < tabTabIcons.length; i++) {
            int tabIconResId = tabTabIcons[i];
            // The icon array and fragment list both have three entries; a longer icon array would
            // make getTabAt return null here.
            TabLayout.Tab tab = this.tabView.getTabAt(i);
            tab.view.setBackgroundResource(R.drawable.android_ripple_style);
            // The tag stores the icon resource id, which onTabReselected uses to recognize the
            // tab.
            tab.setIcon(tabIconResId).setTag(tabIconResId);
        }
    }

    private int[] getTabIconResIds() {
        return new int[]{R.drawable.tab1_style, R.drawable.tab2_style, R.drawable.tab3_style};
    }

    public void notifyMsg() {
        UIHelper.notifyClick(super.getIntent(), this, false);
    }

    @Override
    protected void initListener() {
        this.tabView.addOnTabSelectedListener(this);
    }

    @Override
    protected void onDelayClick(View v) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Only the tab whose tag is tab2_style, the room list tab, reacts to reselection.
        int tabIconResId = (Integer) tab.getTag();
        if (tabIconResId == R.drawable.tab2_style) {
            EventBusManager.Instance().post(MainTabType.Anchor);
        }
    }

    @Override
    public void findDataCallBack(Result result, Object fcmToken) {
        if (result.isSuccess() && result.getCode() == 200) {
            // The object passed back is the uploaded token; saving it makes the next resume check
            // find it equal and skip the upload.
            AppUserManager.Instance().refreshFcmToken((String) fcmToken);
        } else {
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: presses at 0 ms and 1500 ms post the exit event; presses at 0 ms and 2500
            // ms show the hint both times.
            if (System.currentTimeMillis() - exitTime > 2000) {
                exitTime = System.currentTimeMillis();
                UIHelper.showToast("Press again to exit!");
            } else {
                EventBusManager.Instance().post(new ActivityEvent(true));
            }
            // Returning true consumes the back key, so the default handling never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
