/*
 * Shows a full-screen report panel over the current activity's content frame: HTML text in a
 * WebView, a base64 background and a base64 close button image. The static show builds at most one
 * panel, guarded by the instance flag under the class lock. It attaches the panel through
 * setContent, then applies the images and the text. Links the page opens are handed to the system
 * instead of the WebView, and so are apk downloads. removeFromView resets the flag, detaches the
 * panel and destroys its WebView, so each later show builds a new panel.
 */
package com.galratro.newui.dialog;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.galratro.core.res.UIManager;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.invoke.InvokeUi;

public class ReportTip extends FrameLayout {

    private static ReportTip reportTip;
    private ScrollView scrollView;
    public View rootView;
    public Context mContext;
    /**
     * 1 once show has built a panel and 0 after removeFromView. While it is 1, show does nothing.
     */
    private static int instance = 0;
    private WebView webView;
    private static int mRedirectType;
    /**
     * The size from the last onMeasure pass, recorded there together with layoutHeight.
     */
    private int layoutWidth;
    private int layoutHeight;
    private FrameLayout viewGroup;

    private ImageView zk_new_iv_close;

    private ReportTip(Context context) {
        this(context, null);
    }

    public ReportTip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReportTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // inflate with this frame as an attached root returns the frame, so rootView is the panel
        // itself.
        rootView = LayoutInflater.from(context).inflate(UIManager.getLayout(context,"zk_newui_user_report_tip"),this);
        scrollView = (ScrollView) rootView.findViewById(UIManager.getID(mContext,"zk_new_fl_report_tip"));
        webView = (WebView) rootView.findViewById(UIManager.getID(mContext,"zk_new_tv_report_tip"));
        zk_new_iv_close = (ImageView) rootView.findViewById(UIManager.getID(mContext,"zk_new_iv_close"));
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                LogUtil.d("===ReportTip s-",url);
                // Only links containing .apk are reported as event 2 and opened through an
                // ACTION_VIEW intent; other downloads are ignored.
                if (url.contains(".apk")) {
                    InvokeUi.reportevent(2);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                }
            }
        });

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Every navigation the page attempts is sent to an ACTION_VIEW intent. Returning true
            // stops the WebView from loading it, so the panel keeps showing only the given text.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //交给系统打开链接
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                mContext.startActivity(intent);

                return true;
            }
        });

        rootView.bringToFront();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Records the frame's measured size, then measures the children against the incoming
        // specs. The final dimension is built from that size with the incoming modes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        layoutHeight = height;
        layoutWidth = width;
        measureChildren(widthMeasureSpec,heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,widthMode);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,heightMode);
        setMeasuredDimension(widthMeasureSpec,heightMeasureSpec);
    }

    public void setContent(){
        LayoutTransition layoutTransition;
        Activity activity = UiUtil.getGlobalActivity();

        // With no activity, nothing is attached and the close button gets no listener, while
        // instance keeps the value show gave it.
        if (activity != null) {
            //拿到最外层的View，然后将自定义的View加入进去
            viewGroup = (FrameLayout) activity.findViewById(android.R.id.content);

            // Fills the content frame and is centered in it.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams
                    .MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            layoutTransition = new LayoutTransition();
            viewGroup.setLayoutTransition(layoutTransition);

            viewGroup.addView(this, params);

            // The close listener is bound only after the panel is attached, because removeFromView
            // works on viewGroup.
            zk_new_iv_close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFromView();
                }
            });
        }
    }

    /**
     * 从容器中删除自己
     */
    private void removeFromView() {
        try {
            // instance is reset first, so a failure while removing or destroying still lets the
            // next show build a panel. The destroyed WebView is not used again, because show
            // always creates a new ReportTip.
            instance =0;
            viewGroup.removeView(rootView);
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A null context returns at once; otherwise redirect_type is stored in a static field. Empty
     * text shows nothing. The panel is attached before its images and text are loaded.
     */
    public static void show(Context context, String text, String bgurl, String btnurl,String realUrl, int redirect_type) {
        if (context == null) {
            return;
        }
        mRedirectType = redirect_type;
        LogUtil.d("===reporttip","text_" + text + "_" + "bgurl" + bgurl);
        if (!TextUtils.isEmpty(text)) {
            synchronized (ReportTip.class) {
                if (instance == 0) {
                    reportTip = new ReportTip(context);
                    instance = 1;
                    reportTip.setContent();
                    reportTip.prepareLoad(bgurl,btnurl);
                    reportTip.prepareLoadText(text);
                }
            }
        }
    }

    public static void hide() {
        synchronized (ReportTip.class) {
            if (reportTip != null) {
                reportTip.removeFromView();
            }
        }
    }

    /**
     * Each image is decoded only when its string is non-empty and its view was found; otherwise
     * the layout's own background stays.
     */
    public void prepareLoad(String bgurl,String btnurl){
        if (scrollView != null && !TextUtils.isEmpty(bgurl)){
            scrollView.setBackgroundDrawable(UiUtil.base64ToDrawable(bgurl));
        }

        if (zk_new_iv_close != null && !TextUtils.isEmpty(btnurl)) {
            zk_new_iv_close.setBackgroundDrawable(UiUtil.base64ToDrawable(btnurl));
        }
    }

    public void prepareLoadText(String text){
        if (webView != null) {
            // Wide viewport off, so the page is laid out at the view's width.
            webView.getSettings().setUseWideViewPort(false);
            // Loads the text as UTF-8 HTML with an empty base URL. about:blank is given as the
            // history URL.
            webView.loadDataWithBaseURL("",text, "text/html","UTF-8", "about:blank");
        }
    }
}
