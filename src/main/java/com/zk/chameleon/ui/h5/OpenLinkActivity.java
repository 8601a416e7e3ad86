/*
 * Shows the web page whose URL arrives in the "link_url" intent extra, with a back button that
 * closes the activity.
 */
package com.zk.chameleon.ui.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galratro.core.res.UIManager;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.webview.BaseWebView;

public class OpenLinkActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are resolved by name at runtime through UIManager, not through
        // generated R constants.
        setContentView(UIManager.getLayout(this, "zk_activity_zk_open_link"));
        ImageView back = (ImageView) findViewById(UIManager.getID(this, "zk_linke_back"));
        Intent intent = getIntent();
        // A missing extra gives null, which is passed unchanged to loadUrl.
        String linkUrl = intent.getStringExtra("link_url");
        LogUtil.d("OpenLinkActivity link_url:" + linkUrl);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        BaseWebView linkWebView = (BaseWebView) findViewById(UIManager.getID(this, "zk_new_open_link"));
        linkWebView.loadUrl(linkUrl);
    }
}
