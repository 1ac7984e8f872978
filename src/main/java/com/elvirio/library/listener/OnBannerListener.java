/*
 * Callback that receives the clicked banner's item, typed by T.
 */
package com.elvirio.library.listener;

public interface OnBannerListener<T> {
    void OnBannerClick(T t);
}
