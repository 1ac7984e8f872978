package com.elvirio.library.utils;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.elvirio.library.application.App;
import com.elvirio.library.entity.LocationInfo;
import com.elvirio.library.entity.Result;
import com.elvirio.library.network.OkHttpManager;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;

/**
 * Uploads the signed-in user's location fix, with its place names when the geocoder knows them.
 * The time of the last successful upload is kept in the preferences; a fix within five hours of it
 * is not sent.
 */
public class AsyncUploadLocation extends AsyncTask<Location, Void, Void> {

    private static final String UPLOAD_TIME_KEY = "locationUploadTime";

    @Override
    protected Void doInBackground(Location... locations) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - Tools.getLongData(UPLOAD_TIME_KEY) < 5 * 60 * 60 * 1000) {
            return null;
        }
        Location location = locations[0];
        LocationInfo locationInfo = new LocationInfo(null, null, null, location.getLongitude(), location.getLatitude());
        try {
            // Names in English whatever the device language, as on the edit profile screen.
            List<Address> addressList = new Geocoder(App.mContext, Locale.US)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addressList != null && addressList.size() > 0) {
                Address address = addressList.get(0);
                locationInfo.setCountryName(address.getCountryName());
                locationInfo.setStateName(address.getAdminArea());
                locationInfo.setCityName(address.getLocality());
            }
        } catch (Exception e) {
            UIHelper.log(e.getMessage());
        }
        String url = Tools.getCompleteUrl("api/person/center/location/update");
        Result result = new OkHttpManager().postSync(url, new Gson().toJson(locationInfo), true);
        if (result.isSuccess() && result.getCode() == 200) {
            Tools.updateDataSp(UPLOAD_TIME_KEY, String.valueOf(currentTime));
        }
        UIHelper.log("位置上传:" + result.isSuccess() + "--" + result.getCode());
        return null;
    }
}
