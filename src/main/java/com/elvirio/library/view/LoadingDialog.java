/*
 * A DialogFragment that shows the library_dialog_loading layout with no title bar. onStart then
 * reaches the dialog's window to clear its background and, when asked, remove the dim.
 */
package com.elvirio.library.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elvirio.library.R;

/**
 * Spinner shown while a request runs. With the "isTransparent" argument the screen behind is not
 * dimmed.
 */
public class LoadingDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default theme for the style, so only the title bar is removed.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.library_dialog_loading, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This assumes the fragment is shown as a dialog, so that getDialog() and its window exist
        // here.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Bundle arguments = getArguments();
        // A missing bundle or a missing key reads as false, which keeps the default dim.
        if (arguments != null && arguments.getBoolean("isTransparent")) {
            window.setDimAmount(0f);
        }
    }
}
