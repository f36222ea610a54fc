/* Stand-in for the channel SDK's lifecycle receiver: it logs each event that it gets. */
package com.forevernine;

import android.content.Intent;
import android.util.Log;

import java.util.Arrays;

public class FNLifecycleBroadcast {

    private static final FNLifecycleBroadcast INSTANCE = new FNLifecycleBroadcast();

    public static FNLifecycleBroadcast getInstance() {
        return INSTANCE;
    }

    public void onLifecycleActivityRestart() {
        Log.i(FNSdk.TAG, "onLifecycleActivityRestart");
    }

    public void onLifecycleLaunchActivityDestroy() {
        Log.i(FNSdk.TAG, "onLifecycleLaunchActivityDestroy");
    }

    public void onLifecycleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(FNSdk.TAG, "onLifecycleActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(FNSdk.TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions));
    }

    public void onLifecycleActivityNewIntent(Intent intent) {
        Log.i(FNSdk.TAG, "onLifecycleActivityNewIntent " + intent);
    }
}
