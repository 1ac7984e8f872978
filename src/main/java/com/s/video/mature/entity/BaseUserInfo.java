/*
 * Extends DistBasicInfo with an int state, an FCM token string and a list of UserTagInfo, and
 * keeps the whole object Parcelable. Parcel data is laid out parent first. writeToParcel calls the
 * parent's writer before its own three fields, and the Parcel constructor calls super(ins) before
 * reading state, fcmToken and detailList in that same order. Any added field must go into both
 * methods at the same position, or every later read picks up the wrong bytes.
 */
package com.s.video.mature.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvirio.library.entity.DistBasicInfo;

import java.util.ArrayList;

public class BaseUserInfo extends DistBasicInfo {
    private int state;
    private String fcmToken;
    private ArrayList<UserTagInfo> detailList;

    /**
     * The no-arg constructor leaves state at 0 and fcmToken and detailList null.
     */
    public BaseUserInfo() {
    }

    public BaseUserInfo(Parcel ins) {
        super(ins);
        state = ins.readInt();
        fcmToken = ins.readString();
        // The class loader passed here lets UserTagInfo entries be rebuilt. A null list written by
        // writeList comes back as null, not as an empty list.
        detailList = ins.readArrayList(UserTagInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(state);
        dest.writeString(fcmToken);
        dest.writeList(detailList);
    }

    public static final Parcelable.Creator<BaseUserInfo> CREATOR = new Parcelable.Creator<BaseUserInfo>() {
        @Override
        public BaseUserInfo createFromParcel(Parcel source) {
            return new BaseUserInfo(source);
        }

        @Override
        public BaseUserInfo[] newArray(int size) {
            return new BaseUserInfo[size];
        }
    };

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public ArrayList<UserTagInfo> getDetailList() {
        return detailList;
    }

    public void setDetailList(ArrayList<UserTagInfo> detailList) {
        this.detailList = detailList;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
