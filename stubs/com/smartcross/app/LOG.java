// Stand-in for the smartcross library's logger.
package com.smartcross.app;

import android.util.Log;

public class LOG {

    public static void e(Object msg) {
        Log.e("LOG", String.valueOf(msg));
    }
}
