/*
 * Previews a lock screen as an ordinary activity. The ViewInfo comes from the starting intent's
 * "EXTRA_INFO" extra, and the screen is put in preview mode. Sliding its bar finishes the activity
 * rather than unlocking anything.
 */
package com.bralerix.plugin.activities;

import android.app.Activity;
import android.os.Bundle;

import com.bralerix.plugin.views.lock.LockScreen;
import com.bralerix.plugin.views.widgets.SlideBar;
import com.emoji.ikeyboard.theme.galaxy2.R;

/**
 * Shows the lock screen just set, in preview, with the background of the "EXTRA_INFO" ViewInfo.
 * Sliding the bar closes it.
 */
public class LockerSetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockScreen lockScreen = (LockScreen) getLayoutInflater().inflate(R.layout.lock_screen, null);
        // A missing "EXTRA_INFO" extra gives null here, and setViewInfo then throws when it reads
        // the background, so a starter must always pass one.
        lockScreen.setViewInfo(getIntent().getParcelableExtra("EXTRA_INFO"));
        lockScreen.toPreview(new SlideBar.OnTriggerListener() {
            @Override
            public void onTrigger(int which) {
                finish();
            }
        });
        setContentView(lockScreen);
    }
}
