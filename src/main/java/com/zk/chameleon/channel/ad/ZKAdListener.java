/*
 * Callbacks for one ad's load, display, click, reward and close, plus its load and show errors.
 */
package com.zk.chameleon.channel.ad;

public interface ZKAdListener {

    void onAdReady();

    void onAdLoadFailed(String msg);

    void onAdShow();

    void onAdClick();

    void onAdRewarded(double amount);

    void onAdClose();

    void onAdShowError(String msg);
}
