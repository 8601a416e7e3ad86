/*
 * Shows a notification banner as a view added over the current activity's content frame, with at
 * most one banner at a time. The static show builds the tip and loads its HTML text, its optional
 * base64 background and its click routing. setContent then attaches the tip and starts a timer
 * that removes it after mDuration minutes. The static instance flag is tested and set under the
 * class lock in show, and it blocks a second banner until removeFromView or a failed attach resets
 * it to 0. hide removes the most recently created tip through the static notificationTip.
 */
package com.galratro.newui.dialog;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.usercenter.widget.FloatViewDetail;
import com.galratro.core.utils.UiUtil;
import com.galratro.invoke.InvokeUi;

public class NotificationTip extends FrameLayout {

    /**
     * The last tip built by show. It is not cleared on removal, so a later hide calls
     * removeFromView on that same tip again.
     */
    private static NotificationTip notificationTip;
    private FrameLayout mFrameLayout;
    public View rootView;
    public Context mContext;
    /**
     * Set to 1 when show builds a tip and back to 0 when the tip is removed or cannot be attached.
     * show tests and sets it under the class lock; the resets happen outside the lock.
     */
    private static int instance = 0;
    private TextView textView;
    /**
     * Static minute count from the last show call, even one that showed nothing. The timer reads
     * it when its runnable runs.
     */
    private static int mDuration;
    private TextView tv_horse_two;
    private FrameLayout viewGroup;
    private final Handler mHandler = new Handler();

    private ImageView zk_new_iv_notification;
    private ImageView zk_new_iv_notification_close;

    /**
     * Used by show, which passes the caller's context.
     */
    private NotificationTip(Context context) {
        this(context, null);
    }

