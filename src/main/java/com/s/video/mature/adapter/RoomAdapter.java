/*
 * Shows the users of one room as cards in a RecyclerView, built on the generic adapter's list.
 * Each bind fills the price, name with age, status text and icon, a small round avatar and a large
 * rounded one, and either a game icon or the room name. Tapping a card passes that user to the
 * owning RoomActivity to start a call. Tapping the small avatar opens UserDetailActivity with that
 * user's id.
 */
package com.s.video.mature.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvirio.library.application.App;
import com.elvirio.library.listener.NoDoubleClickListener;
import com.elvirio.library.utils.StringUtils;
import com.elvirio.library.utils.Tools;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.s.video.mature.R;
import com.s.video.mature.activity.RoomActivity;
import com.s.video.mature.activity.UserDetailActivity;
import com.s.video.mature.entity.BaseUserInfo;
import com.s.video.mature.entity.RoomInfo;
import com.s.video.mature.entity.RoomUserInfo;

public class RoomAdapter extends GeneralRecyclerAdapter<RoomUserInfo, RoomAdapter.ViewHolder> {
    /**
     * Room shared by every row. Its id chooses blurred avatars, and its name is the label shown
     * for users without a game.
     */
    private RoomInfo roomInfo;
    /**
     * Receives card taps through startCallUser.
     */
    private RoomActivity roomActivity;

    public RoomAdapter(Context context, RoomActivity roomActivity, RoomInfo roomInfo) {
        super(context);
        this.roomInfo = roomInfo;
        this.roomActivity = roomActivity;
    }

    @NonNull
    @Override
    public RoomAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the layout params apply while
        // RecyclerView does the attaching.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_item, parent, false);
        return new RoomAdapter.ViewHolder(view);
    }

    private boolean hasGameValue(String value) {
        // Same rule as in UserDetailActivity: the value must be numeric and not -1, and a
        // non-numeric value makes parseInt throw.
        return !StringUtils.isEmpty(value) && Integer.parseInt(value) != -1;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RoomUserInfo roomUserInfo = super.getItemObj(position);
        BaseUserInfo userInfo = roomUserInfo.getUserInfo();
        holder.perMinCoinsTv.setText(roomUserInfo.getCoinsPerMin() + "/min");
        holder.nameAgeTv.setText(getNameAge(userInfo.getNickName(), userInfo.getAge()));
        holder.onlineStatusTv.setText(roomUserInfo.getStatus() == 0 ? "Available" : roomUserInfo.getStatus() == 1 ? "Offline" : "In Call");
        int userOnlineStatusImgId = roomUserInfo.getStatus() == 0 ? R.mipmap.anchor_list_state_available : roomUserInfo.getStatus() == 1 ? R.mipmap.anchor_list_state_incall : R.mipmap.videochat_list_state_incall;
        // Room id 32 uses blurred crops for both avatars, and every other room uses plain crops.
        // The small avatar is sized 50 and the big one 300.
        String smallAvatar = roomInfo.getId() == 32 ? userInfo.getBlurCropUrl(50) : userInfo.getCropUrl(50);
        initSmallAvatar(smallAvatar, holder.smallAvatarIv, R.drawable.svg_man_circle_avatar_nor);
        holder.onlineStatusTv.setCompoundDrawablesWithIntrinsicBounds(userOnlineStatusImgId, 0, 0, 0);
        String bigAvatar = roomInfo.getId() == 32 ? userInfo.getBlurCropUrl(300) : userInfo.getCropUrl(300);
        initBigAvatar(bigAvatar, holder.bigAvatarIv, R.mipmap.man_avatar);
        // Example: game value 4 shows the image named icon_game_4 and hides the type name, while
        // -1 or an empty value shows the room name. Both visibilities are set on every bind
        // because holders are reused.
        if (hasGameValue(roomUserInfo.getGameValue())) {
            holder.gameIv.setImageResource(Tools.getResourceMipmapIDByName("icon_game_" + roomUserInfo.getGameValue()));
            holder.typeNameTv.setVisibility(View.GONE);
            holder.gameIv.setVisibility(View.VISIBLE);
        } else {
            holder.gameIv.setVisibility(View.GONE);
            holder.typeNameTv.setVisibility(View.VISIBLE);
            holder.typeNameTv.setText(roomInfo.getName());
        }
        // Listeners are set again on each bind and capture roomUserInfo, so a reused holder always
        // acts on the user now bound.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                roomActivity.startCallUser(roomUserInfo);
            }
        });
        holder.smallAvatarIv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Starts from the application context, which is not an activity, so
                // FLAG_ACTIVITY_NEW_TASK is required. UserDetailActivity reads the userId extra in
                // its initViews.
                Intent intent = new Intent(App.mContext, UserDetailActivity.class);
                intent.putExtra("userId", userInfo.getUserId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.mContext.startActivity(intent);
            }
        });
    }

    /**
     * 小头像
     */
    private void initSmallAvatar(String url, ImageView ivAvatar, int defaultImage) {
        // Center crop runs first, then circle crop, so the image fills the view's bounds before it
        // is clipped to a circle.
        RequestOptions requestOptions = new RequestOptions().placeholder(defaultImage).transform(new CenterCrop(), new CircleCrop());
        Glide.with(App.mContext).load(url).apply(requestOptions).into(ivAvatar);
    }

    /**
     * 大图加载
     */
    private void initBigAvatar(String url, ImageView ivAvatar, int defaultImage) {
        // 30 is the corner radius in pixels. It is applied after center crop, so the rounding
        // follows the final bounds.
        RoundedCorners roundedCorners = new RoundedCorners(30);
        RequestOptions requestOptions = new RequestOptions().placeholder(defaultImage)
                .transform(new CenterCrop(), roundedCorners);
        Glide.with(App.mContext).load(url).apply(requestOptions).into(ivAvatar);
    }

    /**
     * Same helper as in UserDetailActivity: "Sam" with age 0 gives "Sam", and a null nickname
     * throws.
     */
    private String getNameAge(String nickName, int age) {
        StringBuffer buffer = new StringBuffer(nickName);
        if (age > 0) {
            buffer.append(", " + age);
        }
        return buffer.toString();
    }

    /**
     * Looks up the card's views once per holder, so binding does not search the view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView onlineStatusTv;
        TextView perMinCoinsTv;
        ImageView smallAvatarIv;
        ImageView bigAvatarIv;
        TextView typeNameTv;
        TextView nameAgeTv;
        ImageView gameIv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            onlineStatusTv = itemView.findViewById(R.id.room_item_online_status_tv);
            perMinCoinsTv = itemView.findViewById(R.id.room_item_per_min_coins_tv);
            smallAvatarIv = itemView.findViewById(R.id.room_item_small_avatar_iv);
            bigAvatarIv = itemView.findViewById(R.id.room_item_big_avatar_iv);
            typeNameTv = itemView.findViewById(R.id.room_item_type_name_tv);
            nameAgeTv = itemView.findViewById(R.id.room_item_name_age_tv);
            gameIv = itemView.findViewById(R.id.room_item_game_iv);
        }
    }
}
