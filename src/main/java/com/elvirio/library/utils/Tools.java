/*
 * Static helpers shared across the app, most of which reach the application context through
 * App.mContext. The date helpers parse and format with SimpleDateFormat, and some shift instants
 * between the device's time zone and America/Los_Angeles. The key-value helpers all go through one
 * SharedPreferences file and write with a synchronous commit. The URI helpers turn content or
 * FileProvider URIs into file system paths. The rest handle HTML links, ages, countdown text,
 * resource IDs, event statistics and star signs, and the class keeps no state of its own.
 */
package com.elvirio.library.utils;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.SparseArray;
import android.view.View;

import com.elvirio.library.R;
import com.elvirio.library.application.App;
import com.elvirio.library.entity.MediaInfo;
import com.elvirio.library.entity.WebInfo;
import com.elvirio.library.manager.AppsFlyerStatisticsManager;
import com.google.gson.Gson;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class Tools {
    /**
     * Returns null both for empty input and for text the pattern can't parse, because the
     * ParseException is swallowed. The text is read in the device's default time zone, and a new
     * formatter is built on every call.
     */
    public static Date getDate(String dateStr, String formatStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return null;
        }
        Date date = null;
        SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
        try {
            date = formatter.parse(dateStr);
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * Reads the text as a Los Angeles wall-clock time and rewrites it as the device's local
     * wall-clock time in the same pattern. Returns null when the text can't be parsed.
     */
    public static String transformTime(String time, String formatStr) {
        TimeZone localTimeZone = TimeZone.getDefault();
        Date date = Tools.getDate(time, formatStr);
        TimeZone losAngelesTimeZone = TimeZone.getTimeZone("America/Los_Angeles");
        String result = null;
        if(date !=null) {
            // Both offsets are taken at the parsed instant, so daylight saving is applied. With
            // the device at UTC+8 and Los Angeles at UTC-8, offsetMillis is -16 h, so 10:00:00
            // moves forward to 02:00:00 of the next day.
            int offsetMillis = losAngelesTimeZone.getOffset(date.getTime()) - localTimeZone.getOffset(date.getTime());
            Date nowDate = new Date(date.getTime() - offsetMillis);
            result = getDateStr(nowDate, formatStr);
        }

        return result;
    }

    /**
     * Applies the same shift as transformTime but returns epoch milliseconds. Empty or unparsable
     * input gives 0, not null.
     */
    public static long transformLongTime(String time, String formatStr) {
        TimeZone localTimeZone = TimeZone.getDefault();
        Date date = Tools.getDate(time, formatStr);
        TimeZone losAngelesTimeZone = TimeZone.getTimeZone("America/Los_Angeles");
        long timeLong = 0;
        if(date !=null) {
            int offsetMillis = losAngelesTimeZone.getOffset(date.getTime()) - localTimeZone.getOffset(date.getTime());
            Date nowDate = new Date(date.getTime() - offsetMillis);
            timeLong = nowDate.getTime();
        }

        return timeLong;
    }

    /**
     * Gives the current time as Los Angeles wall-clock text. The offset here is local minus Los
     * Angeles, the reverse of transformTime: at UTC+8 it is +16 h, so the instant moves back 16 h
     * and is then formatted in the local zone.
     */
    public static String getDateZoneStr(String formatStr) {
        TimeZone losAngelesTimeZone = TimeZone.getTimeZone("America/Los_Angeles");
        TimeZone localTimeZone = TimeZone.getDefault();
        Date date = new Date();
        int offsetMillis = localTimeZone.getOffset(date.getTime()) - losAngelesTimeZone.getOffset(date.getTime());
        Date nowDate = new Date(date.getTime() - offsetMillis);
        return getDateStr(nowDate, formatStr);
    }

    /**
     * The default pattern puts the month first, then the day, with 24-hour time.
     */
    public static String transformTime(String time) {
        String formatStr = "MM-dd-yyyy HH:mm:ss";
        return transformTime(time, formatStr);
    }

    public static String getDateStr(Date date, String formatStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(date);
    }

    /**
     * Formats the current moment in the device's default time zone.
     */
    public static String getDateStr(String formatStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(new Date());
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel: 10 dp at density 2.75
     * is 27.5, which becomes 28.
     */
    public static int dip2px(float dpValue) {
        float scale = App.mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Matches this process's pid against the running process list and returns null if no entry
     * matches.
     */
    public static String getCurProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) App.mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Every key-value helper below goes through this one private preferences file.
     * MODE_MULTI_PROCESS makes the file be checked for changes by other processes of the app
     * whenever it is fetched.
     */
    public static SharedPreferences getDataSp() {
        return App.mContext.getSharedPreferences("meet", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    /**
     * commit writes synchronously on the calling thread and returns whether the write succeeded.
     */
    public static boolean updateDataSp(String key, String value) {
        return Tools.getDataSp().edit().putString(key, value).commit();
    }

    /**
     * All pairs go through one editor and are written in a single commit rather than one commit
     * per key.
     */
    public static boolean updateDataSp(HashMap<String, String> map) {
        SharedPreferences.Editor editor = Tools.getDataSp().edit();
        for (String key : map.keySet()) {
            editor.putString(key, map.get(key));
        }
        return editor.commit();
    }

    public static Map<String, ?> getDataParams() {
        return Tools.getDataSp().getAll();
    }

    public static String getDataParam(String key) {
        return getDataSp().getString(key, null);
    }

    public static String getDataParam(String key, String defaultValue) {
        return getDataSp().getString(key, defaultValue);
    }

    public static boolean clearDataSp() {
        return getDataSp().edit().clear().commit();
    }

    public static boolean removeDataSp(String key) {
        return getDataSp().edit().remove(key).commit();
    }

    /**
     * Values are stored as strings. A missing or empty value gives 0, and text that isn't a whole
     * number makes Long.parseLong throw NumberFormatException.
     */
    public static long getLongData(String key) {
        String str = Tools.getDataParam(key);
        if (StringUtils.isEmpty(str)) {
            return 0;
        } else {
            return Long.parseLong(str);
        }
    }

    /**
     * Only the text "true", in any letter case, yields true. A missing key falls back to "false".
     */
    public static boolean getBooleanData(String key) {
        return Boolean.parseBoolean(getDataParam(key, "false"));
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * digits. Returns null for null input or when MD5 is unavailable.
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        byte[] bytes = text.getBytes();
        digest.update(bytes, 0, bytes.length);
        // Signum 1 keeps the number positive, but toString(16) drops leading zeros. A digest whose
        // first byte is 0x0a yields 31 digits, and the loop pads it back to 32.
        String ret = new BigInteger(1, digest.digest()).toString(16);
        while (ret.length() < 32) {
            ret = "0" + ret;
        }
        return ret;
    }

    /**
     * Drops the first path segment, decodes the rest and makes it absolute: the encoded path
     * /files/Pictures/a%20b.jpg becomes /Pictures/a b.jpg. If there is no second slash, indexOf
     * gives -1 and the whole path is kept.
     */
    private static String getFPUriToPath(Uri uri) {
        String uriPath = uri.getEncodedPath();
        String pathWithPrefix = uriPath.substring(uriPath.indexOf('/', 1) + 1);
        String pathStr = Uri.decode(pathWithPrefix);
        File f = new File(File.separator, pathStr);
        return f.getAbsolutePath();
    }

    /**
     * URIs from this app's own FileProvider authority are mapped by their path text alone. Any
     * other URI is looked up through the content resolver, and FileUtils is tried if that yields
     * nothing, so the result can still be null.
     */
    public static String getPathForUri(Uri uri) {
        String data = null;
        String ctPkgName = App.mContext.getPackageName();
        if ((ctPkgName + ".FileProvider").equals(uri.getAuthority())) {
            data = getFPUriToPath(uri);
        } else {
            ContentResolver resolver = App.mContext.getContentResolver();
            data = getPath(resolver, uri);
            if (TextUtils.isEmpty(data)) {
                MediaInfo mediaInfo = FileUtils.getFilePath(App.mContext, uri);
                if (mediaInfo != null) {
                    data = mediaInfo.getFilePath();
                }
            }
        }
        return data;
    }

    /**
     * content URIs are queried for the MediaStore DATA column of the first row. Any other scheme,
     * such as file, just returns the URI's path. A null cursor or an empty result gives null.
     */
    public static String getPath(ContentResolver resolver, Uri uri) {
        if (uri == null) return null;
        String data = null;
        if ("content".equals(uri.getScheme())) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = resolver.query(uri, filePathColumn, null, null, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    return null;
                }
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                data = cursor.getString(columnIndex);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            data = uri.getPath();
        }
        return data;
    }

    /**
     * Turns HTML into styled text and returns null for empty input. When openLinksInApp is true,
     * each link's span is swapped for one that opens the URL in the app's own web screen instead
     * of the browser; when it is false, the original URL spans stay.
     */
    public static CharSequence getClickableHtml(final String htmlString, boolean openLinksInApp) {
        if (StringUtils.isEmpty(htmlString)) {
            return null;
        }
        Spanned sp = Html.fromHtml(htmlString);
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(sp);
        // The spans are collected before the loop, so removing and adding spans inside it doesn't
        // change which links are visited.
        URLSpan[] urls = ssBuilder.getSpans(0, sp.length(), URLSpan.class);
        for (final URLSpan urlSpan : urls) {
            int start = ssBuilder.getSpanStart(urlSpan);
            int end = ssBuilder.getSpanEnd(urlSpan);
            int flags = ssBuilder.getSpanFlags(urlSpan);
            ClickableSpan clickable = null;
            clickable = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    WebInfo webInfo = new WebInfo(UIHelper.getString(R.string.lab_detail), urlSpan.getURL());
                    Uri uriPath = Uri.parse("meet://" + App.mContext.getApplicationInfo().processName)
                            .buildUpon()
                            .appendPath("NetWeb")
                            .appendPath("params".toLowerCase(Locale.US))
                            .appendQueryParameter("webInfoJson", new Gson().toJson(webInfo))
                            .build();
                    Intent intent = new Intent(Intent.ACTION_VIEW, uriPath);
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.mContext.startActivity(intent);
                }
            };
            if (!openLinksInApp) {
                clickable = null;
            } else {
                // The link's own URLSpan would take the click first and open the browser.
                ssBuilder.removeSpan(urlSpan);
            }
            ssBuilder.setSpan(clickable, start, end, flags);
        }
        return ssBuilder;
    }

    /**
     * Checks the text after the last dot, ignoring case, so a.GIF and a.gif?size=2 both count. A
     * path with no dot never counts as a GIF.
     */
    public static boolean isGif(String imagePath) {
        if (!StringUtils.isEmpty(imagePath)) {
            int index = imagePath.lastIndexOf(".");
            if (index != -1) {
                String postfix = imagePath.substring(index + 1).toLowerCase();
                if (postfix.startsWith("gif")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads a month-day-year birth date and returns the whole years lived. On Android 8.0 and up,
     * java.time computes the age; if that parse fails, the error is logged and the Calendar path
     * below runs. On that path any failure returns 0, and so does a birth date later than today.
     */
    public static int getAgeByBirth(String birthStr) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MM-dd-yyyy");
                LocalDate born = LocalDate.from(formatter.parse(birthStr));
                LocalDate now = LocalDate.now();
                Period period = Period.between(born, now);
                return period.getYears();
            } catch (Exception e) {
                UIHelper.log("日期生日转换失败:" + e.getMessage());
            }
        }

        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        try {
            Date date = sdf.parse(birthStr);
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(new Date());
            Calendar birthyCalendar = Calendar.getInstance();
            birthyCalendar.setTime(date);
            if (birthyCalendar.after(nowCalendar)) {
                return 0;
            }
            // Calendar years are subtracted, less one while this year's birthday is still to come.
            int nowYear = nowCalendar.get(Calendar.YEAR);
            int birthYear = birthyCalendar.get(Calendar.YEAR);
            // Month and day are packed as month*100+day. A birthday in June (5*100+15=515) against
            // a current date in March (2*100+10=210) gives 210<515, so one year is taken off.
            if (nowCalendar.get(Calendar.MONTH) * 100 + nowCalendar.get(Calendar.DAY_OF_MONTH)
                    < birthyCalendar.get(Calendar.MONTH) * 100 + birthyCalendar.get(Calendar.DAY_OF_MONTH)) {
                return nowYear - birthYear - 1;
            }
            return nowYear - birthYear;
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Takes a duration in seconds and returns HH:MM:SS once it reaches an hour, with whole days
     * folded into the hour count; shorter durations give MM:SS. For 90061 seconds, days=1,
     * hours=1, minutes=1 and seconds=1, so hours becomes 25 and the text is 25:01:01. For 59
     * seconds the text is 00:59.
     */
    public static String formatDateTime(long times) {
        long days = times / (60 * 60 * 24);
        long hours = (times % (60 * 60 * 24)) / (60 * 60);
        long minutes = (times % (60 * 60)) / 60;
        long seconds = times % 60;

        if (days > 0) {
            hours = days * 24 + hours;
            return (hours < 10 ? "0" + hours : hours) + ":"
                    + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
        } else if (hours > 0) {
            return (hours < 10 ? "0" + hours : hours) + ":"
                    + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
        } else if (minutes > 0) {
            return (minutes < 10 ? "0" + minutes : minutes) + ":"
                    + (seconds < 10 ? "0" + seconds : seconds);
        } else {
            return "00" + ":" + (seconds < 10 ? "0" + seconds : seconds);
        }

    }

    /**
     * Hands the event straight to the statistics manager singleton.
     */
    public static void statisticsEvent(String eventName, Map<String, String> userValues) {
        AppsFlyerStatisticsManager.Instance().statisticsEvent(eventName, userValues);
    }

    /**
     * Sends the event with an empty value map.
     */
    public static void statisticsEvent(String eventName) {
        HashMap<String, String> userValues = new HashMap<>();
        statisticsEvent(eventName, userValues);
    }

    /**
     * getIdentifier returns 0 when no resource with that name and type exists in this package. The
     * drawable and color lookups below behave the same way.
     */
    public static int getResourceMipmapIDByName(String resName) {
        String pkgName = App.mContext.getPackageName();
        return App.mContext.getResources().getIdentifier(resName, "mipmap", pkgName);
    }

    public static int getResourceDrawableIDByName(String resName) {
        String pkgName = App.mContext.getPackageName();
        return App.mContext.getResources().getIdentifier(resName, "drawable", pkgName);
    }

    public static int getResourceColorIDByName(String resName) {
        String pkgName = App.mContext.getPackageName();
        return App.mContext.getResources().getIdentifier(resName, "color", pkgName);
    }


    /**
     * Prefixes the path with the domain saved under domainName, or with a built-in base address
     * when none is saved. No separator is added between them, so the stored domain must end where
     * the path can begin.
     */
    public static String getCompleteUrl(String path) {
        String domain = getDataParam("domainName");

        if (StringUtils.isEmpty(domain)) {
            return "http://www.appserver.example/meet/" + path;
        } else {
            return domain + path;
        }
    }

    /**
     * Joins the name with today's yyyy-MM-dd in the default time zone, so the key changes once per
     * local calendar day.
     */
    public static String getFlashKey(String name) {
        return name + "_" + getDateStr("yyyy-MM-dd");
    }

    /**
     * Maps a month and day to one of twelve sign names. Each month's branch returns the earlier
     * sign up to its cutoff day and the next sign after it: day 20 of month 1 gives index 11,
     * Capricorn, and day 21 gives index 0, Aquarius.
     */
    public static String getConstellation(Date date) {
        SparseArray<String> astrologyArray = fillConstellationList();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH counts from 0, so one is added to match the case labels.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String result = null;
        switch (month) {
            case 1:
                result = day <= 20 ? astrologyArray.get(11) : astrologyArray.get(0);
                break;
            case 2:
                result = day <= 19 ? astrologyArray.get(0) : astrologyArray.get(1);
                break;
            case 3:
                result = day <= 20 ? astrologyArray.get(1) : astrologyArray.get(2);
                break;
            case 4:
                result = day <= 20 ? astrologyArray.get(2) : astrologyArray.get(3);
                break;
            case 5:
                result = day <= 21 ? astrologyArray.get(3) : astrologyArray.get(4);
                break;
            case 6:
                result = day <= 21 ? astrologyArray.get(4) : astrologyArray.get(5);
                break;
            case 7:
                result = day <= 22 ? astrologyArray.get(5) : astrologyArray.get(6);
                break;
            case 8:
                result = day <= 23 ? astrologyArray.get(6) : astrologyArray.get(7);
                break;
            case 9:
                result = day <= 23 ? astrologyArray.get(7) : astrologyArray.get(8);
                break;
            case 10:
                result = day <= 23 ? astrologyArray.get(8) : astrologyArray.get(9);
                break;
            case 11:
                result = day <= 22 ? astrologyArray.get(9) : astrologyArray.get(10);
                break;
            case 12:
                result = day <= 21 ? astrologyArray.get(10) : astrologyArray.get(11);
                break;
        }
        return result;
    }

    /**
     * Builds the index-to-name table anew on every call. The indices run in sign order from 0 for
     * Aquarius to 11 for Capricorn.
     */
    private static SparseArray<String> fillConstellationList() {
        SparseArray<String> astrologyArray = new SparseArray<>();
        astrologyArray.put(0, "Aquarius");
        astrologyArray.put(1, "Pisces");
        astrologyArray.put(2, "Aries");
        astrologyArray.put(3, "Taurus");
        astrologyArray.put(4, "Gemini");
        astrologyArray.put(5, "Cancer");
        astrologyArray.put(6, "Leo");
        astrologyArray.put(7, "Virgo");
        astrologyArray.put(8, "Libra");
        astrologyArray.put(9, "Scorpio");
        astrologyArray.put(10, "Sagittarius");
        astrologyArray.put(11, "Capricorn");
        return astrologyArray;
    }
}
