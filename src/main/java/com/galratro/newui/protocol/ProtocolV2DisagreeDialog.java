/*
 * Shows the confirmation step after the user declines in ProtocolDialogV2: a message parsed as
 * HTML and two buttons. One button closes only this dialog, which returns the user to the consent
 * dialog still shown beneath it. The other finishes and removes every task of the app, which
 * closes it. The caller sets the three text fields before show, and onCreateView reads them. After
 * super.onStart, onStart adjusts the window each time the dialog starts: no padding, a transparent
 * background and a dim behind.
 */
package com.galratro.newui.protocol;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.newui.dialog.BaseDialogFragment;

import java.util.List;

public class ProtocolV2DisagreeDialog extends BaseDialogFragment {
    String confirm_content;
    String review_button;
    String exit_button;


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

    private UnionCallBack callBack;

    public UnionCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(UnionCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key cannot skip the choice.
        setCancelable(false);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(UIManager.getLayout(mContext, "zk_newui_account_protocol_disagree_dialog"), container, false);
        TextView zk_new_union_common_v2_disagree_tv = (TextView) view.findViewById(UIManager.getID(mContext, "zk_new_union_common_v2_disagree_tv"));
        Button zk_new_union_common_protocol_v2_disagree_btn = (Button) view.findViewById(UIManager.getID(mContext, "zk_new_union_common_protocol_v2_disagree_btn"));
        // Ids and labels cross over here. The button with the agree id gets the review label and
        // only closes this dialog. The button with the disagree id gets the exit label and ends
        // the app.
        Button zk_new_union_common_protocol_v2_agree_btn = (Button) view.findViewById(UIManager.getID(mContext, "zk_new_union_common_protocol_v2_agree_btn"));
        zk_new_union_common_protocol_v2_agree_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();


            }
        });
        zk_new_union_common_protocol_v2_disagree_btn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // These calls need Lollipop (API 21) or later. getAppTasks lists the tasks this
                // app owns, and finishAndRemoveTask on each one finishes its activities and
                // removes it from the recents list.
                ActivityManager activityManager = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activityManager = (ActivityManager) getActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                }
                List<ActivityManager.AppTask> appTaskList = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    appTaskList = activityManager.getAppTasks();
                }

                for (ActivityManager.AppTask appTask : appTaskList) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        appTask.finishAndRemoveTask();
                    }
                }

            }
        });
        zk_new_union_common_protocol_v2_disagree_btn.setText(exit_button);
        zk_new_union_common_protocol_v2_agree_btn.setText(review_button);
        // The confirmation text is parsed as HTML, but unlike the consent dialog, no link handling
        // is added here.
        zk_new_union_common_v2_disagree_tv.setText(Html.fromHtml(confirm_content));
        // These are inherited size fields with a fixed 300 by 200, smaller than the consent
        // dialog's 350 by 270.
        width = 300;
        height = 200;
        rootView = view;
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            View decor = window.getDecorView();
            // Zero decor padding lets the layout reach the window edges.
            decor.setPadding(0, 0, 0, 0);
            // setFlags(flags, mask) changes only the bits named in the mask, here
            // FLAG_LAYOUT_INSET_DECOR.
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
            // FLAG_DIM_BEHIND turns on the dim that setDimAmount sets just below: 0.7 on a scale
            // where 0 is no dim and 1 is fully dark.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 窗口背景透明度
            window.setDimAmount(0.7f);
        }
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


}
