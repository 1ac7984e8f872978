/*
 * Static UI helpers that work through the application context in App.mContext. They cover
 * throttled toasts, permission and location checks, location text, delayed keyboard display,
 * file-to-Base64 encoding, resource lookups and notification intents. All the toast overloads
 * share one timestamp, so a toast from any of them silences the others for two seconds. Error
 * paths here report through log, whose body is empty, so those messages go nowhere.
 */
package com.elvirio.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.ArrayRes;
import androidx.annotation.DimenRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.elvirio.library.application.App;
import com.elvirio.library.entity.Result;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import pub.devrel.easypermissions.EasyPermissions;

public class UIHelper {

    /**
     * 记录上一次toast显示的时间
     */
    private static long lastToastTime;
    /**
     * 记录上一次提示音的时间
     */
    private static long lastBellTime;

    /**
     * 显示Toast
     */
    public static void showToast(Result result, String defaultMessage) {
        // A null result or an empty message falls back to defaultMessage.
        String errMessage = StringUtils.emptyFormat();
        if (result != null) {
            errMessage = result.getMessage();
        }
        if (StringUtils.isEmpty(errMessage)) {
            errMessage = defaultMessage;
        }

        showToast(errMessage);
    }

    /**
     * Uses the same fallback, but the default is a string resource shown through the int overload.
     */
    public static void showToast(Result result, @StringRes int resId) {
        String errMessage = StringUtils.emptyFormat();
        if (result != null) {
            errMessage = result.getMessage();
        }
        if (StringUtils.isEmpty(errMessage)) {
            showToast(resId);
        } else {
            showToast(errMessage);
        }
    }

    public static void showToast(String msg) {
        // Toasts within 2000 ms of the last shown one are dropped, not queued. The time is
        // recorded only when a toast is actually shown.
        if ((System.currentTimeMillis() - lastToastTime > 2000)) {
            Toast.makeText(App.mContext, msg, Toast.LENGTH_SHORT).show();
            lastToastTime = System.currentTimeMillis();
        }
    }

    public static void showToast(int msgId) {
        if ((System.currentTimeMillis() - lastToastTime > 2000)) {
            Toast.makeText(App.mContext, msgId, Toast.LENGTH_SHORT).show();
            lastToastTime = System.currentTimeMillis();
        }
    }

    /**
     * 判断是否存在权限
     *
     * @param context
     * @param perms
     */
    public static boolean isHasPermission(Context context, String... perms) {
        // Returns true only when every listed permission is granted.
        return EasyPermissions.hasPermissions(context.getApplicationContext(), perms);
    }

    /**
     * From KitKat on, location counts as enabled when the location mode is anything but off, and a
     * missing setting gives false. Before KitKat, it counts as enabled when the allowed-providers
     * list is non-empty.
     */
    public static boolean isLocationEnabled(Context context) {
        context = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                return Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !StringUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Joins the non-empty parts with ", " from largest to smallest: Austin, Texas, US gives "US,
     * Texas, Austin". All-empty input gives an empty string.
     */
    public static String getLocationParallelStr(String city, String state, String country) {
        StringBuffer locationStr = new StringBuffer();
        if (!StringUtils.isEmpty(country)) {
            locationStr.append(StringUtils.isEmpty(locationStr.toString()) ? country : ", " + country);
        }
        if (!StringUtils.isEmpty(state)) {
            locationStr.append(StringUtils.isEmpty(locationStr.toString()) ? state : ", " + state);
        }
        if (!StringUtils.isEmpty(city)) {
            locationStr.append(StringUtils.isEmpty(locationStr.toString()) ? city : ", " + city);
        }
        return locationStr.toString();
    }

    /**
     * Keeps only the first non-empty part in the order country, state, city. The buffer is always
     * empty when it is appended to, so the result is a single name or an empty string.
     */
    public static String getLocationSerialStr(String city, String state, String country) {
        StringBuffer locationStr = new StringBuffer();
        if (!StringUtils.isEmpty(country)) {
            locationStr.append(StringUtils.isEmpty(locationStr.toString()) ? country : ", " + country);
        } else if (!StringUtils.isEmpty(state)) {
            locationStr.append(StringUtils.isEmpty(locationStr.toString()) ? state : ", " + state);
        } else if (!StringUtils.isEmpty(city)) {
            locationStr.append(StringUtils.isEmpty(locationStr.toString()) ? city : ", " + city);
        }
        return locationStr.toString();
    }

    public static void log(String log) {
    }

    /**
     * Focus is requested at once, and the keyboard is requested 300 ms later through a second post
     * to the view's own queue. new Handler() binds to the calling thread's Looper, so this must
     * run on a thread that has one.
     */
    public static void showKeyBoard(final View view) {
        view.requestFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) App.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(view, 0);
                    }
                });
            }
        }, 300);
    }

    /**
     * Returns the file's contents as Base64 with the DEFAULT flag, which inserts line breaks, or
     * null on any error. The buffer is sized by available() and filled by a single read, and only
     * the bytes actually read are encoded.
     */
    public static String fileToBase64(String fPath) {
        InputStream in = null;
        byte[] data = null;
        //读取文件字节数组
        String base64 = null;
        try {
            File f = new File(fPath);
            in = new FileInputStream(f);
            int count = in.available();
            data = new byte[count];
            int readBytes = in.read(data);
            base64 = Base64.encodeToString(data, 0, readBytes, Base64.DEFAULT);
        } catch (Exception e) {
            UIHelper.log("File to base64 error:" + e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                UIHelper.log("Close input stream error:" + e.getMessage());
            }
        }
        return base64;
    }

    public static String getString(@StringRes int resId, @Nullable Object... formatArgs) {
        return App.mContext.getString(resId, formatArgs);
    }

    public static String getString(@StringRes int resId) {
        return App.mContext.getString(resId);
    }

    public static int getInteger(@IntegerRes int id) {
        return App.mContext.getResources().getInteger(id);
    }

    public static String[] getStringArray(@ArrayRes int id) {
        return App.mContext.getResources().getStringArray(id);
    }

    public static int getDimensionPixelOffset(@DimenRes int resId) {
        return App.mContext.getResources().getDimensionPixelOffset(resId);
    }

    /**
     * A "web" extra opens its URL and takes precedence over a "calling" extra, whose value is
     * opened as a URI unless App.isInACall is set. A null intent does nothing, and any exception,
     * such as no app handling the URI, is caught and passed to log.
     */
    public static void notifyClick(Intent intent, Activity activity, boolean close) {
        if (intent == null) {
            return;
        }

        try {
            if (intent.hasExtra("web")) {
                String url = intent.getStringExtra("web");
                Intent intentweb = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intentweb);
            } else if (intent.hasExtra("calling")) {
                if (App.isInACall) {
                    UIHelper.log("当前正在通话中，取消来电推送。");
                } else {
                    String imId = intent.getStringExtra("calling");
                    Intent intentcalling = new Intent(Intent.ACTION_VIEW, Uri.parse(imId));
                    activity.startActivity(intentcalling);
                }
            }
        } catch (Exception e) {
            UIHelper.log("推送通知事件失败了:" + e.getMessage());
        }
    }

}
