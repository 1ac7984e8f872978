/*
 * Shows a list of RoomInfo items as cards built from video_list_item1. Each card's background is
 * chosen by the room id, and tapping a card opens RoomActivity with that RoomInfo as an extra.
 * Items come from the parent adapter through getItemObj, and the holder caches the two text views
 * so binding only sets values.
 */
package com.s.video.mature.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvirio.library.application.App;
import com.elvirio.library.listener.NoDoubleClickListener;
import com.s.video.mature.R;
import com.s.video.mature.activity.RoomActivity;
import com.s.video.mature.entity.RoomInfo;
import com.s.video.mature.utils.Tools;

/**
 * 房间列表适配器
 */
public class RoomListAdapter extends GeneralRecyclerAdapter<RoomInfo, RoomListAdapter.ViewHolder> {

    public RoomListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RoomListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item1, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RoomListAdapter.ViewHolder holder, int position) {
        final RoomInfo roomInfo = super.getItemObj(position);
        // The drawable is found by building its name from the room id, so a room with id 3 uses
        // the mipmap named icon_room_type_3.
        int drawableId = Tools.getResourceMipmapIDByName("icon_room_type_" + roomInfo.getId());
        holder.itemView.setBackgroundResource(drawableId);
        holder.nameTv.setText(roomInfo.getName());
        // The text is "Over " followed by the coin value, so coins 100 reads "Over 100".
        holder.coinsTv.setText("Over " + roomInfo.getCoins());
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The activity is started from App.mContext rather than from the row's Activity,
                // which is why NEW_TASK is set on the next line.
                Intent intent = new Intent(App.mContext, RoomActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The whole RoomInfo is passed as one extra, so it has to be Parcelable or
                // Serializable for putExtra to accept it.
                intent.putExtra("roomInfo", roomInfo);
                App.mContext.startActivity(intent);
            }
        });
    }

    /**
     * Looks up the two text views once per inflated row, so rebinding on scroll does no view
     * search.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView coinsTv;
        TextView nameTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            coinsTv = itemView.findViewById(R.id.video_list_item_coins_tv);
            nameTv = itemView.findViewById(R.id.video_list_item_name_tv);
        }
    }

}
