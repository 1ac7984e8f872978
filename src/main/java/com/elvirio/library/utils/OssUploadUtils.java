package com.elvirio.library.utils;

import android.net.Uri;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.elvirio.library.application.App;

import java.util.List;
import java.util.UUID;

/**
 * Puts local images into the OSS bucket, one object each, on a background thread. Every position
 * of the list is called back once, in order, with the object's URL: an http(s) URL is handed back
 * as it is, and an empty or failed one is called back with "". The endpoint is the "ossEndpoint"
 * preference (the bucket's own domain), as the backend is "domainName".
 */
public abstract class OssUploadUtils {

    private static final String BUCKET_NAME = "meet";
    private static final String ACCESS_KEY_ID = "OSS_ACCESS_KEY_ID_PLACEHOLDER";
    private static final String ACCESS_KEY_SECRET = "OSS_ACCESS_KEY_SECRET_PLACEHOLDER";

    /**
     * Runs on the upload thread, not the UI thread.
     */
    public abstract void uploadCallback(String netWorkUrl, int position);

    public void uploadImgPath(List<String> imgPaths) {
        upload(imgPaths);
    }

    public void uploadImgUri(List<Uri> imgUris) {
        upload(imgUris);
    }

    private void upload(final List<?> sources) {
        new Thread(() -> {
            String endpoint = Tools.getDataParam("ossEndpoint", "http://oss.appserver.example");
            OSSClient oss = null;
            try {
                // An endpoint given by IP address is reached path-style, and the SDK sends this as
                // its Host header.
                ClientConfiguration conf = new ClientConfiguration();
                conf.setIpWithHeader(Uri.parse(endpoint).getAuthority());
                oss = new OSSClient(App.mContext, endpoint, new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET), conf);
            } catch (Exception e) {
                UIHelper.log("OSS初始化失败:" + e.getMessage());
            }
            for (int i = 0; i < sources.size(); i++) {
                uploadCallback(putObject(oss, endpoint, sources.get(i)), i);
            }
        }).start();
    }

    private String putObject(OSSClient oss, String endpoint, Object source) {
        String text = source == null ? null : source.toString();
        if (StringUtils.isEmpty(text)) {
            return "";
        }
        if (text.startsWith("http://") || text.startsWith("https://")) {
            return text;
        }
        if (oss == null) {
            return "";
        }
        // The object keeps the source's extension, ".jpg" when it has none.
        int dot = text.lastIndexOf('.');
        String extension = dot > text.lastIndexOf('/') ? text.substring(dot) : ".jpg";
        String objectKey = "meet/img/" + UUID.randomUUID() + extension;
        try {
            PutObjectRequest request = source instanceof Uri
                    ? new PutObjectRequest(BUCKET_NAME, objectKey, (Uri) source)
                    : new PutObjectRequest(BUCKET_NAME, objectKey, text);
            oss.putObject(request);
            // The endpoint is the bucket's own domain, so the object is served at endpoint/key.
            return (endpoint.endsWith("/") ? endpoint : endpoint + "/") + objectKey;
        } catch (Exception e) {
            UIHelper.log("OSS上传失败:" + e.getMessage());
            return "";
        }
    }
}
