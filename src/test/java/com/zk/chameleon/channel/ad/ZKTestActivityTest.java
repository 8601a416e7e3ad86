/*
 * Robolectric tests of the ad integration. One drives ZKTestActivity's ad_test button before and
 * after the ad SDK reports ready, then registers the test listener through
 * ZKChannelInterface.initAd and checks the exact order of its callbacks. The other reads the
 * configuration that initAd handed to NGAdSdk and checks that it grants none of location, phone
 * state or alist. Each listener callback appends one string to events, so a test can compare whole
 * sequences.
 */
package com.zk.chameleon.channel.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.sirius.nga.NGAdSdk;
import cn.sirius.nga.config.NGAdConfig;
import cn.sirius.nga.config.NGCustomController;

import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.xg.ni.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Async;

@RunWith(RobolectricTestRunner.class)
public class ZKTestActivityTest {

    /**
     * Callbacks are kept in arrival order with any value appended to the name, so a reward of 10
     * becomes "reward 10.0" because a double prints with its decimal.
     */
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
    public void buttonShowsRewardVideoOnlyOnceReady() {
        ZKTestActivity activity = Robolectric.buildActivity(ZKTestActivity.class).create().get();
        assertFalse(activity.isReady);
        activity.findViewById(R.id.ad_test).performClick();
        Async.await("ad SDK ready", () -> activity.isReady);
        // Even after the SDK is ready, the click made before it must not have shown an ad, so no
        // onAdShown line may be logged under ZKAdManager.
        assertFalse(ShadowLog.getLogsForTag("ZKAdManager").stream().anyMatch(l -> l.msg.equals("onAdShown")));

        // The ad manager keeps the latest initAd's listener for every ad: the game's listener.
        ZKChannelInterface.initAd(activity, listener);
        Async.await("game listener ready", () -> events.contains("ready"));
        // The stand-in's ad becomes ready only once its video is cached, after the load callback.
        activity.findViewById(R.id.ad_test).performClick();
        Async.await("ad closed", () -> events.contains("close"));
        // An exact list, so any click, failure, repeated ready or other reward amount fails the
        // test.
        assertEquals(Arrays.asList("ready", "show", "reward 10.0", "close"), events);

        ZKChannelInterface.releaseAd();
        assertTrue(ShadowLog.getLogsForTag("ZKAdManager").stream().anyMatch(l -> l.msg.equals("releaseAd")));
    }

    @Test
    public void initGivesTheAdSdkTheDeviceDataLimits() throws Exception {
        ZKChannelInterface.initAd(Robolectric.buildActivity(Activity.class).setup().get(), listener);
        Async.await("ready", () -> events.contains("ready"));
        // sConfig is private and static, so get(null) reads it without an instance.
        Field config = NGAdSdk.class.getDeclaredField("sConfig");
        config.setAccessible(true);
        NGCustomController controller = ((NGAdConfig) config.get(null)).getCustomController();
        assertFalse(controller.isCanUseLocation() || controller.isCanUsePhoneState() || controller.alist());
    }
}
