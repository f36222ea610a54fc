/*
 * Declares every answer the platform gives the game: init, logout and exit notices, plus success
 * or failure of login, account switch and pay.
 */
package com.torvato.open.interfaces;

import android.os.Bundle;

/** The game's callback, handed to the platform through {@code beforeInit}: every answer goes back through it. */
public interface TorvatoCallback {

    void onInitSuccess();

    void onLoginSuccess(Bundle data);

    void onLoginFail(String msg);

    void onSwitchSuccess(Bundle data);

    void onSwitchFail(String msg);

    void onLogoutSuccess();

    void onExitGame();

    void onPaySuccess(Bundle data);

    void onPayFail(String msg);
}
