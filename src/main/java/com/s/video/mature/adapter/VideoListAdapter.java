package com.s.video.mature.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvirio.library.application.App;
import com.elvirio.library.listener.NoDoubleClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.s.video.mature.R;
import com.s.video.mature.entity.AnchorUserInfo;
import com.s.video.mature.entity.BaseUserInfo;
import com.s.video.mature.fragment.VideoListFragment;

import java.util.Locale;

/**
 * 主播列表适配器
 */
public class VideoListAdapter extends GeneralRecyclerAdapter<AnchorUserInfo, VideoListAdapter.ViewHolder> {

    /**
     * Set once in the constructor; it is the only receiver of taps on the call view.
     */
    private VideoListFragment videoListFragment;

    public VideoListAdapter(Context context, VideoListFragment videoListFragment) {
        super(context);
        this.videoListFragment = videoListFragment;
    }

    @NonNull
    @Override
    public VideoListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoListAdapter.ViewHolder holder, int position) {
        AnchorUserInfo anchorUserInfo = super.getItemObj(position);
        // Declared final so both anonymous click listeners below can capture the same user.
        final BaseUserInfo userInfo = anchorUserInfo.getUserInfo();
        // Gives "Anna, 24" for age 24, and just "Anna" when age is 0 or less.
        String nameAge = getNameAge(userInfo.getNickName(), userInfo.getAge());
        holder.nameAgeTv.setText(nameAge);
        // Text and icon come from the same flag: true shows "Available" with the available icon,
        // false shows "In Call" with the in-call icon.
        holder.onlineStatusTv.setText(anchorUserInfo.isOnlineStatus() ? "Available" : "In Call");
        int onlineStatusDrawableID = anchorUserInfo.isOnlineStatus() ? R.mipmap.anchor_list_state_available : R.mipmap.anchor_list_state_incall;
        // The small and large avatars ask the same user for different crop URLs (50 and 200), and
        // each has its own placeholder shown while loading.
        initSmallAvatar(userInfo.getCropUrl(50), holder.smallAvatarIv, R.drawable.svg_man_circle_avatar_nor);
        // The icon is drawn left of the status text; the three zeros leave top, right and bottom
        // empty.
        holder.onlineStatusTv.setCompoundDrawablesWithIntrinsicBounds(onlineStatusDrawableID, 0, 0, 0);
        initBigAvatar(userInfo.getCropUrl(200), holder.bigAvatarIv, R.mipmap.man_avatar);
        holder.callView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Calling is handed back to the fragment, so the call flow lives outside the
                // adapter.
                videoListFragment.startCallUser(userInfo);
            }
        });
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Uri callUri = Uri.parse("meet://" + App.mContext.getApplicationInfo().processName).buildUpon()
                        .appendPath("PushCall").appendPath("params".toLowerCase(Locale.US))
                        .appendQueryParameter("userId", userInfo.getUserId())
                        .appendQueryParameter("avatarUrl", userInfo.getAvatar())
                        .appendQueryParameter("nickName", userInfo.getNickName())
                        .appendQueryParameter("gender", String.valueOf(userInfo.getGender()))
                        .appendQueryParameter("countryName", userInfo.getCountryName())
                        .appendQueryParameter("age", String.valueOf(userInfo.getAge()))
                        .build();
                // ACTION_VIEW lets whichever component handles this scheme and host open the link.
                // NEW_TASK is required because the intent is started from App.mContext instead of
                // an Activity.
                Intent intent = new Intent(Intent.ACTION_VIEW, callUri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.mContext.startActivity(intent);
            }
        });
    }

    /**
     * Caches the five child views of a row so binding only sets values and listeners.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView onlineStatusTv;
        ImageView smallAvatarIv;
        ImageView bigAvatarIv;
        TextView nameAgeTv;
        View callView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            onlineStatusTv = itemView.findViewById(R.id.video_list_item_online_status_tv);
            smallAvatarIv = itemView.findViewById(R.id.video_list_item_small_avatar_iv);
            bigAvatarIv = itemView.findViewById(R.id.video_list_item_big_avatar_iv);
            nameAgeTv = itemView.findViewById(R.id.video_list_item_name_age_tv);
            callView = itemView.findViewById(R.id.video_list_item_call_view);
        }
    }

    /**
     * CenterCrop runs first to fill the view, then CircleCrop clips the result to a circle. Glide
     * applies the transforms in this order.
     */
    private void initSmallAvatar(String url, ImageView iv, int defaultImageId) {
        RequestOptions options = new RequestOptions().placeholder(defaultImageId);
        options = options.transform(new CenterCrop(), new CircleCrop());
        Glide.with(App.mContext).load(url).apply(options).into(iv);
    }

    private void initBigAvatar(String url, ImageView iv, int defaultImageId) {
        // Glide's RoundedCorners radius is in pixels, so the large avatar gets 30-pixel corners
        // after being centre-cropped.
        RoundedCorners roundedCorners = new RoundedCorners(30);
        RequestOptions options = new RequestOptions().placeholder(defaultImageId);
        options = options.transform(new CenterCrop(), roundedCorners);
        Glide.with(App.mContext).load(url).apply(options).into(iv);
    }

    /**
     * Treats age 0 or below as unknown and leaves it out, so ("Anna", 0) gives "Anna" and ("Anna",
     * 24) gives "Anna, 24".
     */
    private String getNameAge(String nickName, int age) {
        StringBuffer nameAgeBuff = new StringBuffer(nickName);
        if (age > 0) {
            nameAgeBuff.append(", " + age);
        }
        return nameAgeBuff.toString();
    }

}
