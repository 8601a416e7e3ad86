package com.galratro.core.manager;

import com.galratro.core.common.bean.FeedbackInfo;

/** Service data the server sends at init, kept for the screens. */
public class SdkServiceInfoManager {

    private static final SdkServiceInfoManager INSTANCE = new SdkServiceInfoManager();

    /**
     * null until setFeedbackInfo is called, so readers must handle that.
     */
    private FeedbackInfo mFeedbackInfo;

    public static SdkServiceInfoManager getInstance() {
        return INSTANCE;
    }

    public FeedbackInfo getFeedbackInfo() {
        return mFeedbackInfo;
    }

    public void setFeedbackInfo(FeedbackInfo feedbackInfo) {
        mFeedbackInfo = feedbackInfo;
    }
}
