/*
 * Wraps the reward-video ad SDK: initAd configures and starts the SDK, then tells a ZKAdListener
 * that ads can be requested, and showAd loads a reward video and shows it as soon as it is ready.
 * Load and playback callbacks are forwarded to the listener held in a static field, so the
 * listener from the most recent initAd call receives events. The loaded ad is also static, and
 * releaseAd detaches and clears it. App id and ad code id come from manifest meta-data read by
 * getMetaData.
 */
package com.zk.chameleon.channel.ad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.gundam.sdk.shell.util.PhoneInfoUtil;
import cn.sirius.nga.NGAdSdk;
import cn.sirius.nga.ad.NGAdBase;
import cn.sirius.nga.ad.NGRewardVideoAd;
import cn.sirius.nga.config.AdPlacement;
import cn.sirius.nga.config.LocationProvider;
import cn.sirius.nga.config.NGAdConfig;
import cn.sirius.nga.config.NGCustomController;

import com.galratro.core.utils.LogUtil;
import com.welrilio.media.util.common.PreferenceUtil;

import java.util.List;

public class ZKAdManager {

    private static final String TAG = "ZKAdManager";

    public String mMediaId;
    /**
     * Static, so the last loaded ad is shared by every ZKAdManager instance; the load and cached
     * callbacks set it and releaseAd clears it.
     */
    private static NGRewardVideoAd mNGRewardVideoAd;
    private NGAdBase.RewardVideoAdListener mRewardVideoListener;
    /**
     * Static and set only by initAd, so it stays null until initAd runs; every callback below
     * checks it for null before forwarding.
     */
    private static ZKAdListener mAdListener;
    private NGRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     * onAdReady fires only after both init and start succeed; a failure at either stage goes to
     * onAdLoadFailed with the SDK code and message.
     */
    public void initAd(Context context, ZKAdListener adListener){
        mAdListener = adListener;
        LogUtil.i(TAG);
        NGAdSdk.init(
                (Activity) context,
                new NGAdConfig.Builder()
                        .setAppId(
                                getMetaData(context,"ZK_9game_ad_appId"))
                        .setCustomController(getNGCustomController(context))
                        .build(),
                new NGAdSdk.Callback() {
                    @Override
                    public void success() {
                        LogUtil.i("ZKAdManager init success");
                        // Start is called only from the init success callback, so it never runs
                        // against an SDK that failed to initialise.
                        NGAdSdk.start(new NGAdSdk.Callback() {
                            @Override
                            public void success() {
                                LogUtil.i(TAG, "success: "+NGAdSdk.isSdkReady());
                                adListener.onAdReady();
                            }

                            @Override
                            public void fail(int code, String msg) {
                                adListener.onAdLoadFailed("fail: code = " + code + " msg = " + msg);
                                LogUtil.i(TAG, "fail: code = " + code + " msg = " + msg);
                            }
                        });
                    }

                    @Override
                    public void fail(int code, String msg) {
                        adListener.onAdLoadFailed("fail: code = " + code + " msg = " + msg);
                    }
                });
    }



    /**
     * Supplies the SDK's privacy switches: location, phone state and the alist check are refused,
     * while Wi-Fi, external storage, OAID, Android ID and audio permission are allowed.
     */
    private static NGCustomController getNGCustomController(Context context){
        return new NGCustomController() {
            @Override
            public boolean isCanUseLocation() {
                return false;
            }

            @Override
            public boolean alist() {
                return false;
            }
            @Override
            public boolean isCanUsePhoneState() {
                return false;
            }

            @Override
            public String getDevImei() {
                return super.getDevImei();
            }

            @Override
            public boolean isCanUseWifiState() {
                return true;
            }

            @Override
            public String getMacAddress() {
                return PhoneInfoUtil.getMAC();
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return true;
            }

            @Override
            public boolean isCanUseOaid() {
                return true;
            }

            @Override
            public String getDevOaid() {
                // Returns whatever is stored under the preference key "zkOaid", so the OAID is
                // available only if something has written that key before the SDK asks.
                return PreferenceUtil.getString(context,"zkOaid");
            }

            @Override
            public boolean isCanUseAndroidId() {
                return true;
            }

            @Override
            public String getAndroidId() {
                return PhoneInfoUtil.getAndroidId();
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return true;
            }

            // Null here matches isCanUseLocation returning false, so no location is supplied.
            @Override
            public LocationProvider getLocation() {
                return null;
            }

            @Override
            public List<String> getCustomAppList() {
                return null;
            }

            @Override
            public boolean isLimitPersonalAds() {
                return false;
            }
            @Override
            public boolean isProgrammaticRecommend() {
                return false;
            }
        };
    }