    public NotificationTip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // inflate with this frame as an attached root returns the frame, so rootView is the tip
        // itself, and removeView(rootView) later detaches the whole tip.
        rootView = LayoutInflater.from(context).inflate(UIManager.getLayout(context,"zk_new_main_user_notification_tip"),this);
        rootView.bringToFront();
        textView = (TextView) rootView.findViewById(UIManager.getID(mContext,"zk_new_tv_notification_tip"));
        zk_new_iv_notification = (ImageView) rootView.findViewById(UIManager.getID(mContext,"zk_new_iv_notification"));
        zk_new_iv_notification_close = (ImageView) rootView.findViewById(UIManager.getID(mContext,
                "zk_new_iv_notification_close"));
        mFrameLayout = (FrameLayout) rootView.findViewById(UIManager.getID(mContext, "zk_new_iv_notification_fl"));
        zk_new_iv_notification_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromView();
            }
        });

        rootView.bringToFront();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as a FrameLayout first, then measures the children again against the specs the
        // parent gave. The final dimension is built from the measured width and height with the
        // incoming modes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthMeasure = MeasureSpec.makeMeasureSpec(width,widthMode);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightMeasure = MeasureSpec.makeMeasureSpec(height,heightMode);
        measureChildren(widthMeasureSpec,heightMeasureSpec);
        setMeasuredDimension(widthMeasure,heightMeasure);
    }

    public void setContent(){
        LayoutTransition layoutTransition;
        // The host is whatever activity UiUtil reports. When it is null, nothing is attached, no
        // timer starts and instance goes back to 0, so a later show can attach a banner.
        Activity activity = UiUtil.getGlobalActivity();

        if (activity != null) {
            //拿到最外层的View，然后将自定义的View加入进去
            viewGroup = (FrameLayout) activity.findViewById(android.R.id.content);

            // Wrap-content and centered horizontally. Because no vertical gravity is set, the
            // FrameLayout places the banner at the top of the content frame.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams
                    .WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            // A new LayoutTransition on the host frame animates this tip's addition and its later
            // removal.
            layoutTransition = new LayoutTransition();
            viewGroup.setLayoutTransition(layoutTransition);

            viewGroup.addView(this, params);

            // The timer starts only once the tip is attached.
            startAutoDismiss();
        } else {
            instance = 0;
        }
    }

    /**
     * 从容器中删除自己
     */
    private void removeFromView() {
        try {
            // Resetting the flag before the removal lets the next show create a new tip even if
            // the removal throws. The pending auto removal is cancelled, so it cannot reset the
            // flag later while a newer tip is shown.
            instance =0;
            mHandler.removeCallbacksAndMessages(null);
            // viewGroup is null if setContent found no activity. The catch then absorbs the
            // failure, after instance has already gone back to 0.
            viewGroup.removeView(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds the click routing once, with the link captured, and replaces any earlier listener on
     * the frame. Worked cases: the keyword phone opens phone binding and certify opens real-name
     * verification. A link with http and none of red_package, red-packet or person removes the tip
     * and opens a web tip.
     */
    private void prepareLoadLink(String url){
        mFrameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InvokeUi.reportevent(2);
                if (TextUtils.isEmpty(url) || !url.contains("http")
                        || url.contains("red_package")|| url.contains("red-packet")
                        ||url.contains("person")) {
                    // A null link is routed like an empty one; switch on a null String would throw.
                    switch (url == null ? "" : url){
                        case "phone":
                            //绑定手机
                            InvokeUi bindPhoneUi = new InvokeUi();
                            bindPhoneUi.invokeBindPhoneOnly(mContext,
                                    UserManager.getInstance().getUserInfo().getAccess_token(),
                                    UserManager.getInstance().getUserInfo().getUnion_user_id());
                            break;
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
                            // mContext is the context given to show, so it must be an Activity for
                            // this branch and for showWebViewCenter.
                            Activity activity = (Activity) mContext;
                            floatViewDetail.setContext(mContext);
                            floatViewDetail.show(activity.getFragmentManager(),"user_center");
                            break;
                    }
                }else{
                    removeFromView();
                    showWebViewCenter(mContext, url);

                }
            }
        });
    }


    private void startAutoDismiss() {
        mHandler.post(autoDismissRunnable);
    }

    // 展示 mDuration 分钟后自动移除
    private Runnable autoDismissRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops pending copies of this runnable, so the single post in setContent schedules
            // one removal. Example: a duration of 2 gives 2 * 60 * 1000 = 120000 ms; the long
            // factors keep the product from overflowing int.
            mHandler.removeCallbacks(this);
            // Posted through mHandler, so removeFromView cancels this delayed removal when the tip
            // is closed earlier.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeFromView();
                }
            },  mDuration * 60L * 1000L);
        }
    };



    /**
     * A null context returns at once. Otherwise the duration is stored even when nothing is shown.
     * Empty text, or an existing tip (instance 1), shows nothing: two calls in a row with text
     * show only the first until it is removed.
     */
    public static void show(Context context, String text, String bgurl, String btnurl,String realUrl, int duration) {
        if (context == null) {
            return;
        }
        mDuration = duration;
        if (!TextUtils.isEmpty(text)) {
            // Holding the lock makes the test of instance and its change to 1 one step, so
            // concurrent show calls build at most one tip.
            synchronized (NotificationTip.class) {
                if (instance == 0) {
                    notificationTip = new NotificationTip(context);
                    instance = 1;
                    notificationTip.prepareLoadText(text);
                    notificationTip.prepareLoadImage(bgurl, btnurl);
                    notificationTip.prepareLoadLink(realUrl);
                    // setContent runs last, so the tip is filled before it is added to the screen
                    // and before its timer starts.
                    notificationTip.setContent();
                }
            }
        }
    }

    /**
     * Removes the most recent tip through removeFromView, which also cancels its timer.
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

    /**
     * Renders the text as HTML. Selecting the view lets a marquee-ellipsized TextView scroll.
     */
    private void prepareLoadText(String text) {

        if (textView != null) {
            textView.setText(Html.fromHtml(text));
            textView.setSelected(true);
        }
    }

    private void prepareLoadImage(String bgurl, String btnurl) {

        // Only bgurl is decoded, and only when it is non-empty.
        if (!TextUtils.isEmpty(bgurl)) {
            zk_new_iv_notification.setImageDrawable(UiUtil.base64ToDrawable(bgurl));
        }
    }

}
