// Stand-in for Firebase Instance ID (InstanceIdResult).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
