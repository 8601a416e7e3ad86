/*
 * Runs the same checks on two link screens that share a simple name, one in this package and one
 * in com.zk.chameleon.ui.h5. Each is started with a link_url extra, must load that URL in its
 * zk_new_open_link WebView, and finishes when zk_linke_back is clicked.
 */
package com.galratro.newui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.SignedIn.click;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.galratro.core.res.UIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenLinkActivityTest {

    @Test
    public void bothScreensLoadTheLinkAndCloseOnBack() {
        // The second class is written with its full name because both are called OpenLinkActivity.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(OpenLinkActivity.class,
                com.zk.chameleon.ui.h5.OpenLinkActivity.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("link_url", "https://h5.sdk-service.example/news.html");
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            WebView page = activity.findViewById(UIManager.getID(activity, "zk_new_open_link"));
            assertEquals("https://h5.sdk-service.example/news.html", shadowOf(page).getLastLoadedUrl());
            click(activity, "zk_linke_back");
            assertTrue(activity.isFinishing());
        }
    }
}
