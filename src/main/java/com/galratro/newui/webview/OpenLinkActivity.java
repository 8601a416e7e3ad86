/*
 * Loads the URL from the link_url extra into a BaseWebView, and its back image finishes the
 * activity. It has no title handling, and back does not step through page history; it leaves the
 * screen at once.
 */
package com.galratro.newui.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galratro.core.res.UIManager;
import com.galratro.core.webview.BaseWebView;
import com.galratro.core.utils.LogUtil;

public class OpenLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UIManager.getLayout(this, "activity_zk_open_link"));
        ImageView back = (ImageView) findViewById(UIManager.getID(this, "zk_linke_back"));
        String linkUrl = getIntent().getStringExtra("link_url");
        LogUtil.d("OpenLinkActivity link_url:" + linkUrl);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        BaseWebView linkWebView = (BaseWebView) findViewById(UIManager.getID(this, "zk_new_open_link"));
        // The link is logged before it is loaded, so the requested URL shows up in debug output.
        linkWebView.loadUrl(linkUrl);
    }
}
