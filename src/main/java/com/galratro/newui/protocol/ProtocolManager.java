/*
 * Builds a fixed phrase with two clickable, colored ranges that open the user and privacy protocol
 * pages, and opens those pages in ProtocolDetailDialog. The spans built here and the links in
 * ProtocolDialogV2 both end in openProtocolDetail, which passes the title key on to the dialog.
 */
package com.galratro.newui.protocol;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galratro.core.common.constants.Url;

public class ProtocolManager {

    /**
     * The ranges come from indexOf on the fixed nine-character text. The user span is [0, 4),
     * ending at the connecting character. The privacy span is [5, 9): indexOf finds the last
     * two-character word at 7, and adding 2 reaches its end. Together they cover everything except
     * the connector. The context is kept for later clicks and must be an Activity.
     */
    public static SpannableString makeProtocolString(final Context context, final int color) {
        String protocol = "用户协议和隐私政策";
        SpannableString spannableString = new SpannableString(protocol);
        ClickableSpan userProtocolSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                ProtocolManager.openProtocolDetail(context, Url.USER_PROTOCOL_URL, "user");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(color);
            }
        };

        ClickableSpan privacyProtocolSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                ProtocolManager.openProtocolDetail(context, Url.PRIVACY_PROTOCOL_URL, "privacy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(userProtocolSpan, protocol.indexOf("用户协议"), protocol.indexOf("和"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyProtocolSpan, protocol.indexOf("隐私"), protocol.indexOf("政策") + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * context must be an Activity, because the dialog is shown on its FragmentManager. title is the
     * title key, "user" or "privacy".
     */
    public static void openProtocolDetail(Context context, String url, String title) {
        ProtocolDetailDialog detailDialog = new ProtocolDetailDialog();
        detailDialog.setContext(context);
        detailDialog.setUrl(url);
        detailDialog.setTitle(title);
        detailDialog.show(((Activity) context).getFragmentManager(), "ProtocolDetailDialog");
    }
}
