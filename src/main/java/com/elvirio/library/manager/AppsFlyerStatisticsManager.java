/*
 * Sends analytics events through AppsFlyerLib when BuildConfig.ALLOW_APPSFLYER is on, and
 * otherwise only logs the event name. Each sent event carries the device language, the platform
 * name and the fixed number 202012080 as af_param_1 to af_param_3. It also carries up to five
 * caller values in af_param_6 to af_param_10.
 */
package com.elvirio.library.manager;

import android.os.Build;
import android.os.LocaleList;

import com.elvirio.library.BuildConfig;
import com.elvirio.library.application.App;
import com.elvirio.library.utils.UIHelper;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppsFlyerStatisticsManager {

    private static volatile AppsFlyerStatisticsManager instance = null;

    public static AppsFlyerStatisticsManager Instance() {
        if (instance == null) {
            synchronized (AppsFlyerStatisticsManager.class) {
                if (instance == null) {
                    instance = new AppsFlyerStatisticsManager();
                }
            }
        }
        return instance;
    }

    /**
     * When the flag is on, map is iterated, so it must not be null.
     */
    public void statisticsEvent(String eventName, Map<String, String> map) {
        if (BuildConfig.ALLOW_APPSFLYER) {
            Map<String, Object> param;


            param = new HashMap<>();

            String language;
            // From Android N the first entry of the user's locale list is used; older versions use
            // the default locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                language = LocaleList.getDefault().get(0).getLanguage();
            } else {
                language = Locale.getDefault().getLanguage();
            }

            param.put("af_param_1", language);
            param.put("af_param_2", "Android");
            param.put("af_param_3", String.valueOf(202012080));

            //扩展字段
            String[] params = {"af_param_6", "af_param_7", "af_param_8", "af_param_9", "af_param_10"};
            int index = 0;
            // Keys are discarded and values fill the slots in the map's iteration order, so with a
            // HashMap a value has no fixed slot. A sixth or later entry is dropped.
            for (Map.Entry<String, String> item : map.entrySet()) {
                if (index >= params.length) break;
                param.put(params[index], item.getValue());
                index++;
            }
            AppsFlyerLib.getInstance().trackEvent(App.mContext, eventName, param);
        } else {
            UIHelper.log(eventName);
        }

    }

}
