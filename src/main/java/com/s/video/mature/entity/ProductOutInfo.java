/*
 * A mutable bean with no logic. Each field keeps its default (null, 0 or false) until set, and
 * nothing checks that the prices agree with each other or with coins.
 */
package com.s.video.mature.entity;

import java.io.Serializable;

/**
 * A coin product as the server lists it. productId equals the Play SKU id; prices are display
 * texts. Serializable so it travels in the recommend dialog's arguments.
 */
public class ProductOutInfo implements Serializable {
    /**
     * The tests name products in this form, for example coins_1000 and coins_2000.
     */
    private String productId;
    /**
     * This is the count credited for the product. In CoinsCreditRulesTest, buying coins_1000
     * leaves the user with 1000.
     */
    private int coins;
    private String originalPrice;
    private String discountPrice;
    /**
     * This is display text, like the prices, not a number to compute with.
     */
    private String discountPercentage;
    /**
     * A free product is claimed only once. In CoinsCreditRulesTest the second claim is refused,
     * and a newly opened list shows four products instead of five.
     */
    private boolean freeFlag;
    private boolean recommendedFlag;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(String discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public boolean isFreeFlag() {
        return freeFlag;
    }

    public void setFreeFlag(boolean freeFlag) {
        this.freeFlag = freeFlag;
    }

    public boolean isRecommendedFlag() {
        return recommendedFlag;
    }

    public void setRecommendedFlag(boolean recommendedFlag) {
        this.recommendedFlag = recommendedFlag;
    }
}
