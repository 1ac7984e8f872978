/*
 * Screen side of the presenter pair: it receives results and exposes its Activity.
 */
package com.elvirio.library.mvp.view;

import android.app.Activity;

import com.elvirio.library.entity.Result;

public interface IBaseView {


    void findDataCallBack(Result result, Object object);

    Activity getMyActivity();
}
