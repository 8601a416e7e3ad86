/*
 * Stand-in for the 9game ad SDK's loader, cn.sirius.nga.ad.NGAdBase: loads a reward video for a
 * placement once the SDK is ready, reporting load and then cache (or the error) on the main thread; the
 * ad is ready to show only from the cache on.
 */
package cn.sirius.nga.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.sirius.nga.NGAdSdk;
import cn.sirius.nga.config.AdPlacement;

public class NGAdBase {

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(NGRewardVideoAd ad);

        void onRewardVideoCached(NGRewardVideoAd ad);
    }

    private final Activity mActivity;

    public NGAdBase(Activity activity) {
        mActivity = activity;
    }

    public void loadRewardVideoAd(AdPlacement placement, RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!NGAdSdk.isSdkReady()) {
                listener.onError(5001, "sdk not ready");
            } else if (mActivity == null || mActivity.isFinishing()) {
                listener.onError(5002, "activity unavailable");
            } else if (placement == null || TextUtils.isEmpty(placement.getCodeId())) {
                listener.onError(5003, "invalid codeId");
            } else {
                NGRewardVideoAd ad = new NGRewardVideoAd();
                listener.onRewardVideoAdLoad(ad);
                ad.mCached = true;
                listener.onRewardVideoCached(ad);
            }
        });
    }
}
