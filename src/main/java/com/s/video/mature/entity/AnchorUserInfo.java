/*
 * Parcelable pair of an online flag and a BaseUserInfo, passed between Android components as one
 * object. writeToParcel emits the flag as an int, then the user info together with its class name.
 * The protected Parcel constructor, reached through CREATOR, reads the flag first and the user
 * info second.
 */
package com.s.video.mature.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AnchorUserInfo implements Parcelable {

    private boolean onlineStatus;
    private BaseUserInfo userInfo;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.onlineStatus ? 1 : 0);
        dest.writeParcelable(this.userInfo, flags);
    }

    /**
     * This is the only constructor and it is protected, so code outside the package and its
     * subclasses gets instances from CREATOR.createFromParcel.
     */
    protected AnchorUserInfo(Parcel source) {
        this.onlineStatus = source.readByte() != 0;
        this.userInfo = source.readParcelable(UserDetailInfo.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name when unparcelling; newArray only allocates an
     * array of nulls for the Parcel to fill.
     */
    public static final Parcelable.Creator<AnchorUserInfo> CREATOR = new Parcelable.Creator<AnchorUserInfo>() {
        @Override
        public AnchorUserInfo createFromParcel(Parcel source) {
            return new AnchorUserInfo(source);
        }

        @Override
        public AnchorUserInfo[] newArray(int size) {
            return new AnchorUserInfo[size];
        }
    };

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
