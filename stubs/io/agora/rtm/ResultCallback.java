// Stand-in for the Agora RTM SDK's io.agora.rtm.ResultCallback: the answer to an RTM call.
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
