/*
 * Shows a share prompt with confirm and cancel buttons and tells an optional OnShareListener when
 * the user confirms. The layout is inflated in onCreateView, and click handlers are wired in
 * onActivityCreated, once getView returns that view. Both buttons go through the inner
 * ClickListener, which routes by view id and dismisses the dialog in either case.
 */
package com.s.video.mature.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elvirio.library.listener.NoDoubleClickListener;
import com.s.video.mature.R;

public class ShareDialog extends DialogFragment {

    /**
     * This is a plain field, so a re-created fragment has it null until the caller sets it again,
     * and confirm then only dismisses.
     */
    private OnShareListener onShareListener;

    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setStyle(STYLE_NORMAL, R.style.Dialog_Base_Style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share, container, false);
        // Clears the default dialog background so only the inflated layout is visible.
        super.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = super.getView();
        View confirmView = view.findViewById(R.id.dialog_share_confirm_view);
        View cancelView = view.findViewById(R.id.dialog_share_cancel_view);
        cancelView.setOnClickListener(new ClickListener());
        confirmView.setOnClickListener(new ClickListener());
    }

    public class ClickListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View view) {
            if (view.getId() == R.id.dialog_share_cancel_view) {
                // Cancel closes without notifying the listener.
                dismissAllowingStateLoss();
            }else if (view.getId() == R.id.dialog_share_confirm_view) {
                if (onShareListener != null) {
                    onShareListener.shareConfirm();
                }
                // Dismiss runs after the callback, so the listener acts while the dialog is still
                // attached.
                dismissAllowingStateLoss();
            }
        }
    }

    public interface OnShareListener {
        void shareConfirm();
    }
}
