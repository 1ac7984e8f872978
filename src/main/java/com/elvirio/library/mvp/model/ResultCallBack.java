/*
 * Receives a request's Result together with an accompanying value of any type.
 */
package com.elvirio.library.mvp.model;

import com.elvirio.library.entity.Result;

public interface ResultCallBack {

    void findDataCallBack(Result result, Object value);
}
