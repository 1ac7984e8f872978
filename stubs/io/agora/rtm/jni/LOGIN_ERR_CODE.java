// Stand-in for the Agora RTM SDK's io.agora.rtm.jni.LOGIN_ERR_CODE: login error codes, read
// through swigValue(); RtmClient.login fails with these.
package io.agora.rtm.jni;

public enum LOGIN_ERR_CODE {
    LOGIN_ERR_OK,
    LOGIN_ERR_REJECTED,
    LOGIN_ERR_INVALID_ARGUMENT,
    LOGIN_ERR_INVALID_APP_ID,
    LOGIN_ERR_INVALID_TOKEN,
    LOGIN_ERR_TOKEN_EXPIRED,
    LOGIN_ERR_NOT_AUTHORIZED,
    LOGIN_ERR_ALREADY_LOGGED_IN,
    LOGIN_ERR_TIMEOUT,
    LOGIN_ERR_TOO_OFTEN,
    LOGIN_ERR_NOT_INITIALIZED;

    public int swigValue() {
        return ordinal();
    }
}
