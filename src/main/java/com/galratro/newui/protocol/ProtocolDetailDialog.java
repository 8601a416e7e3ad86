/*
 * Shows a protocol page full screen in a web view inside a borderless dialog that can be
 * cancelled. ProtocolManager.openProtocolDetail creates it and sets the context, URL and title key
 * before show. onCreateView reads those values, so setUrl and setTitle must be called before the
 * dialog's view is built.
 */
package com.galratro.newui.protocol;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.res.UIManager;
import com.galratro.core.webview.BaseWebView;
import com.galratro.newui.dialog.BaseDialogFragment;

public class ProtocolDetailDialog extends BaseDialogFragment {
    private String url;
    /**
     * This is a title key, not display text. "user" or "privacy" selects a fixed title in
     * onCreateView; any other value, null included, leaves the layout's own title text.
     */
    private String mTitle;


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public void setTitle(String title) {
        this.mTitle = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Unlike the two consent dialogs, this one can be closed with the back key or an outside
        // touch, as well as by the close image.
        setCancelable(true);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(UIManager.getLayout(mContext, "zk_newui_account_protocol_detail_dialog"), container, false);
        BaseWebView webView = (BaseWebView) view.findViewById(UIManager.getID(mContext, "zk_newui_protocol_detail_wv"));
        ImageView closeImage = (ImageView) view.findViewById(UIManager.getID(mContext, "zk_newui_protocol_detail_close_img"));
        TextView titleText = (TextView) view.findViewById(UIManager.getID(mContext, "zk_newui_protocol_detail_title_txt"));
        if ("user".equals(mTitle)) {
            titleText.setText("用户协议");
        }
        if ("privacy".equals(mTitle)) {
            titleText.setText("隐私协议");
        }
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Both inherited size fields are set to MATCH_PARENT, so the page fills the screen.
        width = ViewGroup.LayoutParams.MATCH_PARENT;
        height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The URL is loaded exactly as set. From ProtocolDialogV2 links, it already has the app id
        // appended.
        webView.loadUrl(url);
        rootView = view;
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
