/*
 * A shared singleton holds the ImageLoader and the result callback, and ISListActivity reads both
 * back through getInstance. Both must be set before toListActivity starts the list, because the
 * list calls them for drawing rows and for its result.
 */
package com.welrilio.library.imgsel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welrilio.library.imgsel.common.ImageLoader;
import com.welrilio.library.imgsel.config.ISListConfig;
import com.welrilio.library.imgsel.ui.ISListActivity;

import java.util.ArrayList;

/**
 * Opens the image list and hands the chosen paths to the callback (an empty list when the user
 * leaves without choosing).
 */
public class ISNav {

    public interface imageSelectCallBack {
        void callBack(ArrayList<String> result);
    }

    private static ISNav instance;
    private ImageLoader imageLoader;
    private imageSelectCallBack callBack;

    public static ISNav getInstance() {
        if (instance == null) {
            synchronized (ISNav.class) {
                if (instance == null) {
                    instance = new ISNav();
                }
            }
        }
        return instance;
    }

    public void init(ImageLoader loader, Context context) {
        this.imageLoader = loader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Returns this so the call can be chained with toListActivity. A later call replaces the
     * earlier callback, because all lists share one.
     */
    public ISNav setCallBack(imageSelectCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public imageSelectCallBack getCallBack() {
        return callBack;
    }

    public void toListActivity(Activity activity, ISListConfig config, int requestCode) {
        Intent intent = new Intent(activity, ISListActivity.class);
        // The config travels as a Serializable extra. The chosen paths come back through the
        // callback, not through a result intent for this request code.
        intent.putExtra(ISListActivity.INTENT_CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }
}
