/*
 * Shows a notification banner as a dialog pinned to the top of the window, with HTML text, an
 * optional base64 background image and a close button. The caller fills text, images and link
 * through the prepareLoad methods before the fragment builds its view, because onCreateView reads
 * those fields once. A tap on the banner does one of two things. Keywords, non-web links and some
 * marked web links go to an in-app screen. Any other web link closes the dialog and opens in a web
 * tip. A handler timer dismisses the dialog after mDuration minutes, and the static
 * notificationTip points at the live dialog so hide can dismiss it.
 */
package com.galratro.newui.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.usercenter.widget.FloatViewDetail;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.invoke.InvokeUi;

public class NotificationDialog extends DialogFragment {

    /**
     * The dialog whose view was built most recently. onDestroyView clears it only if it still
     * points at itself, so an older dialog's teardown cannot drop a newer dialog's reference.
     */
    private static NotificationDialog notificationTip;
    private String text;
    private String bgurl;
    private String btnurl;
    /**
     * The click handler reads this field at tap time, so prepareLoadLink also works after the view
     * exists.
     */
    String url;
    private FrameLayout mFrameLayout;
    public View rootView;
    public Context mContext;
    private static int instance = 0;
    private TextView textView;
    /**
     * Static, so all dialogs share the duration from the last show call. The value is in minutes
     * and is read when the timer runnable runs.
     */
    private static int mDuration;
    private static int mRedirectType;
    private TextView tv_horse_two;
    private FrameLayout viewGroup;
    /**
     * Uses the looper of the thread that constructs the fragment. It carries only the auto-dismiss
     * timer, and onDestroyView clears it.
     */
    private final Handler mHandler = new Handler();

    private ImageView zk_new_iv_notification;
    private ImageView zk_new_iv_notification_close;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(android.view.Gravity.TOP);
        // Not focusable, so the banner does not take key input away from the activity behind it.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getDialog().setCanceledOnTouchOutside(true);

