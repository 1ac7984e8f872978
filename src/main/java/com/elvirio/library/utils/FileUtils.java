package com.elvirio.library.utils;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.elvirio.library.entity.MediaInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a Uri that has no file path (a document or another app's content) into a local file.
 */
public class FileUtils {

    /**
     * Copies the Uri's content into the cache's meet/file folder and returns that copy's path; null
     * when the content can't be read.
     */
    public static MediaInfo getFilePath(Context context, Uri uri) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File folder = new File(SDCard.getCachePath(), "/meet/file/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, System.currentTimeMillis() + (extension == null ? "" : "." + extension));
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        } catch (Exception e) {
            UIHelper.log(e.getMessage());
            file.delete();
            return null;
        }
        return new MediaInfo(file.getAbsolutePath());
    }
}
