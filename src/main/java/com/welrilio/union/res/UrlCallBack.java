package com.welrilio.union.res;

import android.net.Uri;

/**
 * Answer of a local image pick: the picture's content uri, or why there is none.
 */
public interface UrlCallBack {

    void onSuccess(Uri uri);

    /**
     * Gets a reason text when no uri can be returned.
     */
    void onFail(String msg);
}
