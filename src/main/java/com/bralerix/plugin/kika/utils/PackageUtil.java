/*
 * Builds the store-page address for a package and opens any url with a view intent.
 */
package com.bralerix.plugin.kika.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PackageUtil {

    /**
     * The package's store page.
     */
    public static String getPromotionUrl(String packageName) {
        // The name is appended as given, without encoding. For "com.kika.wallpaper" this yields
        // the address the tests check.
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    /**
     * Opens the url in the store app, or in a browser where there is none.
     */
    public static void gotoGP(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // This flag is required because context may be the application rather than an activity. If
        // no app handles the url, startActivity throws ActivityNotFoundException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
