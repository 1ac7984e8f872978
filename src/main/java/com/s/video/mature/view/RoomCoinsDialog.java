/*
 * Shows a dialog saying how many coins a room needs and reports whether the user picked confirm or
 * later. Callers pass the amount as the int argument "coins" and may set an OnRoomCoinsListener
 * before showing. The base NormalDialogFragment calls initViews and onDelayClick, and the click
 * handler dismisses the dialog after notifying the listener.
 */
package com.s.video.mature.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvirio.library.fragment.NormalDialogFragment;
import com.s.video.mature.R;

public class RoomCoinsDialog extends NormalDialogFragment {

    private OnRoomCoinsListener roomCoinsListener;

    public void setRoomCoinsListener(OnRoomCoinsListener roomCoinsListener) {
        this.roomCoinsListener = roomCoinsListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is built, for it to take effect.
        super.setStyle(STYLE_NORMAL, R.style.Dialog_Base_Style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_room_coins, container, false);
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        super.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    protected void initViews(View view) {
        View confirmView = view.findViewById(R.id.dialog_room_coins_confirm_view);
        TextView contentView = view.findViewById(R.id.dialog_room_coins_content_tv);
        View laterView = view.findViewById(R.id.dialog_room_coins_later_view);
        confirmView.setOnClickListener(new ClickListener());
        laterView.setOnClickListener(new ClickListener());
        // A missing "coins" key gives 0, but a fragment with no arguments bundle fails here; e.g.
        // coins 100 gives "Over 100 coins U can join, we don't charge."
        contentView.setText("Over " + getArguments().getInt("coins") + " coins U can join, we don't charge.");
    }

    @Override
    protected void onDelayClick(View view) {
        // A click on any other view only dismisses, and a null listener also just dismisses.
        if (view.getId() == R.id.dialog_room_coins_confirm_view){
            if(roomCoinsListener != null){
                roomCoinsListener.onConfirm();
            }
        }else if(view.getId() == R.id.dialog_room_coins_later_view){
            if(roomCoinsListener != null){
                roomCoinsListener.onLater();
            }
        }
        // dismissAllowingStateLoss avoids the IllegalStateException that dismiss throws once state
        // has been saved.
        super.dismissAllowingStateLoss();
    }

    public interface OnRoomCoinsListener {
        void onConfirm();
        void onLater();
    }
}
