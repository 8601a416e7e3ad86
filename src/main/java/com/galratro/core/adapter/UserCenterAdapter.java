package com.galratro.core.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.usercenter.widget.FloatViewDetail;
import com.galratro.core.utils.UiUtil;

/**
 * The user centre over a game screen: a small float button on the activity's content, and the detail
 * page (FloatViewDetail) it opens. Callers may come from a JS bridge thread; the views change on the UI
 * thread.
 */
public class UserCenterAdapter {

    public static final String USER_CENTER_URL = "https://h5.sdk-service.example/userCenter/index.html";

    private final Activity mActivity;
    private UnionUserInfo mUserInfo;
    private TextView mFloatView;
    private FloatViewDetail mDetail;

    public UserCenterAdapter(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setUserInfo(UnionUserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public void showFloatWindow() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFloatView != null) {
                    mFloatView.setVisibility(View.VISIBLE);
                    return;
                }
                mFloatView = new TextView(mActivity);
                mFloatView.setText("我的");
                mFloatView.setTextColor(Color.WHITE);
                mFloatView.setGravity(Gravity.CENTER);
                mFloatView.setBackgroundColor(Color.parseColor("#CC3A7BF0"));
                int size = UiUtil.dp2px(mActivity, 44);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
                mFloatView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFloatWindowDetail();
                    }
                });
                ((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(mFloatView, params);
            }
        });
    }

    public void hideFloatWindow() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFloatView != null) {
                    mFloatView.setVisibility(View.GONE);
                }
            }
        });
    }

    public void showFloatWindowDetail() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mUserInfo == null || mActivity.isFinishing() || (mDetail != null && mDetail.isAdded())) {
                    return;
                }
                mDetail = new FloatViewDetail();
                mDetail.setBaseInfo(mUserInfo.getUnion_user_account(), mUserInfo.getUnion_user_id(), USER_CENTER_URL);
                mDetail.setContext(mActivity);
                mDetail.show(mActivity.getFragmentManager(), "user_center");
            }
        });
    }

    public void hideFloatWindowDetail() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDetail != null && mDetail.isAdded()) {
                    mDetail.dismissAllowingStateLoss();
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mDetail != null && mDetail.isAdded()) {
            mDetail.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Removes the float button and the detail page. */
    public void release() {
        hideFloatWindowDetail();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFloatView != null && mFloatView.getParent() != null) {
                    ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
                }
                mFloatView = null;
            }
        });
    }
}
