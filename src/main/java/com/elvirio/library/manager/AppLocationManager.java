/*
 * Provides a process-wide location feed on the platform LocationManager. The first Instance() call
 * builds the singleton, whose constructor fetches the system service and calls startLocation to
 * register for GPS and network updates on the main looper. Every fix arrives at onLocationChanged.
 * There it may start an AsyncUploadLocation when AppUserManager reports state 0 and a non-empty
 * token, and then it goes to the single AppLocationListener if one is set. Provider status changes
 * and the case where no enabled provider exists reach that listener as a null location.
 */
package com.elvirio.library.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.elvirio.library.application.App;
import com.elvirio.library.utils.AsyncUploadLocation;
import com.elvirio.library.utils.StringUtils;

import java.util.List;

public class AppLocationManager implements LocationListener {

    private LocationManager locationManager;
    /**
     * volatile so that the double-checked lock in Instance() publishes a fully built object to
     * other threads.
     */
    private static volatile AppLocationManager instance = null;
    /**
     * Single listener slot: setLocationListener replaces any earlier listener and
     * removeLocationListener empties the slot.
     */
    private AppLocationListener locationListener;
    /**
     * Wall-clock time of the last upload start. It is 0 until the first upload and is used to
     * space uploads apart.
     */
    private long lastUploadTime;

    public static AppLocationManager Instance() {
        if (instance == null) {
            synchronized (AppLocationManager.class) {
                if (instance == null) {
                    instance = new AppLocationManager();
                }
            }
        }
        return instance;
    }


    public void setLocationListener(AppLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    public void removeLocationListener() {
        locationListener = null;
    }

    /**
     * Public, so code can also build instances outside Instance(), and each one runs startLocation
     * again. It reads App.mContext, so that must already be set.
     */
    public AppLocationManager() {

        locationManager = (LocationManager) App.mContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        // Runs inside the constructor, before any listener can be set, so a null sent here for a
        // missing provider reaches no one.
        startLocation();
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);     //获取粗略信息
        criteria.setSpeedRequired(false);                   //不需要获取速度
        criteria.setAltitudeRequired(false);                //不需要获取海拔
        criteria.setBearingRequired(false);                 //不需要获取方位
        criteria.setCostAllowed(true);                      //允许有花费
        criteria.setPowerRequirement(Criteria.POWER_HIGH);

        // With enabledOnly true, getBestProvider returns an enabled provider that matches the
        // criteria, or null when there is none.
        String bestProvider = locationManager.getBestProvider(criteria, true);

        // No enabled provider: the code reports null to the listener and registers for nothing.
        if (StringUtils.isEmpty(bestProvider)) {
            if (locationListener != null) {
                locationListener.onLocationChanged(null);
            }
            return;
        }

        // The best provider serves only as a check that something is enabled. Requests go to GPS
        // and network whenever the device lists them, with a 0 ms and 1 m minimum, and are
        // delivered on the main looper.
        if (checkLocation(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 1, this, Looper.getMainLooper());
        }

        if (checkLocation(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 1, this, Looper.getMainLooper());
        }

    }


    /**
     * Scans each enabled provider's cached fix and keeps the one with the smallest accuracy
     * radius, or returns null when no provider has a fix. Example: GPS at 8 m and network at 40 m
     * returns the GPS fix.
     */
    @SuppressLint("MissingPermission")
    public Location getLastKnownLocation() {

        Location bestLocation = null;
        List<String> providers = locationManager.getProviders(true);
        for (String provider  : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location == null) {
                continue;
            }
            if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = location;
            }
        }
        return bestLocation;
    }


    /**
     * True when the name is among all providers on the device, whether enabled or not.
     */
    private boolean checkLocation(String provider) {
        List<String> providers = locationManager.getAllProviders();
        for (String p : providers) {
            if (p.equals(provider)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null fixes skip the upload but still reach the listener below.
        if(location!=null){
            // AppUserManager.Instance() must already return a registered subclass, or this call
            // fails.
            if(AppUserManager.Instance().getUserState() == 0  && !StringUtils.isEmpty(AppUserManager.Instance().getToken())){

                long currentTime = System.currentTimeMillis();

                // 5*60*60*1000 = 18,000,000 ms, five hours. lastUploadTime starts at 0, so the
                // first qualifying fix uploads at once.
                if (currentTime - lastUploadTime >= (5*60*60*1000)) {

                    new AsyncUploadLocation().execute(location);

                    // The time is stamped when the task starts, whatever its outcome, so the next
                    // upload waits five hours either way.
                    lastUploadTime = currentTime;
                }


            }
        }
        if (locationListener != null) {
            locationListener.onLocationChanged(location);
        }
    }

    /**
     * Status changes and provider on/off events carry no fix, so the listener gets null, the same
     * signal as having no provider.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        if (locationListener != null) {
            locationListener.onLocationChanged(null);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (locationListener != null) {
            locationListener.onLocationChanged(null);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (locationListener != null) {
            locationListener.onLocationChanged(null);
        }
    }

    /**
     * Receives each fix, or null after provider changes or when startLocation finds no provider.
     */
    public interface AppLocationListener {
        void onLocationChanged(Location location);
    }
}
