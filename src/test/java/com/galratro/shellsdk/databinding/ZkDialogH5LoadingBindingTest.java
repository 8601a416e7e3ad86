/*
 * Checks the generated binding for the H5 loading dialog: inflated without a parent, its root is
 * the llDialog field, and both the progress bar and the loading text are bound.
 */
package com.galratro.shellsdk.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZkDialogH5LoadingBindingTest {

    @Test
    public void inflatesTheLoadingLayoutAndBindsItsViews() {
        ZkDialogH5LoadingBinding binding =
                ZkDialogH5LoadingBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()));
        assertSame(binding.getRoot(), binding.llDialog);
        assertNotNull(binding.pbProgressBar);
        assertNotNull(binding.tvLoading);
    }
}
