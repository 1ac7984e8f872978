// Stand-in for the Agora RTM SDK's io.agora.rtm.RtmFileMessage (only named by a listener method).
package io.agora.rtm;

public interface RtmFileMessage extends RtmMessage {
}
