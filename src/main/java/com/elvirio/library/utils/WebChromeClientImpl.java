/*
 * Chrome client that shows page-load progress on an optional progress bar and displays JavaScript
 * alerts as an app dialog.
 */
package com.elvirio.library.utils;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.elvirio.library.R;

public class WebChromeClientImpl extends WebChromeClient {

    private ProgressBar progressBar;

    public WebChromeClientImpl() {
        this(null);
    }

    public WebChromeClientImpl(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // With no bar given, progress only goes to the default handling. At 100 the bar is hidden,
        // and any lower value shows it again, so a new load after a finished one brings the bar
        // back.
        if (progressBar != null) {
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);//设置进度值
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(R.string.lab_confirm, null);
        // 立即结束 JS 的 alert 调用，对话框仅作展示
        result.cancel();
        builder.show();
        // Returning true tells the WebView the alert is handled, so its own dialog isn't shown.
        // The confirm button has no listener and just dismisses the dialog.
        return true;
    }
}
