/*
 * Turns incoming push data into screen launches and hands refreshed push tokens to the rest of the
 * app. A "calling" entry opens its URI unless App says a call is in progress, and a "web" entry
 * opens its URI. A message carrying both keys opens both. New tokens are posted on the event bus.
 */
package com.s.video.mature.fcm;

import android.content.Intent;
import android.net.Uri;

import com.elvirio.library.application.App;
import com.elvirio.library.manager.EventBusManager;
import com.elvirio.library.utils.UIHelper;
import com.google.firebase.messaging.RemoteMessage;
import com.s.video.mature.entity.FcmTokenInfo;

import java.util.Map;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (message != null) {
            try {
                Map<String, String> map = message.getData();
                // A null value means the key is absent from the data map, so this branch is
                // skipped.
                if (map.get("calling") != null) {
                    if (!App.isInACall) {
                        Uri url = Uri.parse(map.get("calling"));
                        Intent intent = new Intent(Intent.ACTION_VIEW, url);
                        // NEW_TASK is needed because the launch comes from the application
                        // context, not from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        App.mContext.startActivity(intent);
                    } else {
                        UIHelper.log("当前正在通话中，取消来电推送。");
                    }
                }

                if (map.get("web") != null) {
                    Uri url = Uri.parse(map.get("web"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.mContext.startActivity(intent);
                }
            } catch (Exception e) {
                // Any failure here, such as a URI that no activity can handle, is caught and only
                // logged.
                UIHelper.log("推送通知事件失败了:" + e.getMessage());
            }

        }

    }


    @Override
    public void onNewToken(String token) {
        // Subscribers to FcmTokenInfo receive the new token, and the base implementation still
        // runs afterwards.
        FcmTokenInfo fcmTokenInfo = new FcmTokenInfo(token);
        EventBusManager.Instance().post(fcmTokenInfo);
        super.onNewToken(token);
    }
}
