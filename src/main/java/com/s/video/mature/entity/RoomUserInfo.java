/*
 * Parcelable bundle of an int status, a per-minute coin rate, a string game value and a
 * BaseUserInfo. The parcel order is status, gameValue, coinsPerMin, then userInfo with its class
 * name, which differs from the declaration order. writeToParcel and the protected Parcel
 * constructor both follow that order, and any edit must keep the two methods in step, or an int
 * would be read from string bytes.
 */
package com.s.video.mature.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomUserInfo implements Parcelable {
    private int status;
    private int coinsPerMin;
    private String gameValue;
    private BaseUserInfo userInfo;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.gameValue);
        dest.writeInt(this.coinsPerMin);
        dest.writeParcelable(this.userInfo, flags);
    }

    /**
     * This is the only constructor and it is protected, so outside code gets instances from
     * CREATOR.createFromParcel.
     */
    protected RoomUserInfo(Parcel source) {
        this.status = source.readInt();
        this.gameValue = source.readString();
        this.coinsPerMin = source.readInt();
        this.userInfo = source.readParcelable(UserDetailInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<RoomUserInfo> CREATOR = new Parcelable.Creator<RoomUserInfo>() {
        @Override
        public RoomUserInfo createFromParcel(Parcel source) {
            return new RoomUserInfo(source);
        }

        // newArray only allocates an array of nulls for the Parcel to fill.
        @Override
        public RoomUserInfo[] newArray(int size) {
            return new RoomUserInfo[size];
        }
    };

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGameValue() {
        return gameValue;
    }

    public void setGameValue(String gameValue) {
        this.gameValue = gameValue;
    }

    public BaseUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(BaseUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getCoinsPerMin() {
        return coinsPerMin;
    }

    public void setCoinsPerMin(int coinsPerMin) {
        this.coinsPerMin = coinsPerMin;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
