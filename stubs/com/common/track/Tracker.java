// Stand-in for the analytics library: it logs each event instead of sending it.
package com.common.track;

import android.content.Context;
import android.util.Log;

public class Tracker {

    public static void onEvent(Context context, String category, String action) {
        Log.i("Tracker", category + " " + action);
    }
}
