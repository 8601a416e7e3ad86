/*
 * Shows a web page in a dialog that back presses and outside taps cannot close; only the title
 * image dismisses it. setUrl has to be called before the view is created, because onCreateView
 * wires the listener and loads the stored URL straight away.
 */
package com.galratro.newui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galratro.core.res.UIManager;
import com.galratro.core.utils.LogUtil;

/**
 * 显示活动网页的弹窗
 */

public class ActivityWebTip extends BaseDialogFragment {
    private WebView zk_new_main_wv_protocol;
    private String url;
    private ImageView zk_new_main_iv_protocol_title;

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                UIManager.getLayout(mContext, "zk_new_main_activity_web_layout"), null);
        this.rootView = rootView;
        zk_new_main_wv_protocol = (WebView) rootView.
                findViewById(UIManager.getID(mContext, "zk_new_main_wv_protocol"));
        zk_new_main_iv_protocol_title = (ImageView) rootView.findViewById(UIManager.getID(mContext, "zk_new_main_iv_protocol_title"));
        initListener();
        return rootView;
    }

    private void initListener() {
        // requestWindowFeature has to run before the dialog gets its content, which is why it sits
        // here inside onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        zk_new_main_iv_protocol_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        LogUtil.d("===ActivityWebTip", url);
        zk_new_main_wv_protocol.loadUrl(url);
    }
}