    /**
     * Creates a fresh pair of listeners on every call, each capturing the given context, which
     * must be an Activity because the show calls cast it.
     */
    private void initListeners(Context context){
        mRewardVideoListener = new NGAdBase.RewardVideoAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                LogUtil.i(TAG, "reward load fail: errCode: " + errCode + ", errMsg: " + errMsg);
                try {
                    if(mAdListener!=null) {
                        mAdListener.onAdShowError("reward load fail: errCode: " + errCode + ", errMsg: " + errMsg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardVideoAdLoad(NGRewardVideoAd ad) {
                LogUtil.i(TAG, "reward load success");
                // The ad is stored before the null check, so a null result also clears any
                // previous ad.
                mNGRewardVideoAd = ad;

                if (mNGRewardVideoAd == null) {
                    LogUtil.i(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
                    return;
                }
                // The interaction listener must be attached before showing, or show, click, close
                // and reward events would not reach mAdListener.
                mNGRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);
                // Shows the ad as soon as it loads, but only if the mediation manager exists and
                // reports ready; otherwise it is shown once it is cached.
                if (mNGRewardVideoAd.getMediationManager() != null
                        && mNGRewardVideoAd.getMediationManager().isReady()) {
                    mNGRewardVideoAd.showRewardVideoAd((Activity) context);
                }
            }

            @Override
            public void onRewardVideoCached(NGRewardVideoAd ad) {
                LogUtil.i(TAG, "reward cached success 2");
                // Shows the ad that was not ready yet when it loaded.
                mNGRewardVideoAd = ad;
                mNGRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);
                if (mNGRewardVideoAd.getMediationManager() != null
                        && mNGRewardVideoAd.getMediationManager().isReady()) {
                    mNGRewardVideoAd.showRewardVideoAd((Activity) context);
                }
            }
        };

        mRewardVideoAdInteractionListener = new NGRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                LogUtil.i(TAG, "reward show");
                if(mAdListener!=null) {
                    mAdListener.onAdShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                LogUtil.i(TAG, "reward click");
                if(mAdListener!=null) {
                    mAdListener.onAdClick();
                }
            }

            @Override
            public void onAdClose() {
                LogUtil.i(TAG, "reward close");
                if(mAdListener!=null) {
                    mAdListener.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
                LogUtil.i(TAG, "reward onVideoComplete");
            }

            @Override
            public void onRewardArrived(boolean rewardResult, int type, Bundle bundle) {
                LogUtil.i(TAG, "reward onRewardArrived");
                // A reward is forwarded only when rewardResult is true; the integer amount is
                // widened to double, so a bundle value of 10 arrives as 10.0.
                if(rewardResult) {
                    if (mAdListener != null) {
                        mAdListener.onAdRewarded(bundle.getInt("reward_extra_key_reward_amount"));
                    }
                }

            }

            @Override
            public void onSkippedVideo() {
                LogUtil.i(TAG, "reward onSkippedVideo");
            }

            @Override
            public void onVideoError() {
                LogUtil.i(TAG, "reward onVideoError");
                try {
                    if(mAdListener!=null) {
                        // The video error callback carries no detail, so an empty message is
                        // passed.
                        mAdListener.onAdShowError("");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };

    }

    /**
     * Kept as a second entry point; it only logs and delegates to showAd.
     */
    public void adShow(Activity activity) {
        LogUtil.i(TAG,"adShow");
        showAd(activity);

    }

    public void showAd(Activity activity) {
        LogUtil.i(TAG,"onAdShown");
        // The code id comes from the "ZK_9game_adId" meta-data; the orientation value 1 is passed
        // to the SDK as is.
        AdPlacement placement = new AdPlacement.Builder()
                .setCodeId(getMetaData(activity,"ZK_9game_adId"))
                .setOrientation(1).build();
        NGAdBase adBaseLoader = NGAdSdk.getAdManager().createAdNative(activity);
        // Must run before the load call, because loadRewardVideoAd is handed mRewardVideoListener,
        // and that listener attaches mRewardVideoAdInteractionListener; each showAd therefore
        // loads a new ad instead of reusing the stored one.
        initListeners(activity);
        adBaseLoader.loadRewardVideoAd(placement, mRewardVideoListener);
    }

    public void releaseAd() {
        LogUtil.i(TAG, "releaseAd");
        // Detaching the interaction listener stops the old ad from forwarding events; mAdListener
        // itself is kept for later ads.
        if (mNGRewardVideoAd != null) {
            mNGRewardVideoAd.setRewardAdInteractionListener(null);
            mNGRewardVideoAd = null;
        }
    }

    /**
     * Returns null when metaData is absent or the package lookup fails. Otherwise
     * String.valueOf(get(key)) gives the value as text, so an integer 12345 becomes "12345".
     */
    private String getMetaData(Context context, String key) {
        String value = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                value = String.valueOf(applicationInfo.metaData.get(key));
                // get() on a missing key yields "null" text here; the fallback getInt then returns
                // 0 for that key, so a missing key comes back as "0".
                if(value.equals("null")){
                    value = String.valueOf(applicationInfo.metaData.getInt(key));

                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
}
