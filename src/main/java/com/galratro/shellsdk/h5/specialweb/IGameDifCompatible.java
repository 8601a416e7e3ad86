/*
 * Contract for deciding whether, and with what, a game page's requests are answered locally.
 */
package com.galratro.shellsdk.h5.specialweb;

import android.app.Activity;

public interface IGameDifCompatible {
    boolean canLoadLocal();
    String getLocalResourceResponse(String url);
    ResourceResponse getLocalResResponse(String gameUrl,String requestUrl);

    @Deprecated
    String transferGameUrl(Activity activity , String url);
}
