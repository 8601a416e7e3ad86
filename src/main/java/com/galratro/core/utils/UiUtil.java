package com.galratro.core.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class UiUtil {

    /**
     * Posting to this handler runs the work on the main thread from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * At most one loading dialog at a time.
     */
    private static ProgressDialog sProgressDialog;

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToastOnUiThread(final Context context, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showLongToastOnUiThread(final Context context, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /** One shared, non-cancelable loading dialog; call on the UI thread. */
    public static void showProgressDialog(Context context) {
        // A previous dialog is dismissed first so it isn't left on screen with no reference to it.
        hideProgressDialog(context);
        sProgressDialog = new ProgressDialog(context);
        sProgressDialog.setMessage("加载中...");
        sProgressDialog.setCancelable(false);
        sProgressDialog.show();
    }

    /** Dialog.dismiss hands itself to the dialog's thread, so any thread may call this. */
    public static void hideProgressDialog(Context context) {
        if (sProgressDialog != null) {
            sProgressDialog.dismiss();
            sProgressDialog = null;
        }
    }

    public static void hideProgressDialogOnUiThread(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog(activity);
            }
        });
    }

    public static int dp2px(Context context, float dp) {
        // +0.5 rounds to the nearest pixel; e.g. 10 dp at density 2.75 gives 27.5, stored as 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Hides the navigation bar and keeps it hidden until the user swipes. */
    public static void hideBottomUIMenu(View decorView) {
        // Sticky immersive mode: a swipe shows the bars for a moment, then they hide again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** Closes the soft keyboard a tap on v leaves open. */
    public static void hideSoftInput(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void setPasswordVisibility(boolean visible, EditText editText) {
        editText.setTransformationMethod(visible
                ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Changing the transformation moves the cursor, so it is put back at the end of the text.
        editText.setSelection(editText.getText().length());
    }

    /** "a,b,c"; null gives "". */
    public static String list2String(List<String> list) {
        // An empty list also gives "".
        return list == null ? "" : TextUtils.join(",", list);
    }

    /** Decodes base64 image data, with or without a "data:image/...;base64," prefix. */
    public static Drawable base64ToDrawable(String base64) {
        // Without a comma indexOf gives -1 and the whole string is decoded.
        String data = base64.substring(base64.indexOf(',') + 1);
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return new BitmapDrawable(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    /** The resumed activity of this process that is not finishing, read from ActivityThread; null when there is none. */
    public static Activity getGlobalActivity() {
        try {
            // Reads ActivityThread's hidden fields by reflection; any failure, a missing field
            // included, is logged and gives null.
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Method current = threadClass.getMethod("currentActivityThread");
            Object thread = current.invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>) activitiesField.get(thread);
            // The first match in the map's iteration order is returned; with several unpaused
            // activities any of them may come back.
            for (Object record : activities.values()) {
                Class<?> recordClass = record.getClass();
                Field pausedField = recordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                Field activityField = recordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(record);
                if (!pausedField.getBoolean(record) && !activity.isFinishing()) {
                    return activity;
                }
            }
        } catch (Exception e) {
            LogUtil.e("getGlobalActivity: " + e);
        }
        return null;
    }

    /**
     * The account is only checked for emptiness; the password gets the full rules.
     */
    public static boolean validateInput(Context context, String account, String password) {
        if (TextUtils.isEmpty(account)) {
            // The toast is posted, so validation can run off the UI thread and returns before the
            // toast shows.
            showShortToastOnUiThread(context, "请输入账号");
            return false;
        }
        return validatePassword(context, password);
    }

    /** 6 to 20 characters, no spaces. */
    public static boolean validatePassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            showShortToastOnUiThread(context, "请输入密码");
            return false;
        }
        // \S excludes every whitespace character, tabs included; length counts chars, e.g. "abc12"
        // (5) fails and 21 characters fail.
        if (!password.matches("^\\S{6,20}$")) {
            showShortToastOnUiThread(context, "密码长度为6-20位，不能含空格");
            return false;
        }
        return true;
    }

    public static boolean validateTel(Context context, String tel) {
        if (TextUtils.isEmpty(tel)) {
            showShortToastOnUiThread(context, "请输入手机号");
            return false;
        }
        // The number's format is decided by ValidatorUtil.validatePhoneNum.
        if (!ValidatorUtil.validatePhoneNum(tel)) {
            showShortToastOnUiThread(context, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    public static boolean validateSmsCode(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            showShortToastOnUiThread(context, "请输入验证码");
            return false;
        }
        if (!ValidatorUtil.validateSMSCode(code)) {
            showShortToastOnUiThread(context, "验证码必须是数字");
            return false;
        }
        return true;
    }
}