        mContext = getActivity();
        notificationTip = this;
        // Inflated without attaching; the dialog framework attaches the view that onCreateView
        // returns.
        rootView = inflater.inflate(UIManager.getLayout(mContext,"zk_newui_user_notification_tip2"),container,false);
        textView = (TextView) rootView.findViewById(UIManager.getID(mContext,"zk_new_tv_notification_tip"));
        zk_new_iv_notification = (ImageView) rootView.findViewById(UIManager.getID(mContext,
                "zk_new_iv_notification"));
        zk_new_iv_notification_close = (ImageView) rootView.findViewById(UIManager.getID(mContext,
                "zk_new_iv_notification_close"));
        mFrameLayout = (FrameLayout) rootView.findViewById(UIManager.getID(mContext, "zk_new_iv_notification_fl"));
        zk_new_iv_notification_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeFromView();
            }
        });

        if (textView != null) {
            LogUtil.d("===InvokeUi","textView");
            // prepareLoadText must have run before the view is built. Selecting the view lets a
            // marquee-ellipsized TextView scroll.
            textView.setText(Html.fromHtml(text));
            textView.setSelected(true);
        }

        // Only bgurl is decoded as base64, and only when it is non-empty.
        if (!TextUtils.isEmpty(bgurl)) {
            zk_new_iv_notification.setImageDrawable(UiUtil.base64ToDrawable(bgurl));
        }

        LogUtil.d("===InvokeUi","onCreateView");
        LogUtil.d("===InvokeUi","prepareLoadLink");
        mFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvokeUi.reportevent(2);
                // Worked cases. An empty link, or one without http, goes to the keyword switch. A
                // web link containing red_package, red-packet or person also goes there and falls
                // to the default branch, which opens the user center with that link. Any other web
                // link takes the else branch.
                if (TextUtils.isEmpty(url) || !url.contains("http")
                        || url.contains("red_package")|| url.contains("red-packet")
                        ||url.contains("person")) {
                    // A banner without a link is routed like an empty link; switch on a null String
                    // would throw.
                    switch (url == null ? "" : url){
                        case "phone":
                            //绑定手机
                            InvokeUi bindPhoneUi = new InvokeUi();
                            // The token and user id are taken from the current UserManager user at
                            // tap time.
                            bindPhoneUi.invokeBindPhoneOnly(mContext,
                                    UserManager.getInstance().getUserInfo().getAccess_token(),
                                    UserManager.getInstance().getUserInfo().getUnion_user_id());
                            break;
                        // The password keyword is consumed with no action, and the dialog stays
                        // open.
                        case "password":
                            //显示修改密码页面
                            break;
                        case "certify":
                            //调用实名认证
                            InvokeUi certifyUi = new InvokeUi();
                            certifyUi.invokeCertifyUI(mContext,
                                    UserManager.getInstance().getUserInfo().getAccess_token(),
                                    UserManager.getInstance().getUserInfo().getUnion_user_id(),"","",null);
                            break;
                        default:
                            FloatViewDetail floatViewDetail = new FloatViewDetail();
                            UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
                            floatViewDetail.setBaseInfo(userInfo.getUnion_user_account(),
                                    userInfo.getUnion_user_id(),url);
                            // mContext came from getActivity in onCreateView, so the cast matches
                            // while the dialog is attached.
                            Activity activity = (Activity) mContext;
                            floatViewDetail.setContext(mContext);
                            floatViewDetail.show(activity.getFragmentManager(),"user_center");
                            break;
                    }
                }else{
                    // The dialog is dismissed first, so only the web tip is left on screen.
                    removeFromView();
                    showWebViewCenter(mContext, url);

                }
            }
        });

        // Each time a view is built a new timer starts; onDestroyView cancels it.
        startAutoDismiss();
        LogUtil.d("===InvokeUi","onCreateView");
        return rootView;
    }

    /**
     * 关闭弹窗. The auto-dismiss timer may fire after the activity saved its state, so the
     * dismissal allows state loss.
     */
    private void removeFromView() {
        LogUtil.d("===InvokeUi","removeFromView");
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer started for this view ends with it; a recreated view starts its own.
        mHandler.removeCallbacksAndMessages(null);
        if (notificationTip == this) {
            notificationTip = null;
        }
    }


    /**
     * Only stores the link and touches no view, so it can run before or after onCreateView.
     */
    public void prepareLoadLink(String url){
        this.url = url;
    }

    private void startAutoDismiss() {
        mHandler.post(autoDismissRunnable);
    }

    // 展示 mDuration 分钟后自动关闭
    private Runnable autoDismissRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any pending copy of this runnable before scheduling the removal. Example: a
            // duration of 3 gives 3 * 60 * 1000 = 180000 ms. The long factors keep large minute
            // counts from overflowing int.
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeFromView();
                }
            },  mDuration * 60L * 1000L);
        }
    };



    /**
     * Returns at once for a null context. Otherwise it records only the shared duration and reads
     * none of its other arguments, so content must come through the prepareLoad methods.
     */
    public void show(Context context, String text, String bgurl, String btnurl,String realUrl, int duration) {
        if (context == null) {
            return;
        }
        mDuration = duration;
    }

    /**
     * Dismisses the recorded dialog, if there is one, while holding the NotificationTip class
     * lock.
     */
    public static void hide() {
        synchronized (NotificationTip.class) {
            if (notificationTip != null) {
                notificationTip.removeFromView();
            }
        }
    }

    /**
     * Shows the link in an ActivityWebTip on the activity's fragment manager. context must be an
     * Activity, or the cast throws.
     */
    private void showWebViewCenter(Context context, String url) {
        ActivityWebTip activityWebTip = new ActivityWebTip();
        activityWebTip.setContext(context);
        activityWebTip.setUrl(url);
        Activity activity = (Activity) context;
        activityWebTip.show(activity.getFragmentManager(),"activityWebTip");
    }

    public void prepareLoadText(String text){
        this.text = text;
    }

    /**
     * Stores both image strings and logs them. Only bgurl is used when the view is built.
     */
    public void prepareLoadImage(String bgurl, String btnurl) {
        this.btnurl = btnurl;
        this.bgurl = bgurl;
        LogUtil.d("===InvokeUi", "btnurl" + btnurl);
        LogUtil.d("===InvokeUi", "bgurl" + bgurl);
    }
}
