/*
 * Provides a presenter base that holds its view weakly and passes each ResultCallBack result on to
 * that view while it is still reachable.
 */
package com.elvirio.library.mvp.presenter;

import com.elvirio.library.entity.Result;
import com.elvirio.library.mvp.model.ResultCallBack;
import com.elvirio.library.mvp.view.IBaseView;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<T extends IBaseView> implements ResultCallBack {

    /**
     * Held weakly, so the presenter does not keep a finished screen in memory.
     */
    protected WeakReference<T> wef;

    //onDestroy和 detach要一一对应
    public void detach() {
        if (wef != null){
            wef.clear();
        }
    }

    //onCreate
    public void attach(T baseView) {
        wef = new WeakReference<>(baseView);
    }

    @Override
    public void findDataCallBack(Result result, Object object) {

        // wef is set only by attach, so attach must run before any result arrives. After detach or
        // collection the result is dropped.
        if(wef.get() != null){
            wef.get().findDataCallBack(result,object);
        }

    }
}
