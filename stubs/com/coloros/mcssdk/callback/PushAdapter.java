// Stand-in for the OPPO push SDK's PushAdapter: the push service's answers, doing nothing until
// overridden.
package com.coloros.mcssdk.callback;

public class PushAdapter {
    public void onRegister(int code, String registerId) {
    }
}
