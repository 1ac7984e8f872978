/*
 * Renders one coin product per list row, in one of two looks. Recommended products get a
 * white-on-purple style with a discount badge, and the rest get a light style with a SAVE line.
 * Each call inflates a new row, fills the price, discount, coin count and icon from the
 * ProductOutInfo at that position, and returns the row.
 */
package com.s.video.mature.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvirio.library.adapter.GeneralAdapter;
import com.elvirio.library.application.App;
import com.elvirio.library.utils.StringUtils;
import com.s.video.mature.R;
import com.s.video.mature.entity.ProductOutInfo;

public class CoinsProductAdapter extends GeneralAdapter<ProductOutInfo> {

    public CoinsProductAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is replaced on every call, so nothing from a recycled row carries over. With
        // a null root, the layout_ attributes on the item layout's root are not applied.
        convertView = LayoutInflater.from(App.mContext).inflate(R.layout.coins_sale_item, null);
        TextView discountPriceTv = convertView.findViewById(R.id.coins_sale_item_discountPrice_tv);
        TextView discountPercentageTv = convertView.findViewById(R.id.coins_sale_item_discountPercentage_tv);
        TextView discountPercentage1Tv = convertView.findViewById(R.id.coins_sale_item_discountPercentage1_tv);
        ProductOutInfo productInfo = (ProductOutInfo) getItem(position);
        TextView giveCoinsTv = convertView.findViewById(R.id.coins_sale_item_coins_tv);
        // Only one of the two discount views is visible per row. The other is set INVISIBLE, so it
        // still keeps its space.
        if (productInfo.isRecommendedFlag()) {
            giveCoinsTv.setTextColor(Color.WHITE);
            discountPercentageTv.setVisibility(View.VISIBLE);
            discountPercentage1Tv.setVisibility(View.INVISIBLE);
            String text;
            // A free recommended product shows FREE in both the price circle and the badge.
            // Otherwise the badge reads the percentage plus OFF; e.g. a percentage of "20%" gives
            // "20% OFF".
            if (productInfo.isFreeFlag()) {
                discountPriceTv.setText("FREE");
                text = "FREE";
            } else {
                discountPriceTv.setText(productInfo.getDiscountPrice());
                text = productInfo.getDiscountPercentage() + " OFF";
            }
            discountPercentageTv.setText(text);
            convertView.setBackgroundResource(R.drawable.sale_oval_bg_style);
            discountPriceTv.setBackgroundResource(R.drawable.white_circle_bg_style);
            discountPriceTv.setTextColor(Color.parseColor("#8539FF"));
        } else {
            discountPercentage1Tv.setVisibility(View.VISIBLE);
            discountPercentageTv.setVisibility(View.INVISIBLE);
            giveCoinsTv.setTextColor(Color.parseColor("#855CEF"));
            convertView.setBackgroundResource(R.drawable.f8f6fe_oval_bg_style);
            // A blank percentage leaves this view with whatever text the layout gives it.
            if (!StringUtils.isEmpty(productInfo.getDiscountPercentage())){
                discountPercentage1Tv.setText("SAVE " + productInfo.getDiscountPercentage());
            }
            discountPriceTv.setBackgroundResource(R.drawable.coins_sale_circle_bg_style);
            discountPriceTv.setText(productInfo.getDiscountPrice());
            discountPriceTv.setTextColor(Color.WHITE);
        }
        // Icon by row: 0 gets item_2, 1 gets item_1, 2 gets item_3 and 4 gets item_4. Position 3
        // and every position from 5 up get item_5.
        int giveCoinsId = position == 0 ? R.mipmap.getcoins_item_2 : position == 1 ? R.mipmap.getcoins_item_1 : position == 2 ? R.mipmap.getcoins_item_3 : position == 4 ? R.mipmap.getcoins_item_4 : R.mipmap.getcoins_item_5;
        // A free product replaces the position-based icon in either style.
        giveCoinsTv.setCompoundDrawablesWithIntrinsicBounds(0, productInfo.isFreeFlag() ? R.mipmap.getcoins_item_free : giveCoinsId, 0, 0);
        // Ids starting with sub or pro show VIP plus the coins, e.g. 500 coins gives VIP+500;
        // other ids show the number alone. A null id throws.
        if (productInfo.getProductId().startsWith("sub") || productInfo.getProductId().startsWith("pro")) {
            giveCoinsTv.setText("VIP+" + productInfo.getCoins());
        } else {
            giveCoinsTv.setText(String.valueOf(productInfo.getCoins()));
        }
        return convertView;
    }
}
