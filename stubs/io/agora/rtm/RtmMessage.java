// Stand-in for the Agora RTM SDK's io.agora.rtm.RtmMessage: a peer message as the app reads it.
package io.agora.rtm;

public interface RtmMessage {
    String getText();
}
