/*
 * Base activity that pairs each screen with a presenter from createPresenter: it is attached with
 * the activity as its view before the base onCreate runs, and detached in onDestroy before the
 * base teardown.
 */
package com.elvirio.library.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.elvirio.library.mvp.presenter.BasePresenter;
import com.elvirio.library.mvp.view.IBaseView;

/**
 * 基类activity
 */
public abstract class BaseMvpActivity<V extends IBaseView, T extends BasePresenter<V>> extends BaseActivity {

	protected T mPresenter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The presenter exists before onMyCreate runs, so it can already start requests.
		mPresenter = createPresenter();
		// A subclass must implement V itself; generics are erased, so this cast is not checked
		// here.
		mPresenter.attach((V) this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		//onDestroy和 detach要一一对应
		mPresenter.detach();
		super.onDestroy();
	}

	public abstract T createPresenter();//逻辑操作

	public FragmentActivity getMyActivity() {
		return mActivity;
	}

}
