/*
 * Makes the promotion page the whole content view and ties it to the activity's lifecycle: resume
 * and pause are passed on to the page, and the page's own back action finishes the activity. The
 * system back key first closes the wallpaper-setting overlay when it is shown, so leaving then
 * takes a second press.
 */
package com.bralerix.plugin.activities;

import android.app.Activity;
import android.os.Bundle;

import com.bralerix.plugin.views.lock.BaseView;
import com.bralerix.plugin.views.lock.PromotionAllView;
import com.bralerix.plugin.views.lock.ViewInfo;
import com.emoji.ikeyboard.theme.galaxy2.R;

/**
 * The launcher activity. It shows the promotion page with the theme's wallpaper "locker".
 */
public class PromotionActivity extends Activity implements BaseView.ActionListener {

    private PromotionAllView mPromotionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPromotionView = (PromotionAllView) getLayoutInflater().inflate(R.layout.promotion_all, null);
        // "PROMOTION_PAGE_ALL" is the page name the page's events are tracked under, and "locker"
        // is the drawable name used as its background.
        mPromotionView.setViewInfo(new ViewInfo("PROMOTION_PAGE_ALL", "locker"));
        mPromotionView.setActionListener(this);
        setContentView(mPromotionView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPromotionView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPromotionView.onPause();
    }

    @Override
    public void onBackPressed() {
        if (mPromotionView.isShowOverlay()) {
            mPromotionView.hideWallpaperSettingOverlay();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPress() {
        finish();
    }
}
