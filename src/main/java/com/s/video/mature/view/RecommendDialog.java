/*
 * Shows a discount offer read from the serialized "productOutInfo" argument: the percentage, the
 * coin amount, the struck-through original price and the discounted price. Tapping the empty view
 * closes the dialog. Tapping the get-coins view opens the coins screen through
 * Tools.startPlayCoinsActivity and then closes the dialog. Without the argument, the text views
 * keep whatever the layout gives them.
 */
package com.s.video.mature.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elvirio.library.listener.NoDoubleClickListener;
import com.s.video.mature.R;
import com.s.video.mature.entity.ProductOutInfo;
import com.s.video.mature.utils.Tools;

import java.util.Objects;

public class RecommendDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only works before the dialog is created, hence onCreate.
        super.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Top_Bottom_Select);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_recommend, container, false);
        Dialog dialog = super.getDialog();
        // Transparent window background, so only the layout's own drawing shows.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = super.getView();
        ProductOutInfo productOutInfo = null;
        Bundle bundle = super.getArguments();
        if (bundle != null) {
            productOutInfo = (ProductOutInfo) bundle.getSerializable("productOutInfo");
        }

        TextView percentageTv = view.findViewById(R.id.dialog_recommend_percentage_tv);
        View getCoinsView = view.findViewById(R.id.dialog_recommend_get_coins_view);
        TextView originalTv = view.findViewById(R.id.dialog_recommend_original_tv);
        TextView discountTv = view.findViewById(R.id.dialog_recommend_discount_tv);
        View emptyView = view.findViewById(R.id.dialog_recommend_empty_view);
        TextView coinsTv = view.findViewById(R.id.dialog_recommend_coins_tv);

        originalTv.getPaint().setAntiAlias(true);
        // setFlags replaces every paint flag, leaving exactly anti-aliasing and strike-through, so
        // the original price is drawn crossed out.
        originalTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

        if (productOutInfo != null) {
            // The percentage sits on the first line and "OFF" on the second; a value of 30 shows
            // "30" above "OFF".
            percentageTv.setText(productOutInfo.getDiscountPercentage() + "\nOFF");
            coinsTv.setText(String.valueOf(productOutInfo.getCoins()));
            originalTv.setText(productOutInfo.getOriginalPrice());
            discountTv.setText(productOutInfo.getDiscountPrice());
        }

        emptyView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        getCoinsView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The coins screen is started first, then the dialog is dismissed, so it does not
                // stay behind the new screen.
                Tools.startPlayCoinsActivity();
                dismissAllowingStateLoss();
            }
        });
    }
}
