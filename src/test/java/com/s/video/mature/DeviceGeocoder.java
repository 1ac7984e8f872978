package com.s.video.mature;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder, for tests that run with {@code @Config(shadows = DeviceGeocoder.class)}: every Geocoder the
 * app makes names the known places within half a degree of a fix (Robolectric's own shadow answers only the instance a
 * test holds).
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    private static final List<Address> PLACES = new ArrayList<>();

    /** Adds a place the device knows. */
    public static void place(double latitude, double longitude, String country, String state, String city) {
        Address address = new Address(Locale.US);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setCountryName(country);
        address.setAdminArea(state);
        address.setLocality(city);
        PLACES.add(address);
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address a : PLACES) {
            if (found.size() < maxResults && Math.abs(a.getLatitude() - latitude) < 0.5 && Math.abs(a.getLongitude() - longitude) < 0.5) {
                found.add(a);
            }
        }
        return found;
    }
}
