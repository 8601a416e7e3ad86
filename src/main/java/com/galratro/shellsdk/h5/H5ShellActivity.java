/*
 * Loads one URL from the manifest meta-data into the bound WebView, with a loading dialog up until
 * a page finishes. When canLoadLocal allows it, each resource request first asks GameDifCommonImp
 * for a local ResourceResponse, keyed by the game URL and the request URL. A hit is wrapped as a
 * 200 response, and a miss falls through to the default handling.
 */
package com.galratro.shellsdk.h5;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.shellsdk.databinding.ZkActivityH5ShellBinding;
import com.galratro.shellsdk.h5.specialweb.GameDifCommonImp;
import com.galratro.shellsdk.h5.specialweb.IGameDifCompatible;
import com.galratro.shellsdk.h5.specialweb.ResourceResponse;
import com.galratro.shellsdk.h5.utils.DialogUtil;

/**
 * The app's start: shows the H5 game page named by the meta-data ZK_H5_GAME_URL, answering its
 * requests from the local replacement resources where the config lists them.
 */
public class H5ShellActivity extends Activity {

    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZkActivityH5ShellBinding binding = ZkActivityH5ShellBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        final IGameDifCompatible gameDif = new GameDifCommonImp(this);
        final String gameUrl = SdkInfo.getMetaData(this, "ZK_H5_GAME_URL");
        loadingDialog = DialogUtil.createDialog(this, true, "加载中...");
        loadingDialog.show();
        binding.wvH5.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // WebView calls this on a background thread, not the UI thread. When canLoadLocal
                // is false, getLocalResResponse is never called.
                ResourceResponse local = gameDif.canLoadLocal()
                        ? gameDif.getLocalResResponse(gameUrl, request.getUrl().toString()) : null;
                if (local == null) {
                    return super.shouldInterceptRequest(view, request);
                }
                // The local content type, charset, headers and stream are sent with status 200
                // "OK". This constructor needs API 21.
                return new WebResourceResponse(local.contentType, local.charset, 200, "OK",
                        local.responseHeaders, local.inputStream);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire again on later navigations, and those calls find the
                // dialog already dismissed.
                loadingDialog.dismiss();
            }
        });
        // Loading starts only after the client is set, so the very first request is intercepted
        // too.
        binding.wvH5.loadUrl(gameUrl);
    }
}
