/*
 * Builds and runs OkHttp requests. The public methods choose between sync and async execution, and
 * private builders create the Call. postJsonCall sends a JSON body, AES-encrypted when both the
 * encrypt argument and BuildConfig.ALLOW_ENCRYPTION hold. postCall sends a form body, and getCall
 * appends query parameters to the URL. Every builder makes a new OkHttpClient with 300-second
 * timeouts and adds the common headers from getGeneralHeaderParams, which reads the token from
 * AppUserManager. Results reach callers through ResultCallback, a parsed Result or the returned
 * Call.
 */
package com.elvirio.library.network;

import android.os.Build;
import android.os.LocaleList;

import com.elvirio.library.BuildConfig;
import com.elvirio.library.entity.HeaderParam;
import com.elvirio.library.entity.NormalParam;
import com.elvirio.library.entity.Result;
import com.elvirio.library.manager.AppUserManager;
import com.elvirio.library.utils.AesEncryptUtils;
import com.elvirio.library.utils.StringUtils;
import com.elvirio.library.utils.UIHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OkHttpManager {


    /*超时时间(s)*/
    private int timeOut = 300;

    /**
     * onResponse gets the raw response, whose body the receiver has to read or close. onError
     * covers build failures and transport errors alike.
     */
    public interface ResultCallback {

        void onResponse(Response response);

        void onError();
    }

    /**
     * Blocks the calling thread until the response arrives. A null Call, produced when encryption
     * fails, goes straight to onError.
     */
    public void postSync(String url, String json, boolean encrypt, final ResultCallback callback) {

        Call call = postJsonCall(url, json, encrypt, null);
        if (call != null) {
            try {

                Response response = call.execute();

                // This call sits inside the try, so an exception thrown by the callback itself
                // also triggers onError after onResponse has run.
                callback.onResponse(response);


            } catch (Exception e) {

                callback.onError();

            }
        } else {
            callback.onError();
        }
    }


    /**
     * Blocking variant that reads the envelope itself. On HTTP success it builds a Result from the
     * code, data, message and success fields, decrypting data under the same flags as the request.
     * Every other outcome yields Result(null, false).
     */
    public Result postSync(String url, String json,boolean encrypt) {

        try {

            Call call = postJsonCall(url, json, encrypt, null);

            if (call != null) {

                Response response = call.execute();

                if (response.isSuccessful()) {

                    String data = response.body().string();

                    // A body that is not a JSON object throws here and falls to the catch, which
                    // gives the failure Result.
                    JSONObject jsonObject = new JSONObject(data);

                    int code = jsonObject.optInt("code");

                    String info = jsonObject.optString("data");

                    if (encrypt && BuildConfig.ALLOW_ENCRYPTION) {
                        info = AesEncryptUtils.aesDecrypt(info, "ENCRYPTION_KEY_PLACEHOLDER");
                    }

                    String msg = jsonObject.optString("message");

                    boolean success = jsonObject.optBoolean("success");

                    return new Result(null, success, code, msg, info);
                }

                // Non-2xx responses are closed here. A successful one was consumed by string()
                // above.
                response.close();
            }

        } catch (Exception e) {
            UIHelper.log(e.getMessage());
        }

        return new Result(null, false);
    }


    /**
     * postCall never returns null, so this form path has no null branch. It returns the Call after
     * it has executed.
     */
    public Call postSync(String url, List<NormalParam> params, final ResultCallback callback) {

        Call call = postCall(url, params, null);

        try {

            Response response = call.execute();

            callback.onResponse(response);

        } catch (Exception e) {

            callback.onError();
        }

        return call;

    }

    /**
     * Enqueues on OkHttp's dispatcher, so both callbacks run on a background thread, not the main
     * thread.
     */
    public void postAsync(String urlAdd, String json, boolean encrypt, final ResultCallback callback) {

        Call call = postJsonCall(urlAdd, json, encrypt, null);

        if (call != null) {
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {

                    callback.onError();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    callback.onResponse(response);
                }
            });
        } else {
            callback.onError();
        }
    }


    /**
     * GET with the common query parameters and headers. It returns the enqueued Call.
     */
    public Call getAsync(String urlAdd, final ResultCallback callback) {

        Call call = getCall(urlAdd);

        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                callback.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                callback.onResponse(response);
            }
        });

        return call;
    }



    /*--------------------------------------------------------功能区------------------------------------------------------------------*/

    private Call postJsonCall(String url, String json, boolean encrypt, List<HeaderParam> headerParams) {

        String data;

        try {
            // Encrypts only when the caller asks and the build allows it; otherwise the JSON goes
            // out as given.
            if (encrypt && BuildConfig.ALLOW_ENCRYPTION) {
                data = AesEncryptUtils.aesEncrypt(json, "ENCRYPTION_KEY_PLACEHOLDER");
            } else {

                data = json;
            }

        } catch (Exception e) {
            UIHelper.log("数据加密失败:" + e.getMessage());
            // A null return tells the public callers to report an error instead of sending.
            return null;
        }

        // A fresh client is built for each request, so calls share no connection pool or
        // dispatcher.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(timeOut, TimeUnit.SECONDS)
                .writeTimeout(timeOut, TimeUnit.SECONDS)
                .readTimeout(timeOut, TimeUnit.SECONDS)
                .build();

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), data);

        Request.Builder builder = new Request.Builder();

        // A caller's list is extended in place with the common headers, and null uses only the
        // common ones. Every call site here passes null.
        if (headerParams == null) {

            headerParams = getGeneralHeaderParams();

        } else {

            headerParams.addAll(getGeneralHeaderParams());
        }
        if (headerParams != null) {
            for (HeaderParam headerParam : headerParams) {
                // addHeader keeps duplicates, so a name present in both lists is sent twice.
                builder.addHeader(headerParam.getKey(), headerParam.getValue());
            }
        }

        // header() replaces any earlier Content-Type instead of adding a second one.
        builder.header("Content-Type", "application/json;charset=UTF-8");

        Request request = builder.url(url).post(requestBody).build();

        return httpClient.newCall(request);
    }

    private Call postCall(String url, List<NormalParam> normalParams, List<HeaderParam> headerParams) {

        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(timeOut, TimeUnit.SECONDS)
                .writeTimeout(timeOut, TimeUnit.SECONDS)
                .readTimeout(timeOut, TimeUnit.SECONDS)
                .build();

        FormBody.Builder bodyBuilder = new FormBody.Builder();


        // Same merge rule as for headers. getGeneralNormalParams returns an empty list, so the
        // body holds only the caller's params, and the caller's list is extended in place.
        if (normalParams == null) {

            normalParams = getGeneralNormalParams(url);
        } else {

            normalParams.addAll(getGeneralNormalParams(url));
        }
        for (NormalParam param : normalParams) {
            bodyBuilder.add(param.getKey(), param.getValue());
        }

        RequestBody formBody = bodyBuilder.build();

        Request.Builder builder = new Request.Builder();

        if (headerParams == null) {

            headerParams = getGeneralHeaderParams();

        } else {

            headerParams.addAll(getGeneralHeaderParams());
        }
        if (headerParams != null) {
            for (HeaderParam headerParam : headerParams) {
                builder.addHeader(headerParam.getKey(), headerParam.getValue());
            }
        }

        builder.header("Content-Type", "application/json;charset=UTF-8");

        Request request = builder.url(url).post(formBody).build();

        return httpClient.newCall(request);

    }

    private Call getCall(String url) {

        List<NormalParam> normalParams = getGeneralNormalParams(url);

        StringBuilder builder = new StringBuilder(url);

        // Uses ? before the first parameter and & after it: with url /a and params k=1, m=2 the
        // result is /a?k=1&m=2. Values are appended as given.
        for (NormalParam param : normalParams) {

            builder.append(builder.toString().contains("?") ? "&" : "?")
                    .append(param.getKey()).append("=").append(param.getValue());
        }

        Request.Builder builderRequest = new Request.Builder();

        // Unlike the POST builders, there is no caller header list to merge here.
        List<HeaderParam> headerParams = getGeneralHeaderParams();

        for (HeaderParam param : headerParams) {

            builderRequest.addHeader(param.getKey(), param.getValue());
        }

        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(timeOut, TimeUnit.SECONDS)
                .writeTimeout(timeOut, TimeUnit.SECONDS)
                .readTimeout(timeOut, TimeUnit.SECONDS)
                .build();
        builderRequest.url(builder.toString());
        builderRequest.header("Content-Type", "application/json;charset=UTF-8");
        return httpClient.newCall(builderRequest.build());
    }

    /**
     * 全局Post参数放在BODY
     */
    private List<NormalParam> getGeneralNormalParams(String url) {

        // Returns a new empty list on each call, and url is not read.
        List<NormalParam> normalParams = new ArrayList<>();

        return normalParams;
    }


    /**
     * 全局头部参数
     */
    private List<HeaderParam> getGeneralHeaderParams() {

        List<HeaderParam> headerParams = new ArrayList<>();

        // Needs a registered AppUserManager. The token header is added only when the token is
        // non-empty.
        String token = AppUserManager.Instance().getToken();

        headerParams.add(new HeaderParam("deviceId", "Android"));

        if (!StringUtils.isEmpty(token)) {

            headerParams.add(new HeaderParam("token", token));
        }

        // The same fixed number that analytics sends as af_param_3.
        headerParams.add(new HeaderParam("versionCode", String.valueOf(202012080)));

        String language;
        // Same locale rule as the analytics events: the first locale-list entry from Android N on,
        // and the default locale before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = LocaleList.getDefault().get(0).getLanguage();

        } else {
            language = Locale.getDefault().getLanguage();
        }
        headerParams.add(new HeaderParam("locale", language));

        return headerParams;

    }


}
