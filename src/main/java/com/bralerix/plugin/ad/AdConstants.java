/*
 * Each unit's ordinal indexes AdManager's id array, so the order of units matters there.
 */
package com.bralerix.plugin.ad;

public class AdConstants {

    public enum AdUnit {
        Banner_locker
    }
}
