/* Stand-in for the channel SDK's signed-in user. */
package com.forevernine.notifier;

public class FNLoginUserinfo {

    public String Uid;
    public String Token;

    @Override
    public String toString() {
        return "FNLoginUserinfo{Uid=" + Uid + ", Token=" + Token + "}";
    }
}
