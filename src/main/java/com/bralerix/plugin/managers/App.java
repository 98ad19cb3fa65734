/*
 * Holds the application context in a static field for code that has no context of its own. It also
 * listens for the screen turning off, so it can lock through the one shared LockConfig.locker.
 */
package com.bralerix.plugin.managers;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.kikatech.theme.LockConfig;

/**
 * The application. While the locker is enabled, the lock screen is shown when the screen goes off.
 */
public class App extends Application {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getContext works for everything created afterwards; before
        // onCreate it returns null.
        sContext = this;
        // Android delivers ACTION_SCREEN_OFF only to receivers registered at runtime, so this
        // receiver is registered here. It reads the enabled flag afresh on every broadcast.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (LockConfig.isLockerEnabled()) {
                    LockConfig.locker.lock();
                }
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }
}
