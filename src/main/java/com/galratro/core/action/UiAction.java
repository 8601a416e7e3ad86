package com.galratro.core.action;

import android.app.Activity;
import android.content.Context;

import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.utils.UiUtil;
import com.galratro.newui.dialog.BindPhoneTip;
import com.galratro.newui.dialog.NotificationDialog;
import com.galratro.newui.dialog.NotificationTip;
import com.galratro.newui.dialog.ReportTip;
import com.galratro.newui.dialog.ReportTipDialog;
import com.galratro.newui.utils.BindPhoneRecordUtil;

import org.json.JSONObject;

/**
 * Screens the SDK opens after its own flows.
 */
public class UiAction {

    /**
     * After a login, what the server's answer holds for the player: a notice banner and a report, as
     * dialogs on the game's activity (or as views over the front activity when the game logged in with
     * another context), and the bind-phone tip while no phone is bound, once a day from the day after
     * install.
     */
    public void invokeLoginUI(Context context, JSONObject data, UnionUserInfo userInfo) {
        // A non-activity context falls back to the front activity; with neither, nothing is shown,
        // not even the bind-phone tip.
        Activity front = context instanceof Activity ? (Activity) context : UiUtil.getGlobalActivity();
        if (front == null) {
            return;
        }
        JSONObject notice = data.optJSONObject("notice");
        // front equals context only when the game logged in with an Activity; then dialogs are
        // used, otherwise views over the front activity.
        if (notice != null && front == context) {
            NotificationDialog dialog = new NotificationDialog();
            dialog.prepareLoadText(notice.optString("text"));
            dialog.prepareLoadImage(notice.optString("bg_img"), notice.optString("btn_img"));
            dialog.prepareLoadLink(notice.optString("url"));
            dialog.show(front, null, null, null, null, notice.optInt("duration"));
            dialog.show(front.getFragmentManager(), "notice");
        } else if (notice != null) {
            NotificationTip.show(front, notice.optString("text"), notice.optString("bg_img"),
                    notice.optString("btn_img"), notice.optString("url"), notice.optInt("duration"));
        }
        JSONObject report = data.optJSONObject("report");
        if (report != null && front == context) {
            ReportTipDialog dialog = new ReportTipDialog();
            dialog.setContext(front);
            dialog.prepareLoad(report.optString("bg_img"), report.optString("btn_img"));
            dialog.prepareLoadText(report.optString("text"));
            dialog.show(front.getFragmentManager(), "report");
        } else if (report != null) {
            ReportTip.show(front, report.optString("text"), report.optString("bg_img"),
                    report.optString("btn_img"), null, 0);
        }
        // optString returns "" for a missing "tel", so an absent phone counts as unbound.
        if (data.optString("tel").isEmpty() && BindPhoneRecordUtil.isShouldShowBindPhone(front)) {
            invokeBindPhoneUI(front, userInfo.getAccess_token(), userInfo.getUnion_user_id());
        }
    }

    /** After a pay: the bind-phone dialog, once a day on two days at most. */
    public void invokeBindPhoneUIFromPay(final Context context, String accessToken, String uid) {
        if (BindPhoneRecordUtil.isPayAndInvokeBindPhone(context)) {
            invokeBindPhoneUI(context, accessToken, uid);
        }
    }

    /** The bind-phone dialog, going on to real name when it closes. */
    private void invokeBindPhoneUI(final Context context, String accessToken, String uid) {
        // The context is cast to Activity below, so callers must pass an Activity; invokeLoginUI
        // always does.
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
