package com.elvirio.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.List;

/**
 * A banner whose pages are views the caller makes from each item through ViewResultListener.
 */
public class AppViewBanner extends Banner {

    public interface ViewResultListener<T> {
        View getViewResult(T t);
    }

    private ViewResultListener viewResultListener;

    public AppViewBanner(Context context) {
        super(context);
    }

    public AppViewBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be set before start(); each page holds the view it returns for that item.
     */
    public <T> void setViewResultListener(ViewResultListener<T> viewResultListener) {
        this.viewResultListener = viewResultListener;
    }

    @SuppressWarnings("unchecked")
    public <T> void setBanners(List<T> banners) {
        super.setImages(banners);
        super.setImageLoader(new ImageLoaderInterface<FrameLayout>() {
            @Override
            public void displayImage(Context context, Object path, FrameLayout imageView) {
                imageView.addView(viewResultListener.getViewResult(path));
            }

            @Override
            public FrameLayout createImageView(Context context) {
                return new FrameLayout(context);
            }
        });
    }
}
