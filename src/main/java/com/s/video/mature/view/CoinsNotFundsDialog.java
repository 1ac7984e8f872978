/*
 * Dialog fragment with a cancel view and a confirm view. Clicking either dismisses the dialog and
 * reports the choice to an optional OnOperateListener. The view is inflated over a transparent
 * window background, and the click listeners are attached in onActivityCreated, once getView() is
 * available.
 */
package com.s.video.mature.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elvirio.library.listener.NoDoubleClickListener;
import com.s.video.mature.R;

public class CoinsNotFundsDialog extends DialogFragment {
    /**
     * May stay null; clicks then only dismiss the dialog.
     */
    private OnOperateListener onOperateListener;

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Base_Style);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_coins_not_funds, container, false);
        // Clears the window background so that only the inflated layout shows; a DialogFragment
        // has already created its dialog when onCreateView runs.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        View confirmTv = rootView.findViewById(R.id.dialog_coins_not_funds_confirm_view);
        View cancelTv = rootView.findViewById(R.id.dialog_coins_not_funds_cancel_view);
        // Each view gets its own ClickListener instance, and both dispatch on the id of the
        // clicked view.
        cancelTv.setOnClickListener(new ClickListener());
        confirmTv.setOnClickListener(new ClickListener());
    }

    public interface OnOperateListener {
        void cancel();

        void confirm();
    }


    public class ClickListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View view) {
            // Cancel dismisses before calling back, while confirm calls back first;
            // dismissAllowingStateLoss avoids an exception when the state has already been saved.
            if (view.getId() == R.id.dialog_coins_not_funds_cancel_view) {
                dismissAllowingStateLoss();
                if (onOperateListener != null) {
                    onOperateListener.cancel();
                }
            } else if (view.getId() == R.id.dialog_coins_not_funds_confirm_view) {
                if (onOperateListener != null) {
                    onOperateListener.confirm();
                }
                dismissAllowingStateLoss();
            }
        }
    }
}
