/*
 * Stand-in for the Toutiao (Ocean Engine) media reporting helper that ZKMeidaManager loads by name for
 * the media "toutiao": the ad platform's SDK isn't served by any registry here. It reports nowhere; it
 * records each call with the values it was given, in order, in REPORTS.
 */
package com.welrilio.media.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.welrilio.media.IMediaInterface;
import com.welrilio.media.bean.MediaInfo;
import com.welrilio.media.bean.MediaPayInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JrttUtil implements IMediaInterface {

    /** One entry per call: the event name followed by the values given. */
    public static final List<List<Object>> REPORTS = new ArrayList<>();

    private static void report(String event, Object... values) {
        List<Object> entry = new ArrayList<>();
        entry.add(event);
        entry.addAll(Arrays.asList(values));
        synchronized (REPORTS) {
            REPORTS.add(entry);
        }
        Log.d("Union", "toutiao " + event);
    }

    @Override
    public void active(Context context) {
        report("active", context);
    }

    @Override
    public void init(Context context, MediaInfo mediaInfo) {
        report("init", context, mediaInfo);
    }

    @Override
    public void register(String[] arg) {
        report("register", (Object) arg);
    }

    @Override
    public void login(String[] arg) {
        report("login", (Object) arg);
    }

    @Override
    public void payComplete(MediaPayInfo mediaPayInfo) {
        report("pay", mediaPayInfo);
    }

    @Override
    public void onPause(Activity activity) {
        report("pause", activity);
    }

    @Override
    public void onResume(Activity activity) {
        report("resume", activity);
    }

    @Override
    public void onExit() {
        report("exit");
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        report("permission", requestCode, permissions, grantResults);
    }
}
