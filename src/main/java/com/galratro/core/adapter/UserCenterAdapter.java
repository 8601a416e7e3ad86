/*
 * Keeps a float button on a single game activity and routes its six-entry menu to the user
 * centre's screens. Each method that adds, shows, hides or removes a view posts that work through
 * mActivity.runOnUiThread, while onActivityResult forwards straight to the open detail page. The
 * player given to setUserInfo feeds the detail page and the phone lookups. The detail page is
 * found again by its fragment tag rather than kept in a field. UnionSDK creates one adapter per
 * login activity, forwards activity results to it, and releases it on logout or when that activity
 * is destroyed.
 */
package com.galratro.core.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.widget.FloatViewDetail;
import com.galratro.core.utils.UiUtil;
import com.galratro.newui.floatview.CommonFragmentContainerActivity;
import com.galratro.newui.floatview.FeedbackActivity;
import com.galratro.newui.floatview.FindPwdActivity;
import com.galratro.newui.floatview.WelfareActivity;

import org.json.JSONObject;

/**
 * The user centre over a game screen: a small float button on the activity's content, whose menu opens
 * the detail page (FloatViewDetail) or one of the float view's account screens. Callers may come from a
 * JS bridge thread; the views change on the UI thread.
 */
public class UserCenterAdapter {

    /**
     * The address handed to each new detail page in showFloatWindowDetail.
     */
    public static final String USER_CENTER_URL = "https://h5.sdk-service.example/userCenter/index.html";
    /** The float button's menu; the second and third are CommonFragmentContainerActivity's types. */
    private static final String[] MENU = {"用户中心", "修改密码", "换绑手机", "找回密码", "福利中心", "客服中心"};

    /**
     * Fixed for the adapter's whole life; UnionSDK.onDestroy compares it with the destroyed
     * activity to decide whether to release.
     */
    private final Activity mActivity;
    /**
     * Null until setUserInfo is called; menu entries 1 to 3 read it without a check, so it must be
     * set before the button can be tapped.
     */
    private UnionUserInfo mUserInfo;
    /**
     * Null until the first showFloatWindow and again after release; while hidden it stays attached
     * with GONE.
     */
    private TextView mFloatView;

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
                // A repeated call only makes the existing button visible again, so the content
                // frame never gets a second button.
                if (mFloatView != null) {
                    mFloatView.setVisibility(View.VISIBLE);
                    return;
                }
                mFloatView = new TextView(mActivity);
                mFloatView.setText("我的");
                mFloatView.setTextColor(Color.WHITE);
                mFloatView.setGravity(Gravity.CENTER);
                mFloatView.setBackgroundColor(Color.parseColor("#CC3A7BF0"));
                // The same value is used for both width and height, and the button is pinned to
                // the start edge, centred vertically in the content frame.
                int size = UiUtil.dp2px(mActivity, 44);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
                mFloatView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMenu();
                    }
                });
                ((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(mFloatView, params);
            }
        });
    }

    private void showMenu() {
        new AlertDialog.Builder(mActivity).setItems(MENU, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The type extra is the menu label itself; picking entry 2, for example, sends
                // "换绑手机". Only the two container cases start this intent.
                Intent container = new Intent(mActivity, CommonFragmentContainerActivity.class).putExtra("type", MENU[which]);
                // The cases follow MENU's order, so reordering the array changes the screen each
                // label opens. Index 4 opens the welfare screen and any higher index opens
                // feedback.
                switch (which) {
                    case 0:
                        showFloatWindowDetail();
                        break;
                    case 1:
                        mActivity.startActivity(container.putExtra("user_name", mUserInfo.getUnion_user_account()));
                        break;
                    case 2:
                        // Both phone entries fetch the bound phone first, but under different
                        // extra keys: tel for the container and phone for the find-password
                        // screen.
                        startWithPhone(container, "tel");
                        break;
                    case 3:
                        startWithPhone(new Intent(mActivity, FindPwdActivity.class), "phone");
                        break;
                    default:
                        mActivity.startActivity(new Intent(mActivity, which == 4 ? WelfareActivity.class : FeedbackActivity.class));
                }
            }
        }).show();
    }

    /** Starts the screen with the player's bound phone, which the user centre info holds. */
    private void startWithPhone(final Intent screen, final String extra) {
        // The screen starts only once the lookup answers. A failure shows the server's message as
        // a toast and opens nothing.
        new AccountManager().getUserCenterInfo(mUserInfo.getUnion_user_id(), mUserInfo.getAccess_token(), new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject info) {
                // optString yields an empty string when the answer has no tel, so the screen still
                // starts.
                mActivity.startActivity(screen.putExtra(extra, info.optString("tel")));
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.showShortToastOnUiThread(mActivity, msg);
            }
        });
    }

    /** The detail page open on the activity, whichever adapter (UnionSDK's or a channel's) or notice opened it. */
    private FloatViewDetail openDetail() {
        // Null when no fragment with this tag is on the activity; the cast assumes only a
        // FloatViewDetail is added under it.
        return (FloatViewDetail) mActivity.getFragmentManager().findFragmentByTag("user_center");
    }

    public void hideFloatWindow() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFloatView != null) {
                    // GONE rather than removal keeps the view for the next showFloatWindow to
                    // reveal.
                    mFloatView.setVisibility(View.GONE);
                }
            }
        });
    }

    public void showFloatWindowDetail() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Returns silently when there is no player, the activity is closing, or a detail
                // page is already showing.
                if (mUserInfo == null || mActivity.isFinishing() || openDetail() != null) {
                    return;
                }
                FloatViewDetail detail = new FloatViewDetail();
                detail.setBaseInfo(mUserInfo.getUnion_user_account(), mUserInfo.getUnion_user_id(), USER_CENTER_URL);
                detail.setContext(mActivity);
                detail.show(mActivity.getFragmentManager(), "user_center");
            }
        });
    }

    public void hideFloatWindowDetail() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (openDetail() != null) {
                    // Allowing state loss lets the dismissal go through even after the activity
                    // has saved its state.
                    openDetail().dismissAllowingStateLoss();
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs on the caller's thread, unlike the view calls, and drops the result when no detail
        // page is open.
        if (openDetail() != null) {
            openDetail().onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Removes the float button and the detail page. */
    public void release() {
        // Both steps are posted in this order, so the detail page's dismissal is queued before the
        // button's removal.
        hideFloatWindowDetail();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFloatView != null && mFloatView.getParent() != null) {
                    ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
                }
                // Cleared so that a later showFloatWindow builds and adds a fresh button.
                mFloatView = null;
            }
        });
    }
}
