package com.galratro.core.action;

import android.app.Activity;
import android.content.Context;

import com.galratro.newui.dialog.BindPhoneTip;

/**
 * Screens the SDK opens after its own flows.
 */
public class UiAction {

    /** After a pay: the bind-phone dialog, going on to real name when it closes. */
    public void invokeBindPhoneUIFromPay(final Context context, String accessToken, String uid) {
        final BindPhoneTip tip = new BindPhoneTip();
        tip.setBaseInfo(accessToken, uid);
        tip.setContext(context);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tip.show(((Activity) context).getFragmentManager(), "bind_phone");
            }
        });
    }
}
