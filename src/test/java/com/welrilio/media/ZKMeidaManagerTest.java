/*
 * Checks that ZKMeidaManager passes every account and lifecycle call to the media helper chosen by
 * MediaInfo's channel content. JrttUtil.REPORTS serves as the record: each report is a list whose
 * element 0 names the event, and later elements hold the arguments. Before each test the private
 * static media field is set to null and REPORTS is emptied, so the singleton picks its helper from
 * scratch.
 */
package com.welrilio.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.welrilio.media.bean.MediaInfo;
import com.welrilio.media.bean.MediaPayInfo;
import com.welrilio.media.util.JrttUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZKMeidaManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void noMediaYet() throws Exception {
        // The static field is cleared through reflection (a null instance for a static field);
        // without this, a helper chosen in one test would stay in place for the next.
        Field media = ZKMeidaManager.class.getDeclaredField("media");
        media.setAccessible(true);
        media.set(null, null);
        JrttUtil.REPORTS.clear();
    }

    private static MediaInfo mediaNamed(String name) {
        MediaInfo info = new MediaInfo();
        info.setChannel_content(name);
        return info;
    }

    /**
     * Makes nine forwarding calls in a fixed order; the first test's expected event list follows
     * the same order, one report per call.
     */
    private void forwardEverything(Activity activity, MediaPayInfo payInfo) {
        ZKMeidaManager manager = ZKMeidaManager.getSingleInstance();
        manager.activate(context, true);
        manager.init(context);
        manager.register(new String[]{"quick", "alice"});
        manager.login(new String[]{"account", "alice"});
        manager.pay(payInfo);
        manager.onPause(activity);
        manager.onResume(activity);
        manager.onExit(context);
        manager.onRequestPermissionResult(7, new String[]{"p"}, new int[]{0});
    }

    @Test
    public void theMediaTheAppNamesReceivesEveryReportWithItsValues() throws Exception {
        // The media name is read from the manifest meta-data ZK_MEDIA_NAME, so the test follows
        // whatever helper the app declares.
        String name = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("ZK_MEDIA_NAME");
        MediaInfo info = mediaNamed(name);
        ZKMeidaManager.getSingleInstance().productTarget(info);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        MediaPayInfo payInfo = new MediaPayInfo();
        payInfo.setOrder_no("order-1");

        forwardEverything(activity, payInfo);

        List<String> events = new ArrayList<>();
        for (List<Object> report : JrttUtil.REPORTS) {
            events.add((String) report.get(0));
        }
        assertEquals(Arrays.asList("active", "init", "register", "login", "pay", "pause", "resume",
                "exit", "permission"), events);
        // Report 1 is "init", and its element 2 must be the very MediaInfo given to productTarget
        // (assertSame compares identity).
        assertSame(info, JrttUtil.REPORTS.get(1).get(2));
        // Reports 2 and 3 carry the register and login arrays unchanged at element 1.
        assertArrayEquals(new String[]{"quick", "alice"}, (String[]) JrttUtil.REPORTS.get(2).get(1));
        assertArrayEquals(new String[]{"account", "alice"}, (String[]) JrttUtil.REPORTS.get(3).get(1));
        assertSame(payInfo, JrttUtil.REPORTS.get(4).get(1));
        assertSame(activity, JrttUtil.REPORTS.get(5).get(1));
        // Report 8 is "permission"; its element 1 is the request code, boxed to Integer 7, so
        // assertEquals compares it with equals.
        assertEquals(7, JrttUtil.REPORTS.get(8).get(1));
    }

    @Test
    public void aMediaWithoutHelperOrUnknownOrUnsetLoadsNothingAndForwardsStaySilent() {
        // Covers three names: one the manager knows but has no helper for, one it does not know,
        // and null. Each gets the full run of nine forwarded calls.
        for (String name : new String[]{"kuaishou", "nosuch", null}) {
            ZKMeidaManager.getSingleInstance().productTarget(mediaNamed(name));
            forwardEverything(Robolectric.buildActivity(Activity.class).get(), new MediaPayInfo());
        }
        // Across all three runs, not one report was added.
        assertTrue(JrttUtil.REPORTS.isEmpty());
    }
}
