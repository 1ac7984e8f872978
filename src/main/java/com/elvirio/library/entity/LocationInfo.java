/*
 * Serializable holder for a place: state, city and country names plus longitude and latitude. It
 * is filled through the five-argument constructor or the setters, and AsyncUploadLocation sends it
 * as JSON.
 */
package com.elvirio.library.entity;

import java.io.Serializable;

/**
 * A place resolved from a location fix: state, city and country names and the coordinates.
 */
public class LocationInfo implements Serializable {
    private String stateName;
    private String cityName;
    private String countryName;
    private double longitude;
    private double latitude;

    /**
     * The empty constructor leaves the names null and both coordinates at 0.0.
     */
    public LocationInfo() {
    }

    /**
     * Longitude comes before latitude here; AsyncUploadLocation passes null for the three names
     * and fills them in later if the geocoder finds an address.
     */
    public LocationInfo(String stateName, String cityName, String countryName, double longitude, double latitude) {
        this.stateName = stateName;
        this.cityName = cityName;
        this.countryName = countryName;
        this.longitude = longitude;
        this.latitude = latitude;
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

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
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
