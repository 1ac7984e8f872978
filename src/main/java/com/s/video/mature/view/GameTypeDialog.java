/*
 * Shows a single-choice list of game types taken from the serialized "keyValues" argument and
 * reports the chosen KeyValue to a listener. initGameType builds one row per entry, stores the
 * entry as the row's tag and preselects rows whose isSelect is true. paramCheck leaves only the
 * tapped row selected. The contentView field carries the rows from initViews to onDelayClick,
 * which reads the tag of the first selected row on confirm.
 */
package com.s.video.mature.view;

import android.app.Dialog;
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
import com.elvirio.library.fragment.NormalDialogFragment;
import com.elvirio.library.listener.NoDoubleClickListener;
import com.s.video.mature.R;
import com.s.video.mature.entity.KeyValue;
import com.s.video.mature.utils.Tools;

import java.util.ArrayList;
import java.util.Objects;

public class GameTypeDialog extends NormalDialogFragment {
    private GameTypeListener gameTypeListener;
    /**
     * Assigned in initViews and read again in onDelayClick, so confirm handling depends on
     * initViews having run first.
     */
    private ViewGroup contentView;

    public void setGameTypeListener(GameTypeListener gameTypeListener) {
        this.gameTypeListener = gameTypeListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Base_Style);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_filter_param, container, false);
        Dialog dialog = super.getDialog();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    protected void initViews(View view) {
        ArrayList<KeyValue> keyValues = null;
        Bundle bundle = super.getArguments();
        if (bundle != null) {
            keyValues = (ArrayList<KeyValue>) bundle.getSerializable("keyValues");
        }

        TextView titleTv = view.findViewById(R.id.dialog_filter_param_title_tv);
        contentView = view.findViewById(R.id.dialog_filer_param_content_view);

        View confirmView = view.findViewById(R.id.dialog_filter_param_confirm_view);
        confirmView.setOnClickListener(new ClickListener());

        initGameType(keyValues, contentView);

        titleTv.setText("Selective Games");
    }

    /**
     * Only clicks on the confirm view are handled here. The first selected row wins, so if several
     * entries arrived with isSelect true, the earliest in list order is returned. With no
     * selection or no listener, the dialog stays open.
     */
    @Override
    protected void onDelayClick(View view) {
        if (view.getId() != R.id.dialog_filter_param_confirm_view) {
            return;
        }
        KeyValue keyValue = null;
        for (int i = 0; i < contentView.getChildCount(); i++) {
            View child = contentView.getChildAt(i);
            if (child.isSelected()) {
                keyValue = (KeyValue) child.getTag();
                break;
            }
        }
        if (gameTypeListener != null && keyValue != null) {
            gameTypeListener.getGameType(keyValue);
            dismissAllowingStateLoss();
        }
    }

    /**
     * Each row's icon is looked up by name from the entry key; for example, key "7" asks for the
     * mipmap named "icon_game_7". Every row built here carries its KeyValue as its tag, which is
     * what onDelayClick casts back. Rows keep the order of the list.
     */
    private void initGameType(ArrayList<KeyValue> keyValues, final ViewGroup contentView) {
        for (KeyValue keyValue : keyValues) {
            View view = LayoutInflater.from(App.mContext).inflate(R.layout.filter_param_item, null);
            TextView nameTv = view.findViewById(R.id.filter_param_item_name_tv);
            View coinsView = view.findViewById(R.id.filter_param_item_coins_view);
            int drawableLeft = Tools.getResourceMipmapIDByName("icon_game_" + keyValue.getKey());
            nameTv.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, 0, 0, 0);
            nameTv.setText(keyValue.getValue());
            view.setSelected(keyValue.isSelect());
            coinsView.setVisibility(View.GONE);
            paramCheck(view, contentView);
            contentView.addView(view);
            view.setTag(keyValue);
        }
    }

    /**
     * Radio-button behaviour: a tap selects paramView and clears every other child of the
     * container.
     */
    private void paramCheck(final View paramView, final ViewGroup contentView) {
        paramView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                for (int i = 0; i < contentView.getChildCount(); i++) {
                    View child = contentView.getChildAt(i);
                    child.setSelected(paramView == child);
                }
            }
        });
    }

    /**
     * Receives the KeyValue selected when confirm is pressed.
     */
    public interface GameTypeListener {
        void getGameType(KeyValue keyValue);
    }
}
