/*
 * An immutable pair of page name and background name that can travel in an Intent as a Parcelable.
 * This is how the promotion page hands the chosen background to LockerSetActivity.
 */
package com.bralerix.plugin.views.lock;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a page shows: its name (reported with its events) and its background, a drawable's name.
 */
public class ViewInfo implements Parcelable {

    private final String page;
    private final String background;

    public ViewInfo(String page, String background) {
        this.page = page;
        this.background = background;
    }

    public String getPage() {
        return page;
    }

    public String getBackground() {
        return background;
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds page first, then background, and createFromParcel must read them in
        // that same order.
        dest.writeString(page);
        dest.writeString(background);
    }

    public static final Creator<ViewInfo> CREATOR = new Creator<ViewInfo>() {
        @Override
        public ViewInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readString becomes page and the
            // second becomes background. Null strings survive the round trip.
            return new ViewInfo(in.readString(), in.readString());
        }

        @Override
        public ViewInfo[] newArray(int size) {
            return new ViewInfo[size];
        }
    };
}
