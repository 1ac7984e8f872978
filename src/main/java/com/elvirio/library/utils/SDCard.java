package com.elvirio.library.utils;

import com.elvirio.library.application.App;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the app keeps its files: the external cache when there is one, else the internal cache.
 */
public class SDCard {

    public static String getCachePath() {
        File dir = App.mContext.getExternalCacheDir();
        if (dir == null) {
            dir = App.mContext.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * A new image file name from the current time, e.g. "IMG_20201208_153000123.jpg".
     */
    public static String getImageName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date()) + ".jpg";
    }

    public static String rtcLogFilePath() {
        return getLogPath("agora-rtc.log");
    }

    public static String rtmLogFilePath() {
        return getLogPath("agora-rtm.log");
    }

    /**
     * A file under the cache's meet/log folder, which is created when missing.
     */
    private static String getLogPath(String name) {
        File logFolder = new File(getCachePath(), "/meet/log/");
        if (!logFolder.exists()) {
            logFolder.mkdirs();
        }
        return new File(logFolder, name).getAbsolutePath();
    }
}
