/*
 * Checks that UIManager looks up layouts, view ids and colors by name in the app's own package,
 * matching the generated R constants, and returns 0 for a name with no resource.
 */
package com.galratro.core.res;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galratro.shellsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UIManagerTest {

    @Test
    public void resolvesResourcesByNameInTheAppPackage() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.layout.zk_dialog_h5_loading, UIManager.getLayout(context, "zk_dialog_h5_loading"));
        assertEquals(R.id.tv_loading, UIManager.getID(context, "tv_loading"));
        assertEquals(R.color.zk_primary_link, UIManager.getColor(context, "zk_primary_link"));
        assertEquals(0, UIManager.getLayout(context, "no_such_layout"));
    }
}
