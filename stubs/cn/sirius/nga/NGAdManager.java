/*
 * Stand-in for the object cn.sirius.nga.NGAdSdk.getAdManager() returns in the 9game ad SDK (its
 * class is not named by the code): it makes the ad loader for an activity.
 */
package cn.sirius.nga;

import android.app.Activity;

import cn.sirius.nga.ad.NGAdBase;

public class NGAdManager {

    public NGAdBase createAdNative(Activity activity) {
        return new NGAdBase(activity);
    }
}
