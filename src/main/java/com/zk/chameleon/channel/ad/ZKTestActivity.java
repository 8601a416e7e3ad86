/*
 * Test screen that initialises ads through ZKChannelInterface, records when they are ready, and on
 * a button click asks for a reward video only after that point.
 */
package com.zk.chameleon.channel.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zk.xg.ni.R;
import com.welrilio.media.util.common.PreferenceUtil;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.galratro.core.utils.LogUtil;

/***
   开始使用视频广告SDk
 */
public class ZKTestActivity extends Activity{

     /**
      * Set only by onAdReady; it gates the button, so a click made before the SDK has started does
      * nothing.
      */
     boolean isReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zktest);

        LogUtil.i("广告准备好oaid"+ PreferenceUtil.getString(this,"zkOaid"));

        // Every callback except onAdReady is left empty, so load failures, rewards and errors are
        // ignored on this screen.
        ZKChannelInterface.initAd(this, new ZKAdListener() {
            @Override
            public void onAdReady() {
                LogUtil.i("ZKAdManager","广告准备好，开始显示");
                isReady = true;
            }

            @Override
            public void onAdLoadFailed(String msg) {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdRewarded(double amount) {

            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onAdShowError(String msg) {

            }
        });

        findViewById(R.id.ad_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               LogUtil.i("ZKAdManager","显示弹窗");
               // Until initAd reports ready, clicks are dropped rather than queued.
               if(isReady){
                   ZKChannelInterface.adShow(ZKTestActivity.this);
               }
            }
        });
    }
}
