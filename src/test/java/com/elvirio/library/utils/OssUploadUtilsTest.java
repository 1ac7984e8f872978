package com.elvirio.library.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.s.video.mature.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Storage;

@RunWith(RobolectricTestRunner.class)
public class OssUploadUtilsTest {

    @Test
    public void everyPositionIsCalledBackInOrderOffTheMainThread() throws Exception {
        Storage storage = Storage.start();
        Tools.updateDataSp("ossEndpoint", storage.url());
        File photo = new File(SDCard.getCachePath(), "a.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        List<String> calls = new ArrayList<>();
        // Callbacks can come from worker threads, so the list is only changed under its own lock.
        new OssUploadUtils() {
            @Override
            public void uploadCallback(String netWorkUrl, int position) {
                synchronized (calls) {
                    calls.add(position + (Looper.myLooper() == Looper.getMainLooper() ? " main " : " ") + netWorkUrl);
                }
            }
        }.uploadImgPath(Arrays.asList(photo.getPath(), "https://cdn.example/b.png", "", "/no/such/c.png"));

        // waitFor checks up to 200 times, each time advancing the main looper by 100 ms and
        // sleeping 25 ms.
        assertTrue(Host.waitFor(() -> calls.size() == 4));
        // The local file is stored under /meet/img/ with a 36-character hex-and-dash name and
        // keeps its .png extension. Dropping the leading "0 " from the entry gives the URL used to
        // fetch the stored bytes.
        assertTrue(calls.get(0).matches("0 " + storage.url() + "/meet/img/[-0-9a-f]{36}\\.png"));
        assertArrayEquals(new byte[]{1, 2, 3}, storage.object(calls.get(0).substring(2)));
        // The https URL is passed back unchanged. The empty path and the missing file are both
        // called back with an empty URL at their own positions.
        assertEquals(Arrays.asList("1 https://cdn.example/b.png", "2 ", "3 "), calls.subList(1, 4));
        storage.stop();
    }
}
