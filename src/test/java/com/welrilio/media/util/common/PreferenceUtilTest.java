/*
 * Checks PreferenceUtil.putSet on the Robolectric app's preferences. Removing from a set that was
 * never stored leaves the key absent, so getSet returns null rather than an empty set. Adds build
 * up a set, and a removal drops only the named member.
 */
package com.welrilio.media.util.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {

    @Test
    public void putSetAddsAndRemovesAndIgnoresRemovalFromAMissingSet() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtil.putSet(context, "set-missing", "a", false);
        assertNull(PreferenceUtil.getSet(context, "set-missing"));

        PreferenceUtil.putSet(context, "set-rules", "a", true);
        PreferenceUtil.putSet(context, "set-rules", "b", true);
        // Add "a", add "b", then remove "a", which leaves exactly {"b"}.
        PreferenceUtil.putSet(context, "set-rules", "a", false);
        assertEquals(Collections.singleton("b"), PreferenceUtil.getSet(context, "set-rules"));
    }
}
