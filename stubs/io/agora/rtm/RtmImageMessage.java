// Stand-in for the Agora RTM SDK's io.agora.rtm.RtmImageMessage (only named by a listener method).
package io.agora.rtm;

public interface RtmImageMessage extends RtmMessage {
}
