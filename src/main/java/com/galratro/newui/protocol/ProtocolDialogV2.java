/*
 * Shows the consent dialog, built from text the caller supplies, and turns each HTML link in its
 * body into a span that opens ProtocolDetailDialog. The caller sets the callback and the seven
 * text fields and then calls show; onCreateView reads them when it builds the view. Agreeing
 * reports success to the callback, stores the "isAgree" preference and dismisses. Declining opens
 * ProtocolV2DisagreeDialog on top and leaves this dialog in place, so the user can return and
 * agree, or leave the app from there. show commits with state loss allowed, so it works even after
 * the activity has saved its state.
 */
package com.galratro.newui.protocol;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.welrilio.media.util.common.PreferenceUtil;
import com.galratro.newui.dialog.BaseDialogFragment;

import java.lang.reflect.Field;

public class ProtocolDialogV2 extends BaseDialogFragment {
    /**
     * Receives onSuccess(null) when the user agrees, and also when building the view throws.
     * Nothing in this class reports a refusal through it.
     */
    private UnionCallBack callBack;
    String main_title;
    String main_content;
    String agree_button;
    String disagree_button;
    /**
     * This field and the next two are not used by this dialog's own view. They are only passed on
     * to ProtocolV2DisagreeDialog as its message and button labels.
     */
    String confirm_content;
    String review_button;
    String exit_button;

    public UnionCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(UnionCallBack callBack) {
        this.callBack = callBack;
    }

    public String getMain_title() {
        return main_title;
    }

    public void setMain_title(String main_title) {
        this.main_title = main_title;
    }

    public String getMain_content() {
        return main_content;
    }

    public void setMain_content(String main_content) {
        this.main_content = main_content;
    }

    public String getAgree_button() {
        return agree_button;
    }

    public void setAgree_button(String agree_button) {
        this.agree_button = agree_button;
    }

    public String getDisagree_button() {
        return disagree_button;
    }

    public void setDisagree_button(String disagree_button) {
        this.disagree_button = disagree_button;
    }

    public String getConfirm_content() {
        return confirm_content;
    }

    public void setConfirm_content(String confirm_content) {
        this.confirm_content = confirm_content;
    }

    public String getReview_button() {
        return review_button;
    }

    public void setReview_button(String review_button) {
        this.review_button = review_button;
    }

    public String getExit_button() {
        return exit_button;
    }

