package com.zk.chameleon.channel.ad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Async;

@RunWith(RobolectricTestRunner.class)
public class ZKAdManagerTest {

    private final List<String> events = new ArrayList<>();

    private final ZKAdListener listener = new ZKAdListener() {
        @Override
        public void onAdReady() {
            events.add("ready");
        }

        @Override
        public void onAdLoadFailed(String msg) {
            events.add("loadFailed " + msg);
        }

        @Override
        public void onAdShow() {
            events.add("show");
        }

        @Override
        public void onAdClick() {
            events.add("click");
        }

        @Override
        public void onAdRewarded(double amount) {
            events.add("reward " + amount);
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }

        @Override
        public void onAdShowError(String msg) {
            events.add("showError " + msg);
        }
    };

    @Test
    public void rewardVideoShowsAfterReadyAndIsReleased() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ZKChannelInterface makes a new manager for each call, as here.
        new ZKAdManager().initAd(activity, listener);
        Async.await("ad SDK ready", () -> events.contains("ready"));

        new ZKAdManager().adShow(activity);
        Async.await("ad closed", () -> events.contains("close"));
        assertEquals(Arrays.asList("ready", "show", "reward 10.0", "close"), events);

        ZKAdManager.class.getDeclaredMethod("releaseAd").invoke(new ZKAdManager());
    }
}
