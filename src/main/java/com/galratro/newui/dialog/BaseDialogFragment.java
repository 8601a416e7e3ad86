/*
 * Base dialog fragment that sizes, centres and makes its window immersive in onStart, and hides
 * the soft keyboard whenever the dialog is tapped, cancelled or dismissed. Subclasses must call
 * setContext before showing, assign rootView in onCreateView, and set width and height (dp) before
 * onStart reads them. mContext feeds the dp conversion and the keyboard calls, and rootView
 * supplies the window token those calls use.
 */
package com.galratro.newui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.galratro.core.utils.UiUtil;

public class BaseDialogFragment extends DialogFragment {

    public Context mContext;
    public View rootView;


    /**
     * 弹窗宽度值(dp)
     */
    public  int width = 330;
    /**
     * 弹窗高度值(dp)
     */
    public int height = 315;

    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Both the super call and hiding the system bars run only when this fragment has a dialog.
        if (getDialog() != null) {
            super.onActivityCreated(savedInstanceState);
            UiUtil.hideBottomUIMenu(getDialog().getWindow().getDecorView());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_NoTitleBar_Fullscreen);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            // width and height are dp values converted with UiUtil.dp2px; the defaults give a 330
            // by 315 dp window.
            lp.width = UiUtil.dp2px(mContext, width);
            lp.height = UiUtil.dp2px(mContext, height);

            // When both are negative, the raw values are used as layout constants instead: for
            // example, -1 (MATCH_PARENT) on both axes fills the screen. If only one is negative,
            // both still go through dp2px.
            if (width < 0 && height < 0) {
                lp.width = this.width;
                lp.height = this.height;
            }
            window.setAttributes(lp);
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.getDecorView().setSystemUiVisibility(uiOptions);
        }
        if (rootView != null) {
            // Tapping any blank part of the content hides the keyboard. This is only wired when a
            // subclass assigned rootView before onStart.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                    }
                }
            });
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void cancel() {
                // Inside this anonymous Dialog, getActivity and getView resolve to the enclosing
                // fragment, so the keyboard is hidden with the fragment view's token before the
                // normal cancel runs.
                if(getActivity()!=null && getView()!=null){

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
                super.cancel();
            }
        };
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // mContext must be an Activity, because the cast sits outside the try. Any failure inside
        // the try is only printed, so super.onDismiss still runs.
        Activity activity = (Activity) this.mContext;
        try {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && rootView != null) {
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDismiss(dialog);
    }

}
