/*
 * An overlay view that loads a web page into a WebView and adds it to the current activity's
 * content frame. show() applies the gates: it skips the popup after a certification denial and
 * when it has already tried that day. It then posts creation to the UI thread, where the static
 * instance flag (0 or 1) allows only one popup at a time. The page can close the popup through the
 * JavaScript interface, and the close icon does the same. hide() removes the overlay and destroys
 * its WebView. commonH5Tip holds the current popup and is the object hide() acts on.
 */
package com.galratro.newui.dialog;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.LogUtil;
import com.welrilio.media.util.common.PreferenceUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.webview.BaseWebView;
import com.galratro.newui.js.VoucherJsInterface;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonH5Tip extends FrameLayout {
    private BaseWebView baseWebView;
    private FrameLayout viewGroup;
    private String url;
    private String title = "";
    /**
     * This text goes to the JavaScript interface unchanged, and the "title" of its first element
     * becomes the header text.
     */
    private String json; //给移动端挂载的 jsonArray 字符串
    private static CommonH5Tip commonH5Tip;
    /**
     * 1 while a popup has been created and not yet removed, otherwise 0; it is read and written
     * inside UI-thread runnables.
     */
    private static volatile int instance = 0;
    /**
     * Preference key holding the date (yyyyMMdd) when the popup was last attempted.
     */
    private static String pfkey = "zk_common_h5_alert";

    public CommonH5Tip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The layout is inflated straight into this FrameLayout, so rootView is this view itself.
        rootView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "zk_newui_user_common_h5_tip"), this);
    }

    public void setUrl(String url) {
        this.url = url;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setJson(String json) {
        this.json = json;
    }
    public  Context mContext;
    public  View rootView;
    private CommonH5Tip(Context context) {
        this(context, null);
    }
    public CommonH5Tip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int widthMeasure = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec));
        int heightMeasure = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec));

        setMeasuredDimension(widthMeasure, heightMeasure);

    }
    public void setContent() {
        Activity activity = UiUtil.getGlobalActivity();
        // With no global activity nothing is attached, and instance goes back to 0 so that a
        // later show can try again.
        if(activity == null) {
            instance = 0;
            return;
        }
        // The overlay is added to the content frame of the global activity, which need not be the
        // context the view was built with.
        viewGroup = UiUtil.getGlobalActivity().findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        baseWebView = new BaseWebView(mContext);
        VoucherJsInterface voucherJsInterface = new VoucherJsInterface();
        voucherJsInterface.setWebView(baseWebView);
        voucherJsInterface.setJsonArray(json);
        // When the page reports success through the interface, the popup closes.
        voucherJsInterface.setCallBack(new UnionCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                hide();
            }

            @Override
            public void onFailure(String s) {

            }
        });
        // The page reaches the interface under the name "ZKVSDK".
        baseWebView.addJavascriptInterface(voucherJsInterface, "ZKVSDK");
        baseWebView.loadUrl(url);

        LinearLayout zk_new_main_user_voucher_ll = rootView.findViewById(UIManager.getID(mContext,"zk_new_main_user_voucher_ll"));
        ImageView zk_new_main_iv_common_h5_tip_close = rootView.findViewById(UIManager.getID(mContext,"zk_new_main_iv_common_h5_tip_close"));

        TextView zk_new_main_iv_common_h5_tip_title = rootView.findViewById(UIManager.getID(mContext,"zk_new_main_iv_common_h5_tip_title"));


        zk_new_main_iv_common_h5_tip_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // A missing "title" gives an empty header, and a parse error is printed and leaves the
        // layout's default title.
        if(json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                if(jsonArray.length() > 0) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                    String titleString = jsonObject.optString("title");
                    zk_new_main_iv_common_h5_tip_title.setText(titleString);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        zk_new_main_user_voucher_ll.addView(baseWebView, layoutParams);
        params.gravity = Gravity.CENTER;
        // The LayoutTransition animates both adding and removing the overlay in the content frame.
        LayoutTransition layoutTransition = new LayoutTransition();
        viewGroup.setLayoutTransition(layoutTransition);
        viewGroup.addView(this, params);
    }
    /**
     * Posts the removal to the UI thread, so mContext must be an Activity.
     */
    private void removeFromView() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resetting to 0 allows the next show to create a new popup; the closed popup's
                // WebView is destroyed and the static field no longer holds it.
                if(instance == 1) {
                    try {
                        instance = 0;
                        viewGroup.removeView(rootView);
                        baseWebView.destroy();
                        commonH5Tip = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    public static void show(final Context context, String realUrl, String jsonArray) {
        if(context == null) {
            return;
        }
        // A user who chose to log out instead of certifying gets no popup.
        if (CertifyIDTip.isDenied) {
            return;
        }
        // The stored date is overwritten before the comparison, so an attempt counts as shown even
        // if the popup is later skipped. The full date is compared, as yyyyMMdd.
        int lastStamp = PreferenceUtil.getInt(context, pfkey);
        Calendar now = Calendar.getInstance();
        // Calendar months count from 0, so month index 2 and day 5 give year × 10000 + 3 × 100 +
        // 5, a value ending in 0305.
        int nowStamp = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DATE);
        PreferenceUtil.putInt(context, pfkey, nowStamp);
        LogUtil.d("common h5:" + nowStamp);
        LogUtil.d("common h5:" + lastStamp);
        // 同一天内只弹出一次
        if(lastStamp != 0 && lastStamp == nowStamp) {
            return;
        }
        // The lock covers only the posting of the runnable; the check of instance runs later on
        // the UI thread, where taps are handled one after another.
        synchronized(CommonH5Tip.class) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A second show while a popup is up does nothing, even with a different URL.
                    if(instance == 0) {
                        commonH5Tip = new CommonH5Tip(context);
                        commonH5Tip.setUrl(realUrl);
                        commonH5Tip.setJson(jsonArray);
                        instance = 1;
                        commonH5Tip.setContent();
                    }
                }
            });
        }
    }
    /**
     * Does nothing when no popup exists; otherwise the removal runs later on the UI thread, not
     * within this call.
     */
    public static void hide() {
        synchronized (CommonH5Tip.class) {
            if(commonH5Tip != null) {
                commonH5Tip.removeFromView();
            }
        }
    }

}
