package com.s.video.mature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.s.video.mature.Host;
import com.s.video.mature.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {

    @Test
    public void roomAvatarOpensTheProfileWhoseCallButtonCallsThatUser() {
        Backend backend = Host.backend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity room = RoomActivityTest.openRoom("anna", 1);
        RecyclerView users = room.findViewById(R.id.general_refresh_x_recycler_view);
        Host.waitFor(() -> users.findViewHolderForAdapterPosition(1) != null);
        users.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.room_item_small_avatar_iv).performClick();
        Activity detail = Host.next();
        ImageView avatar = detail.findViewById(R.id.activity_user_detail_avatar_iv);
        // the avatar from the backend's image address replaces the placeholder shape
        assertTrue(Host.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable));
        assertEquals("== UserDetailActivity\n   Maria, 41\n   United States\n   Available\n   80/min\n   Ludo King\n   Sugar\n   Call",
                Host.show(detail));

        Host.tap(detail, R.id.activity_user_detail_call_view);
        Uri call = Host.nextIntent().getData();
        assertEquals("/VideoCall/params", call.getPath());
        assertEquals("10002", call.getQueryParameter("userId"));
        assertEquals("Maria", call.getQueryParameter("nickName"));
        assertTrue(detail.isFinishing());
        backend.stop();
    }
}
