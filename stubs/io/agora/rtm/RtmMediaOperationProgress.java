// Stand-in for the Agora RTM SDK's io.agora.rtm.RtmMediaOperationProgress (only named by a
// listener method; this stand-in moves no media).
package io.agora.rtm;

public class RtmMediaOperationProgress {
}
