/*
 * Receives a login check's result: success with data, a switch, or failure.
 */
package com.torvato.sdk.m.interfaces;

import android.os.Bundle;

public interface MLoginCallback {

    void onSuccess(Bundle data);

    void onSwitch();

    void onFail(String failStr);
}
