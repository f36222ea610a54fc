/* Stand-in for the channel SDK's helpers: reads the host app's meta-data. */
package com.forevernine.util;

import android.app.ActivityThread;
import android.os.Bundle;

public class FNUtils {

    public static String getApplicationMetaData(String key) {
        Bundle metaData = ActivityThread.currentApplication().getApplicationInfo().metaData;
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? null : value.toString();
    }
}
