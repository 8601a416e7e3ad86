/*
 * Each media helper implements this contract: init with a MediaInfo, reports of register, login
 * and completed payments, and the host's pause, resume, exit and permission callbacks passed on to
 * it.
 */
package com.welrilio.media;

import android.app.Activity;
import android.content.Context;

import com.welrilio.media.bean.MediaInfo;
import com.welrilio.media.bean.MediaPayInfo;

/**
 * What a media helper loaded by ZKMeidaManager reports to its ad platform.
 */
public interface IMediaInterface {

    void active(Context context);

    void init(Context context, MediaInfo mediaInfo);

    void register(String[] arg);

    void login(String[] arg);

    void payComplete(MediaPayInfo mediaPayInfo);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onExit();

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
