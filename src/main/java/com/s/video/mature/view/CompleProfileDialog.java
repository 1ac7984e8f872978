/*
 * Dialog fragment that shows how many free coins the user gets for completing their profile.
 * Confirm opens EditUserActivity; cancel only dismisses. The coin count is read from the current
 * user's detail info in onActivityCreated, so that info must already be loaded.
 */
package com.s.video.mature.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elvirio.library.application.App;
import com.elvirio.library.listener.NoDoubleClickListener;
import com.elvirio.library.manager.AppUserManager;
import com.s.video.mature.R;
import com.s.video.mature.activity.EditUserActivity;
import com.s.video.mature.entity.UserDetailInfo;

public class CompleProfileDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Base_Style);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_comple_profile, container, false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        // Requires the stored user detail info to be a UserDetailInfo with non-null attach info;
        // otherwise the cast or the getFreeCoins call throws and setup fails.
        UserDetailInfo userDetailInfo = (UserDetailInfo) AppUserManager.Instance().getUserDetailInfo();
        int freeCoins = userDetailInfo.getAttachInfo().getFreeCoins();
        TextView titleTv = rootView.findViewById(R.id.dialog_comple_profile_title_tv);
        // With freeCoins 50 the title reads "You can receive 50 free coins after filling in all".
        titleTv.setText("You can receive " + freeCoins + " free coins after filling in all");
        View confirmTv = rootView.findViewById(R.id.dialog_operate_confirm_view);
        View cancelTv = rootView.findViewById(R.id.dialog_operate_cancel_view);
        cancelTv.setOnClickListener(new ClickListener());
        confirmTv.setOnClickListener(new ClickListener());
    }

    public class ClickListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View view) {
            if (view.getId() == R.id.dialog_operate_cancel_view) {
                dismissAllowingStateLoss();
            } else if (view.getId() == R.id.dialog_operate_confirm_view) {
                Intent intent = new Intent(App.mContext, EditUserActivity.class);
                // Fragment.startActivity launches from the host activity, so no new-task flag is
                // needed even though the intent is built with App.mContext; the dialog is
                // dismissed only after the launch.
                startActivity(intent);
                dismissAllowingStateLoss();
            }
        }
    }
}
