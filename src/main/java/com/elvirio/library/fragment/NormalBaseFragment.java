/*
 * Base fragment that keeps the host activity from onAttach. Once the activity is created it runs
 * initViews and then a visibility dispatch. That dispatch, repeated on every visibility hint,
 * calls loadData when the fragment is visible and fragmentHide when it is not, but only after a
 * view exists. It also shows and dismisses a loading dialog through the activity's fragment
 * manager. Its listeners forward clicks to the overridable onDelayClick and onDelayItemClick.
 */
package com.elvirio.library.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.elvirio.library.listener.NoDoubleClickListener;
import com.elvirio.library.listener.NoDoubleItemClickListener;
import com.elvirio.library.utils.UIHelper;
import com.elvirio.library.view.LoadingDialog;

public abstract class NormalBaseFragment extends Fragment {

	/**
	 * This is null until onAttach, so showDialog and getMyActivity callers need an attached
	 * fragment.
	 */
	protected FragmentActivity mActivity;

	/**
	 * Only the newest dialog is referenced. A second showDialog call before dismissDialog replaces
	 * it, and dismissDialog then reaches only the newer one.
	 */
	protected LoadingDialog loadingDialog;

	//是否可见
	// Shown outside a pager, a fragment gets no hint and counts as visible, as Fragment's own hint does.
	private boolean isVisible = true;
	/**
	 * One shared instance that subclasses can set on many views. Every click it receives ends in
	 * onDelayClick.
	 */
	protected ClickListener clickListener = new ClickListener();


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisible = isVisibleToUser;
		// A hint can arrive before the view exists. visibleOperate then returns early, and
		// onActivityCreated runs it again later.
		visibleOperate();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast requires the host to be a FragmentActivity, or ClassCastException is thrown on
		// attach.
		initActivity((FragmentActivity) context);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		initActivity((FragmentActivity) activity);
	}

	/**
	 * 初始化 FragmentActivity
	 *
	 * @param activity
	 */
	protected void initActivity(FragmentActivity activity) {
		mActivity = activity;
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are built first so that loadData, reached through visibleOperate, finds them
		// ready.
		initViews(getView());
		visibleOperate();//刷新数据
	}


	//可见状态
	private void visibleOperate() {
		// This guard skips dispatch while there is no view, which covers early setUserVisibleHint
		// calls.
		if (getView() == null) {
			return;
		}
		if (isVisible) {
			// loadData runs on every switch back to visible. Swiping away and back in a pager
			// calls fragmentHide and then loadData again, so loadData must tolerate repeats.
			loadData();
		} else {
			fragmentHide();
		}
	}

	//显示加载框
	protected void showDialog(boolean isCancelable) {
		loadingDialog = new LoadingDialog();
		loadingDialog.setCancelable(isCancelable);
		// The dialog goes into the activity's fragment manager, so mActivity must be set.
		FragmentTransaction beginTransaction = mActivity.getSupportFragmentManager().beginTransaction();
		beginTransaction.add(loadingDialog, "loadingDialog");
		// Committing this way avoids the IllegalStateException thrown after onSaveInstanceState,
		// at the cost of the add possibly not being restored.
		beginTransaction.commitAllowingStateLoss();//会丢失的
	}


	protected void dismissDialog() {
		// The null check, together with clearing the field, makes extra dismiss calls do nothing.
		if (loadingDialog != null) {
			loadingDialog.dismissAllowingStateLoss();//Allowing会提交事务
			loadingDialog = null;
		}
	}

	//初始化布局页面
	protected abstract void initViews(View view);

	protected void onDelayClick(View view) {

	}

	public void onDelayItemClick(AdapterView<?> parent, View view, int position, long id) {
		UIHelper.log("listView item click");
	}


	protected void initListener() {
	}


	protected void loadData() {
	}

	//不可见的时候
	protected void fragmentHide() {
	}


	public class ClickListener extends NoDoubleClickListener {
		@Override
		public void onNoDoubleClick(View v) {
			onDelayClick(v);
		}
	}

	/**
	 * No instance is pre-made for item clicks. Subclasses create one and attach it to an
	 * AdapterView, and onDelayItemClick receives the forwarded calls.
	 */
	public class ClickItemListener extends NoDoubleItemClickListener {
		@Override
		public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
			onDelayItemClick(parent, view, position, id);
		}
	}


}
