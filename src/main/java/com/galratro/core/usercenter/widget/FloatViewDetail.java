/*
 * Shows a web page inside a dialog fragment, with CommonJsInterface attached to a BaseWebView.
 * setContext and setBaseInfo must be called before the dialog is shown, because onCreateView
 * builds the web view from mContext and the stored user id, name and address. The interface lives
 * as long as the view: it is created in onCreateView and released in onDestroyView.
 */
package com.galratro.core.usercenter.widget;

import android.app.DialogFragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galratro.core.adapter.UserCenterAdapter;
import com.galratro.core.webview.BaseWebView;
import com.galratro.newui.js.CommonJsInterface;
import com.welrilio.union.res.UrlCallBack;

/**
 * The user centre's detail page: the page at the given address (the user centre, or a notice's link)
 * for the player, with the SDK's JS interface. The page's file input picks a local image.
 */
public class FloatViewDetail extends DialogFragment {

    private Context mContext;
    private String mUserName;
    private String mUserId;
    private String mUrl;
    private CommonJsInterface jsInterface;

    public void setBaseInfo(String userName, String userId, String url) {
        mUserName = userName;
        mUserId = userId;
        mUrl = url;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is dropped before any content view is returned, so the dialog holds only
        // the web view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        BaseWebView webView = new BaseWebView(mContext);
        jsInterface = new CommonJsInterface();
        // Kept in a field so that onDestroyView can release the same interface the page was bound
        // to.
        jsInterface.setWebView(webView);
        webView.addJavascriptInterface(jsInterface, CommonJsInterface.INTERFACE_NAME);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                jsInterface.turnImageSelectLocal(100, new UrlCallBack() {
                    @Override
                    public void onSuccess(Uri uri) {
                        filePathCallback.onReceiveValue(new Uri[]{uri});
                    }

                    @Override
                    public void onFail(String msg) {
                        filePathCallback.onReceiveValue(null);
                    }
                });
                // Returning true takes over the chooser, so the WebView waits for
                // filePathCallback: it gets one Uri when a pick succeeds, or null when it fails.
                return true;
            }
        });
        // A link that is no web address (a notice's "red_package", "person", ...) names a part of the
        // user centre.
        Uri.Builder page = mUrl != null && mUrl.startsWith("http") ? Uri.parse(mUrl).buildUpon()
                : Uri.parse(UserCenterAdapter.USER_CENTER_URL).buildUpon().appendQueryParameter("page", mUrl);
        // An address starting with http keeps its own path and query, and user_id and user_name
        // are added after them. A link such as "person" instead becomes the user-centre address
        // with page=person&user_id=…&user_name=… in that order.
        webView.loadUrl(page
                .appendQueryParameter("user_id", mUserId)
                .appendQueryParameter("user_name", mUserName)
                .build().toString());
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the interface made in onCreateView once its web view has gone.
        jsInterface.release();
    }
}
