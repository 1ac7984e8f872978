// Stand-in for the Agora RTM SDK's io.agora.rtm.RtmClient (the called members only), backed by an
// in-process switchboard: clients of one JVM log in under a user id and can then invite each
// other (RtmCallManager). Each createInstance makes a new client, so a second one plays the peer.
// A token is valid for the user it names: the backend stand-in issues "rtm-<userId>-<uuid>", and
// any other fails the login (LOGIN_ERR_NOT_AUTHORIZED). Callbacks come on one background thread,
// in order, as the SDK's do.
package io.agora.rtm;

import android.content.Context;

import io.agora.rtm.jni.LOGIN_ERR_CODE;

import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RtmClient {

    /** Logged-in clients by user id. */
    private static final Map<String, RtmClient> USERS = new HashMap<>();
    static final Executor CALLBACKS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rtm-callbacks");
        t.setDaemon(true);
        return t;
    });

    private final RtmClientListener listener;
    private final RtmCallManager callManager = new RtmCallManager(this);
    String userId;
    private boolean released;
    private String logFile;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) {
        return new RtmClient(listener);
    }

    public void login(String token, String userId, ResultCallback<Void> callback) {
        synchronized (RtmClient.class) {
            LOGIN_ERR_CODE error = released ? LOGIN_ERR_CODE.LOGIN_ERR_NOT_INITIALIZED
                    : this.userId != null ? LOGIN_ERR_CODE.LOGIN_ERR_ALREADY_LOGGED_IN
                    : token == null || token.isEmpty() ? LOGIN_ERR_CODE.LOGIN_ERR_INVALID_TOKEN
                    : userId == null || userId.isEmpty() ? LOGIN_ERR_CODE.LOGIN_ERR_INVALID_ARGUMENT
                    : !token.startsWith("rtm-" + userId + "-") ? LOGIN_ERR_CODE.LOGIN_ERR_NOT_AUTHORIZED : null;
            if (error != null) {
                fail(callback, error.swigValue(), error.name());
                return;
            }
            this.userId = userId;
            USERS.put(userId, this);
            log("login " + userId);
            if (listener != null) {
                // connecting (login started), then connected (login succeeded)
                CALLBACKS.execute(() -> listener.onConnectionStateChanged(2, 1));
                CALLBACKS.execute(() -> listener.onConnectionStateChanged(3, 2));
            }
            succeed(callback);
        }
    }

    /** Logs out; the other side of this client's pending invitations hears they failed. */
    public void logout(ResultCallback<Void> callback) {
        synchronized (RtmClient.class) {
            if (userId != null) {
                USERS.remove(userId, this);
                RtmCallManager.dropInvitationsOf(this);
                log("logout " + userId);
                userId = null;
            }
            succeed(callback);
        }
    }

    /** After release the client logs in no more. */
    public void release() {
        logout(null);
        released = true;
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }

    public int setLogFile(String filePath) {
        logFile = filePath;
        return 0;
    }

    static RtmClient loggedIn(String userId) {
        return USERS.get(userId);
    }

    static void succeed(ResultCallback<Void> callback) {
        if (callback != null) {
            CALLBACKS.execute(() -> callback.onSuccess(null));
        }
    }

    static void fail(ResultCallback<Void> callback, int code, String description) {
        if (callback != null) {
            CALLBACKS.execute(() -> callback.onFailure(new ErrorInfo(code, description)));
        }
    }

    private void log(String line) {
        if (logFile != null) {
            try (FileWriter w = new FileWriter(logFile, true)) {
                w.write(line + "\n");
            } catch (Exception ignored) {
                // a log that can't be written is skipped, as the SDK does
            }
        }
    }
}
