/*
 * A Parcelable user profile. The Parcel constructor and writeToParcel must keep the same field
 * order, because a Parcel stores values without names. getCropUrl and getBlurCropUrl build image
 * variants by appending processing parameters to the avatar address, and the blurred version is
 * built on top of the crop. Every field except userId has a getter and a setter; userId has only a
 * getter.
 */
package com.elvirio.library.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The basic profile shared by every user kind: id, name, avatar, gender (1 female, 2 male), age
 * and where the user is. Subclasses write their own fields after these.
 */
public class DistBasicInfo implements Parcelable {
    private String userId;
    private String nickName;
    private String avatar;
    private int gender;
    private int age;
    private String countryName;
    private String stateName;
    private String cityName;
    private double longitude;
    private double latitude;

    public DistBasicInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected DistBasicInfo(Parcel ins) {
        userId = ins.readString();
        nickName = ins.readString();
        avatar = ins.readString();
        gender = ins.readInt();
        age = ins.readInt();
        countryName = ins.readString();
        stateName = ins.readString();
        cityName = ins.readString();
        // Longitude is read before latitude, as writeToParcel writes them; changing the order on
        // only one side would swap the coordinates.
        longitude = ins.readDouble();
        latitude = ins.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeInt(gender);
        dest.writeInt(age);
        dest.writeString(countryName);
        dest.writeString(stateName);
        dest.writeString(cityName);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    /**
     * The avatar scaled to a width x width square by the image service, e.g. width 50 appends
     * "?x-oss-process=image/resize,m_fixed,h_50,w_50". An empty avatar is returned unchanged.
     */
    public String getCropUrl(int width) {
        // A null avatar and an empty one are both returned unchanged, so a missing avatar never
        // gets parameters appended.
        if (avatar == null || avatar.length() == 0) {
            return avatar;
        }
        // The same width is used for h and w, so the result is always square; for example, width
        // 120 gives ...h_120,w_120.
        return avatar + "?x-oss-process=image/resize,m_fixed,h_" + width + ",w_" + width;
    }

    /**
     * Same square crop as getCropUrl, blurred.
     */
    public String getBlurCropUrl(int width) {
        String url = getCropUrl(width);
        // getCropUrl returns null or empty only when the avatar is, so the blur is skipped in
        // exactly that case.
        if (url == null || url.length() == 0) {
            return url;
        }
        // The blur is chained onto the same process parameter; for example, width 50 yields the
        // avatar followed by "?x-oss-process=image/resize,m_fixed,h_50,w_50/blur,r_50,s_50".
        return url + "/blur,r_50,s_50";
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
