/*
 * Adds a presenter to the call-permission fragment. onCreate obtains it from the subclass's
 * createPresenter and attaches this fragment as its view, so createPresenter must not return null
 * and the subclass must implement V. This happens before onActivityCreated triggers initViews and
 * loadData.
 */
package com.elvirio.library.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.elvirio.library.mvp.presenter.BasePresenter;
import com.elvirio.library.mvp.view.IBaseView;

public abstract class BaseCallPermissionMvpFragment<V extends IBaseView, T extends BasePresenter<V>> extends BaseCallPermissionFragment {

	protected T mPresenter;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPresenter = createPresenter();
		mPresenter.attach((V) this);
	}

	public abstract T createPresenter();//逻辑操作

	public FragmentActivity getMyActivity() {
		return mActivity;
	}

}
