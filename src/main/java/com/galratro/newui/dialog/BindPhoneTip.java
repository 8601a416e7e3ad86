/*
 * Dialog that binds a phone number to the signed-in user. Typing exactly 11 characters enables the
 * code link, and tapping it requests a verification code. Only after the server accepts does the
 * code field appear and a 60-second countdown begin; during it the counting flag keeps the link
 * disabled. Confirm checks the code format and sends the number, the code, and the UserManager
 * token and uid to bindTel. Any dismissal cancels the countdown and then opens either the user
 * centre detail or the certification flow, depending on isUserCenter.
 */
package com.galratro.newui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.welrilio.media.util.common.PreferenceUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.newui.listener.CommonTextWatcher;

public class BindPhoneTip extends BaseDialogFragment {
    private ImageView mClose;
    private TextView mBeSure;
    private EditText mEdt_phone;
    private EditText mInputPhoneCode;
    private AccountManager mAccountManager;
    private View zk_new_main_v_phone;
    private TextView zk_new_tv_phone_code;
    /**
     * This is boxed and unboxed by onDismiss, so it must not be set to null through setBaseInfo.
     */
    private Boolean isUserCenter = false;

    private String accessToken;
    private String uid;
    private CountDownTimer countDownTimer;
    /**
     * True from the moment the code request succeeds until the countdown ends. The text watcher
     * reads it so that edits cannot re-enable the link mid-countdown.
     */
    private boolean counting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        View rootView = inflater.inflate(UIManager.getLayout(mContext, "zk_newui_account_bind_phone"), container, false);
        super.rootView = rootView;
        mAccountManager = new AccountManager();
        mEdt_phone = (EditText) rootView.findViewById(UIManager.getID(mContext, "zk_newui_phone_number_edt"));
        mInputPhoneCode = (EditText) rootView.findViewById(UIManager.getID(mContext, "zk_newui_input_phone_code"));
        zk_new_tv_phone_code = (TextView) rootView.findViewById(UIManager.getID(mContext, "zk_newui_get_phone_code_again_txt"));
        zk_new_main_v_phone = rootView.findViewById(UIManager.getID(mContext, "zk_new_main_v_phone"));
        mClose = (ImageView) rootView.findViewById(UIManager.getID(mContext, "zk_newui_iv_bind_phone_close"));
        mBeSure = (TextView) rootView.findViewById(UIManager.getID(mContext,  "zk_newui_be_sure"));
        // Set here so the base onStart, which runs later, sizes this window to 300 by 240 dp.
        width = 300;
        height = 240;
        initListener();
        // The code request stays disabled until exactly 11 digits are typed. Set after
        // initListener, because setting a click listener makes the view clickable.
        zk_new_tv_phone_code.setClickable(false);
        return rootView;
    }

    /**
     * Only stores the values; the bind request in the confirm handler takes its token and uid from
     * UserManager instead. This overload leaves isUserCenter unchanged.
     */
    public void setBaseInfo(String accessToken, String uid) {
        this.accessToken = accessToken;
        this.uid = uid;
    }

    public void setBaseInfo(String accessToken, String uid, Boolean isUserCenter) {
        this.accessToken = accessToken;
        this.uid = uid;
        this.isUserCenter = isUserCenter;
    }

    private void initListener() {
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        zk_new_tv_phone_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPhoneCode();
            }
        });

        // edt_phone监听
        mEdt_phone.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_phone) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Exact length only: 10 or 12 characters disable the link as well. This length
                // check is all that gates requestPhoneCode.
                if (editable.length() == 11 && !counting) {
                    zk_new_tv_phone_code.setClickable(true);
                } else {
                    zk_new_tv_phone_code.setClickable(false);
                }
            }
        });

        //点击确定请求服务器绑定手机
        mBeSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless UiUtil.validateSmsCode accepts the typed code; the phone
                // number itself is sent exactly as typed.
                if (mContext != null && UiUtil.validateSmsCode(mContext, mInputPhoneCode.getText().toString())) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setTelNum(mEdt_phone.getText().toString());
                    userInfo.setVerifyCode(mInputPhoneCode.getEditableText().toString());
                    userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
                    userInfo.setUid(UserManager.getInstance().getUserInfo().getUnion_user_id());
                    mAccountManager.bindTel(userInfo, new UnionCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            if (mContext != null) {
                                // Stores the bound state under is_remind_bind_phone, and dismiss
                                // then triggers the handoff in onDismiss.
                                PreferenceUtil.putBoolean(mContext, "is_remind_bind_phone", true);
                                UiUtil.showShortToastOnUiThread(mContext, "绑定手机号码成功");
                            }
                            dismiss();
                        }

                        @Override
                        public void onFailure(String msg) {
                            // On failure only a toast is shown, and the dialog stays open so the
                            // user can retry.
                            if (mContext!=null){
                                UiUtil.showShortToastOnUiThread(mContext, msg);
                            }

                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancelling stops onTick from writing to the label after the dialog is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Handoff after closing: from the user centre, reopen its float window detail; otherwise
        // pass the current user to onCertifyUser.
        if (isUserCenter) {
            UnionSDK.getInstance().getUserCenterAdapter().showFloatWindowDetail();
        } else {
            UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
            UnionSDK.getInstance().onCertifyUser(mContext, userInfo, null, true);
        }
    }

    private void requestPhoneCode() {
        // A new timer is built on every request, 60000 ms long with 1000 ms ticks. It starts only
        // in the success callback below.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining time uses integer division, so 59999 ms remaining shows 59 and
                // 1500 ms shows 1.
                zk_new_tv_phone_code.setText("重新获取(" + millisUntilFinished / 1000 + ")");
                zk_new_tv_phone_code.setClickable(false);
            }

            @Override
            public void onFinish() {
                counting = false;
                // Re-enabled on finish regardless of the current length of the typed number.
                zk_new_tv_phone_code.setClickable(true);
                zk_new_tv_phone_code.setText("重新获取");
            }
        };
        mAccountManager.requestVerifyCode(mEdt_phone.getText().toString(), "phone_bind", new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                // View changes and the timer start are posted to the UI thread through mContext,
                // which must therefore be an Activity. Until this success arrives, counting stays
                // false and the link stays clickable, so each tap sends another request.
                if (mContext!=null){
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mInputPhoneCode.setVisibility(View.VISIBLE);
                            counting = true;
                            countDownTimer.start();
                        }
                    });
                }
            }

            @Override
            public void onFailure(String msg) {
                if (mContext!=null){
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UiUtil.showShortToastOnUiThread(mContext, msg);
                        }
                    });
                }
            }
        });
    }

}
