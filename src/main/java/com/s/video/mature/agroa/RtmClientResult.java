/*
 * Base listener for the RTM client. Subclasses must supply connection-state and message handling.
 * Image, file, media-progress and peer-online callbacks get default implementations that only log,
 * so a subclass overrides them only when it needs them.
 */
package com.s.video.mature.agroa;

import com.elvirio.library.utils.UIHelper;

import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import java.util.Map;

public abstract class RtmClientResult implements RtmClientListener {

    // 连接状态回调
    @Override
    public abstract void onConnectionStateChanged(int state, int reason);

    // 消息接收回调
    @Override
    public abstract void onMessageReceived(RtmMessage message, String peerId);

    /**
     * Logs only; the message and peerId are ignored.
     */
    @Override
    public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String peerId) {
        UIHelper.log("agora-->Rtm-->onImageMessageReceivedFromPeer");
    }

    @Override
    public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String peerId) {
        UIHelper.log("agora-->Rtm-->onFileMessageReceivedFromPeer");
    }

    /**
     * Upload and download progress are logged without the progress values or request id.
     */
    @Override
    public void onMediaUploadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long requestId) {
        UIHelper.log("agora-->Rtm-->onMediaUploadingProgress");
    }

    @Override
    public void onMediaDownloadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long requestId) {
        UIHelper.log("agora-->Rtm-->onMediaDownloadingProgress");
    }

    /**
     * The map of peer ids to status values is ignored; only the callback name is logged.
     */
    @Override
    public void onPeersOnlineStatusChanged(Map<String, Integer> map) {
        UIHelper.log("agora-->Rtm-->onPeersOnlineStatusChanged");
    }
}