    public void setExit_button(String exit_button) {
        this.exit_button = exit_button;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable: the back key and outside touches are ignored, so the two buttons are the
        // only way out.
        setCancelable(false);
        // These are inherited size fields with a fixed 350 by 270, unlike the full-screen detail
        // dialog.
        height = 270;
        width = 350;

        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        try {
            View view = inflater.inflate(UIManager.getLayout(mContext, "zk_newui_account_protocolv2"), container, false);
            TextView zk_new_union_common_protocol_v2_main_title = (TextView) view.findViewById(UIManager.getID(mContext, "zk_new_union_common_protocol_v2_main_title"));
            TextView zk_new_union_common_protocol_v2_main_content = (TextView) view.findViewById(UIManager.getID(mContext, "zk_new_union_common_protocol_v2_main_content"));
            Button zk_new_union_common_protocol_v2_disagree_btn = (Button) view.findViewById(UIManager.getID(mContext, "zk_new_union_common_protocol_v2_disagree_btn"));
            Button zk_new_union_common_protocol_v2_agree_btn = (Button) view.findViewById(UIManager.getID(mContext, "zk_new_union_common_protocol_v2_agree_btn"));
            TextView protocol_show_content = (TextView) view.findViewById(UIManager.getID(mContext, "zk_newui_protocol_show_content"));
            // This text comes from a string resource, not from the caller's fields.
            protocol_show_content.setText(UIManager.getString(mContext, "zk_protocol_main_content"));
            zk_new_union_common_protocol_v2_agree_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getCallBack() != null) {
                        // The steps run in order: callback, then the stored "isAgree" flag, then
                        // dismiss. If the callback throws, the flag is not written and the dialog
                        // stays open.
                        getCallBack().onSuccess(null);
                    }
                    PreferenceUtil.putBoolean(mContext, "isAgree", true);
                    dismiss();
                }
            });
            zk_new_union_common_protocol_v2_disagree_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // A new disagree dialog is made on each tap, and this one is not dismissed, so
                    // closing the new one lands back here. The cast needs mContext to be an
                    // Activity.
                    ProtocolV2DisagreeDialog protocolV2DisagreeDialog = new ProtocolV2DisagreeDialog();
                    protocolV2DisagreeDialog.setContext(mContext);
                    protocolV2DisagreeDialog.setConfirm_content(confirm_content);
                    protocolV2DisagreeDialog.setExit_button(exit_button);
                    protocolV2DisagreeDialog.setReview_button(review_button);
                    protocolV2DisagreeDialog.show(((Activity) mContext).getFragmentManager(), "ProtocolDialogV2");

                }
            });
            rootView = view;
            zk_new_union_common_protocol_v2_main_title.setText(main_title);
            // Html.fromHtml turns each <a href> in the content into a URLSpan. The content must be
            // set before the next call, because that call reads those spans back from the
            // TextView.
            zk_new_union_common_protocol_v2_main_content.setText(Html.fromHtml(main_content));
            handleHtmlClickAndStyle(mContext, zk_new_union_common_protocol_v2_main_content);
            zk_new_union_common_protocol_v2_agree_btn.setText(agree_button);
            zk_new_union_common_protocol_v2_disagree_btn.setText(disagree_button);
            return view;
        } catch (Exception e) {
            // Any exception while building the view reports success and dismisses, so the caller
            // goes on as if the user had agreed. The "isAgree" flag is not written on this path.
            if (getCallBack() != null) {
                getCallBack().onSuccess(null);
            }
            dismiss();
            return null;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Set DialogFragment's private state by reflection so the fragment can be committed allowing state loss
        try {
            // These names are private fields of the platform DialogFragment. If one is missing,
            // the fragment is still added below with the field's default (false), and the user
            // still has to agree.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            // DialogFragment.show sets these two fields itself before committing. Setting them
            // here keeps the fragment's state as if that method had run.
            dismissed.set(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        // Used instead of the commit() in DialogFragment.show. commit() throws IllegalStateException
        // once the activity has saved its state.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    /**
     * Replaces the URLSpans that Html.fromHtml left in tv_tip with ClickableSpans that use the
     * link color and no underline. Links get title keys by position: the first link gets "user"
     * and every later one gets "privacy". For example, three links give user, privacy, privacy,
     * whatever their URLs are.
     */
    private void handleHtmlClickAndStyle(final Context context, TextView tv_tip) {
        // This must come before getText. Setting a movement method makes TextView store its text
        // as a Spannable, which the instanceof check below needs; otherwise no link would be
        // rewritten.
        tv_tip.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tv_tip.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tv_tip.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            Log.d("handleHtml", "" + urls.length);
            if (urls.length > 0) {
                Log.d("handleHtml=", urls[0].getURL());
            }
            // Edits go into a copy. Span offsets are still read from sp, which works because the
            // copy has the same text and the same offsets.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for (int i = 0; i < urls.length; i++) {
                if (i == 0) {
                    openSpan(context, style, urls[i], "user", sp, tv_tip);
                } else {
                    openSpan(context, style, urls[i], "privacy", sp, tv_tip);
                }


            }
            // The new spans only take effect once the view's text is replaced with the edited
            // copy.
            tv_tip.setText(style);
        }
    }

    /**
     * Removes one URLSpan from style and puts a ClickableSpan over the same range, so each link
     * keeps its place in the text but opens in-app.
     */
    private void openSpan(final Context context, SpannableStringBuilder style, final URLSpan urlSpan, final String title, final Spannable sp, final TextView tv_tip) {

        style.removeSpan(urlSpan);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The app id is joined to the link's URL with no separator: URL "u" and id "9"
                // give "u9". The title key chosen by link position goes with it.
                ProtocolManager.openProtocolDetail(context, urlSpan.getURL() + SdkInfo.getInstance().getAppId(), title);
            }


            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //重置清除父控件产生的点击颜色
                tv_tip.setHighlightColor(getResources().getColor(android.R.color.transparent));
                //去除链接的下划线
                ds.setUnderlineText(false);
                // The color comes from the "zk_primary_link" resource and is looked up on every
                // redraw. Context.getColor(int) needs API 23 or later.
                ds.setColor(context.getColor(UIManager.getColor(context, "zk_primary_link")));
            }
        }, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

}
