/*
 * Shows a dialog that cannot be cancelled. It renders caller-supplied HTML in a WebView and can
 * draw a base64-encoded background and close-button image. Callers set the images with prepareLoad
 * and the HTML with prepareLoadText before the dialog is shown, because onCreateView reads those
 * fields only once. Links tapped in the page and .apk downloads are passed to the system through
 * ACTION_VIEW intents instead of loading in place. The instance whose view was created last is
 * kept in a static field so the static hide can close it, and onDestroyView clears that field.
 */
package com.galratro.newui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

public class ReportTipDialog extends BaseDialogFragment {
    public View rootView;

    public Context mContext;
    private static int instance = 0;
    private WebView webView;
    private FrameLayout viewGroup;
    private ScrollView scrollView;
    private ImageView zk_new_iv_close;
    private String text;
    private String bgurl,btnurl;
    private int layoutHeight, layoutWidth;
    private static int mRedirectType;
    private static ReportTipDialog reportTip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancelling off, back presses and outside touches leave the dialog open; it closes
        // through the close image or hide.
        setCancelable(false);

        mContext = getActivity();
        // The instance registers itself before the view is built so hide can reach it. A later
        // dialog overwrites the field, and onDestroyView clears it only while it still points
        // here.
        reportTip = this;
        rootView = inflater.inflate(UIManager.getLayout(mContext, "zk_new_main_user_report_tip"), container, false);
        scrollView = (ScrollView) rootView.findViewById(UIManager.getID(mContext, "zk_new_fl_report_tip"));
        webView = (WebView) rootView.findViewById(UIManager.getID(mContext, "zk_new_tv_report_tip"));
        zk_new_iv_close = (ImageView) rootView.findViewById(UIManager.getID(mContext, "zk_new_iv_close"));

        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                LogUtil.d("===ReportTip s-", url);
                // A download whose URL contains ".apk" anywhere, including in a query string, is
                // reported with event 2 and opened through an ACTION_VIEW intent. Any other
                // download is only logged.
                if (url.contains(".apk")) {
                    InvokeUi.reportevent(2);

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    mContext.startActivity(intent);
                }
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Returning true after firing the intent keeps tapped links out of this WebView, so
            // the page never navigates away from the supplied HTML.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(intent);
                return true;
            }
        });
        LogUtil.d("===InvokeUi", "onCreateView");

        zk_new_iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromView();
            }
        });

        // The images are decoded from base64 only if prepareLoad ran before the view was created;
        // setting them afterwards does not change this view.
        if (scrollView != null && !TextUtils.isEmpty(bgurl)) {
            scrollView.setBackgroundDrawable(UiUtil.base64ToDrawable(bgurl));
        }
        if (zk_new_iv_close != null && !TextUtils.isEmpty(btnurl)) {
            zk_new_iv_close.setBackgroundDrawable(UiUtil.base64ToDrawable(btnurl));
        }
        LogUtil.d("===InvokeUi", "prepareLoadText" + text);

        LogUtil.d("===InvokeUi", "webView:" + webView);
        if (webView != null) {
            webView.getSettings().setUseWideViewPort(false);
            // The HTML is read once here, so prepareLoadText must be called before the dialog is
            // shown; later calls do not reload the page.
            webView.loadDataWithBaseURL("", text, "text/html", "UTF-8", "about:blank");
        }
        return rootView;
    }
    private void removeFromView() {
        LogUtil.d("===InvokeUi", "removeFromView");
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is destroyed together with the view, so it must not be touched after this; a
        // new view inflates a new one.
        webView.destroy();
        // The identity check stops an older dialog being torn down from clearing a newer dialog
        // registered in reportTip.
        if (reportTip == this) {
            reportTip = null;
        }
    }

    /**
     * Closes the tip whose view was created last, kept in the static reportTip field.
     */
    public static void hide() {
        LogUtil.d("===InvokeUi", "hide");
        synchronized (ReportTip.class) {
            if (reportTip != null) {
                reportTip.removeFromView();
            }
        }
    }

    public void prepareLoad(String bgurl, String btnurl) {
        this.bgurl = bgurl;
        this.btnurl = btnurl;
    }

    public void prepareLoadText(String text) {
        this.text = text;
    }
}
