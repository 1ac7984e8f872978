/*
 * Base screen for the library's activities. onCreate stores the activity, registers it on the
 * EventBus and then calls the subclass's onMyCreate; initViews and initListener run only when
 * onMyCreate returns true, and onDestroy unregisters. Clicks go through ClickListener and
 * ClickItemListener, which forward to onDelayClick and onDelayItemClick, so subclasses override
 * just those hooks. showDialog and dismissDialog share the loadingDialog field, and
 * setStatusBarStyle sets the status bar look.
 */
package com.elvirio.library.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.elvirio.library.event.ActivityEvent;
import com.elvirio.library.listener.NoDoubleClickListener;
import com.elvirio.library.listener.NoDoubleItemClickListener;
import com.elvirio.library.manager.EventBusManager;
import com.elvirio.library.utils.UIHelper;
import com.elvirio.library.view.LoadingDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity twin of NormalBaseFragment. It is registered on the EventBus while it lives (so the
 * subclasses' @Subscribe methods are too) and finishes on a matching ActivityEvent.
 */
public abstract class BaseActivity extends AppCompatActivity {

	protected FragmentActivity mActivity;

	protected LoadingDialog loadingDialog;

	protected ClickListener clickListener = new ClickListener();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// Registering before onMyCreate means events posted while the subclass sets up already
		// reach its subscribers; the manager skips a second registration.
		EventBusManager.Instance().register(this);
		if (onMyCreate(savedInstanceState)) {
			initViews();
			initListener();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops the bus from delivering events, such as a
		// finish request, to a destroyed screen.
		EventBusManager.Instance().unregister(this);
		super.onDestroy();
	}

	/**
	 * 通过子类重写，设置布局
	 * @return true，初始化控件和点击监听，反之，不初始化
	 */
	protected abstract boolean onMyCreate(Bundle savedInstanceState);

	//初始化布局页面
	protected abstract void initViews();

	protected void initListener() {
	}

	protected void onDelayClick(View view) {
	}

	public void onDelayItemClick(AdapterView<?> parent, View view, int position, long id) {
		UIHelper.log("listView item click");
	}

	/**
	 * isAllFinish closes every screen except the one named by filterActivityName; otherwise only
	 * the screen whose simple name is activitySimpleName closes.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventActivityFinish(@NonNull ActivityEvent activityEvent) {
		// Matching is by simple class name, so activity classes with the same simple name in
		// different packages all react to the same event.
		String simpleName = getClass().getSimpleName();
		if (activityEvent.isAllFinish()) {
			if (!simpleName.equals(activityEvent.getFilterActivityName())) {
				finish();
			}
		} else if (simpleName.equals(activityEvent.getActivitySimpleName())) {
			finish();
		}
	}

	/**
	 * Draws the screen under a transparent status bar.
	 * @param isDarkFont true for dark status bar icons (light pages), false for light icons
	 */
	protected void setStatusBarStyle(boolean isDarkFont) {
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
		// LAYOUT_FULLSCREEN lets content draw behind the status bar, and LAYOUT_STABLE keeps the
		// layout insets from shifting when the bars change.
		int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		// The light status bar flag exists from API 23 (M); on older versions the icons stay light
		// whatever isDarkFont says.
		if (isDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		window.getDecorView().setSystemUiVisibility(flags);
	}

	//显示加载框
	protected void showDialog(boolean isCancelable) {
		// Each call makes a new dialog and replaces the field, so dismissDialog reaches only the
		// dialog from the latest call.
		loadingDialog = new LoadingDialog();
		loadingDialog.setCancelable(isCancelable);
		FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
		beginTransaction.add(loadingDialog, "loadingDialog");
		// commitAllowingStateLoss lets the dialog be added even after the activity state has been
		// saved, where a plain commit would throw.
		beginTransaction.commitAllowingStateLoss();//会丢失的
	}

	protected void dismissDialog() {
		if (loadingDialog != null) {
			// Clearing the field afterwards makes a repeated call do nothing.
			loadingDialog.dismissAllowingStateLoss();
			loadingDialog = null;
		}
	}

	/**
	 * An inner class so it can call this activity's onDelayClick; the no-argument constructor
	 * keeps NoDoubleClickListener's default delay and the other one sets its own.
	 */
	public class ClickListener extends NoDoubleClickListener {

		public ClickListener() {
		}

		public ClickListener(int minClickDelayTime) {
			super(minClickDelayTime);
		}

		@Override
		public void onNoDoubleClick(View v) {
			onDelayClick(v);
		}
	}

	public class ClickItemListener extends NoDoubleItemClickListener {
		@Override
		public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
			onDelayItemClick(parent, view, position, id);
		}
	}
}
