/*
 * Parcelable bundle of a coin count, an online flag and a BaseUserInfo. writeToParcel emits coins,
 * then the flag as an int, then the user info with its class name. The protected Parcel
 * constructor, reached through CREATOR, reads coins, the flag and the user info in that order. A
 * new field must be added to both methods at the same position, or every field after it reads the
 * wrong bytes.
 */
package com.s.video.mature.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RandomUserInfo implements Parcelable {
    private int coins;// 用户的金币数
    private boolean onlineStatus;
    private BaseUserInfo userInfo;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.coins);
        dest.writeInt(this.onlineStatus ? 1 : 0);
        dest.writeParcelable(this.userInfo, flags);
    }

    /**
     * This is the only constructor and it is protected, so outside code gets instances from
     * CREATOR.
     */
    protected RandomUserInfo(Parcel source) {
        this.coins = source.readInt();
        this.onlineStatus = source.readByte() != 0;
        this.userInfo = source.readParcelable(UserDetailInfo.class.getClassLoader());
    }

    /**
     * Android finds this static field by name when unparcelling.
     */
    public static final Parcelable.Creator<RandomUserInfo> CREATOR = new Parcelable.Creator<RandomUserInfo>() {
        @Override
        public RandomUserInfo createFromParcel(Parcel source) {
            return new RandomUserInfo(source);
        }

        @Override
        public RandomUserInfo[] newArray(int size) {
            return new RandomUserInfo[size];
        }
    };

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public boolean isOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(boolean onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public BaseUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(BaseUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
