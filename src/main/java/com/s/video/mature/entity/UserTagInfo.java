package com.s.video.mature.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One profile tag: its code, its type (1 for label tags) and a value (comma-separated child
 * keys, or a game value). Parcelable as it sits in BaseUserInfo's detailList.
 */
public class UserTagInfo implements Parcelable {
    private int code;
    private int type;
    private String value;

    public UserTagInfo(int code, int type, String value) {
        this.code = code;
        this.type = type;
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeInt(this.type);
        dest.writeString(this.value);
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected UserTagInfo(Parcel source) {
        this.code = source.readInt();
        this.type = source.readInt();
        this.value = source.readString();
    }

    public static final Parcelable.Creator<UserTagInfo> CREATOR = new Parcelable.Creator<UserTagInfo>() {
        @Override
        public UserTagInfo createFromParcel(Parcel source) {
            return new UserTagInfo(source);
        }

        @Override
        public UserTagInfo[] newArray(int size) {
            return new UserTagInfo[size];
        }
    };

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
