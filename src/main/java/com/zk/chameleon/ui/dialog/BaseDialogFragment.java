/*
 * Shows a frameless dialog with a transparent background, centred on screen at a size given in dp,
 * with the status and navigation bars hidden in immersive mode. Subclasses must assign rootView,
 * and callers must call setContext before the dialog starts, because onStart and onDismiss read
 * both. Tapping rootView, cancelling the dialog and dismissing it each hide the soft keyboard, so
 * an open input method does not stay up after the dialog.
 */
package com.zk.chameleon.ui.dialog;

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

    /**
     * Used in onStart for dp conversion and the keyboard service, and cast to Activity in
     * onDismiss, so it must be an Activity set through setContext before the dialog is shown.
     */
    public Context mContext;

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * A subclass must assign this before onStart, which attaches a click listener to it.
     */
    public View rootView;

    // 设置窗口宽度dp
    public int width = 330;
    // 设置窗口高度dp
    public int height = 290;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME removes the dialog frame, and the fullscreen theme is what getTheme
        // returns later in onCreateDialog.
        this.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs here because the dialog's window exists once the activity is created.
        UiUtil.hideBottomUIMenu(this.getDialog().getWindow().getDecorView());
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = this.getDialog().getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);

            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            // The transparent background lets the content layout draw its own shape, with no
            // default window background around it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = UiUtil.dp2px(mContext, width);
            params.height = UiUtil.dp2px(mContext, height);
            // 宽高均为负值时直接作为 LayoutParams 常量使用
            if (width < 0 && height < 0) {
                params.width = width;
                params.height = height;
            }

            window.setAttributes(params);

            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.getDecorView().setSystemUiVisibility(uiOptions);

        }

        // Tapping the root view outside any child that consumes the click hides the keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏虚拟键盘
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                }
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void cancel() {
                if (getActivity() != null && getView() != null) {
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
        Activity activity = (Activity) this.mContext;
        //在隐藏DialogFragment时，隐藏虚拟键盘
        try {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onDismiss(dialog);
    }
}
