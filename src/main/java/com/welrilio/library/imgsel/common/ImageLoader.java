package com.welrilio.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads the pictures the image list shows; the list pauses it while flinging.
 */
public interface ImageLoader {

    void displayImage(Context context, String path, ImageView imageView);

    /**
     * Called when a fling starts.
     */
    void pauseDisplayImage(Context context);

    /**
     * Called when scrolling slows to a touch scroll or stops.
     */
    void resumeDisplayImage(Context context);
}
