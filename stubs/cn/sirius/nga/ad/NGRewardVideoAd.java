/*
 * Stand-in for the 9game ad SDK's reward video, cn.sirius.nga.ad.NGRewardVideoAd. An ad is ready once
 * its video is cached and can be shown once: it reports show, then (on the main thread, as the video
 * ends) completion, the reward with its amount under "reward_extra_key_reward_amount", and close.
 * Showing it again is a video error.
 */
package cn.sirius.nga.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class NGRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardArrived(boolean rewardResult, int type, Bundle bundle);

        void onSkippedVideo();

        void onVideoError();
    }

    /** The reward a placement grants per finished video. */
    public static final int REWARD_AMOUNT = 10;

    /** Stands in for the object getMediationManager() returns (its class is not named by the code). */
    public class MediationManager {
        public boolean isReady() {
            return mCached && !mShown;
        }
    }

    private final MediationManager mMediationManager = new MediationManager();
    private RewardAdInteractionListener mListener;
    private boolean mShown;
    /** Set by the loader when the video is cached, before it reports the cache. */
    boolean mCached;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public MediationManager getMediationManager() {
        return mMediationManager;
    }

    public void showRewardVideoAd(Activity activity) {
        if (mListener == null) {
            return;
        }
        if (mShown || activity == null || activity.isFinishing()) {
            mListener.onVideoError();
            return;
        }
        mShown = true;
        mListener.onAdShow();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener == null) {
                return;
            }
            mListener.onVideoComplete();
            Bundle bundle = new Bundle();
            bundle.putInt("reward_extra_key_reward_amount", REWARD_AMOUNT);
            mListener.onRewardArrived(true, 0, bundle);
            if (mListener != null) {
                mListener.onAdClose();
            }
        });
    }
}
