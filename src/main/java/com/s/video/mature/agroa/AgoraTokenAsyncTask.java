/*
 * Fetches a token for one user id off the main thread and hands the result to a listener on the
 * main thread. doInBackground posts {"userId": id} as JSON to the token endpoint with a
 * synchronous request. It returns the response data only when the request succeeded with code 200,
 * and null otherwise. onPostExecute then passes that value, which may be null, to the listener.
 */
package com.s.video.mature.agroa;

import android.os.AsyncTask;

import com.elvirio.library.entity.Result;
import com.elvirio.library.network.OkHttpManager;
import com.elvirio.library.utils.Tools;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取Agora Token
 */
public class AgoraTokenAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * Receives either the token string or null when the request did not return success with code
     * 200.
     */
    public interface AgoraTokenListener {
        void getAgoraToken(String token);
    }

    private AgoraTokenListener agoraTokenListener;

    public AgoraTokenAsyncTask(AgoraTokenListener agoraTokenListener) {
        this.agoraTokenListener = agoraTokenListener;
    }

    @Override
    protected String doInBackground(String... userIds) {
        String url = Tools.getCompleteUrl("api/communication/real_time_message/token/get");
        Map<String, String> reqParamMap = new HashMap<>();
        // Only the first argument is read, so execute must be given at least one user id.
        reqParamMap.put("userId", userIds[0]);
        String reqParam = new Gson().toJson(reqParamMap);
        Result result = new OkHttpManager().postSync(url, reqParam, true);
        // Both checks must pass: a response marked successful but carrying code 500 still gives
        // null.
        if (result.isSuccess() && result.getCode() == 200) {
            return result.getData();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String token) {
        agoraTokenListener.getAgoraToken(token);
        super.onPostExecute(token);
    }

}
