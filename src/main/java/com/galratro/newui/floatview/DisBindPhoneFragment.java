/*
 * Carries out the first step of changing the bound phone. It shows the current number from the
 * host's "tel" extra, masked and read-only, requests an SMS code for the "phone_disbind" event,
 * then submits that number with the code. On success, the returned unbind code and the old number
 * go to CommonFragmentContainerActivity.setExBindPhoneFragment, so this fragment must live in that
 * activity. A 60-second countdown locks the code button after each request; a failed request or
 * onDestroyView cancels it.
 */
package com.galratro.newui.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.newui.base.BaseFragment;

public class DisBindPhoneFragment extends BaseFragment {
    private Button btn_code;
    private Button zk_bind_btn_submit;
    private EditText etx_phone_number;
    private EditText etx_code;

    private boolean isVerifyCodeBtnClick = false;
    private String phone;
    private AccountManager mAccountManager;
    protected Context mContext;
    private View view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept for the layout lookup in onCreateView and for the casts to the host
        // activity in the callbacks.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zk_fragment_disbind_phone"), container, false);

        return view;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        // This reads from the view inflated in onCreateView, so it can only run after that.
        btn_code = view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_bind_phone_get_code"));
        zk_bind_btn_submit = view.findViewById(UIManager.getID(mContext, "zk_bind_btn_submit"));
        etx_phone_number = view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_bind_phone_number"));
        etx_code = view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_bind_phone_code"));

        initData();
    }

    private void initData() {
        mAccountManager = new AccountManager();
        // The unmasked number stays in phone and is what gets sent. The field shows only the
        // masked form and cannot take focus, so the user cannot edit it.
        phone = ((Activity) mContext).getIntent().getStringExtra("tel");
        etx_phone_number.setText(ValidatorUtil.ellipsesTel(phone));
        etx_phone_number.setFocusable(false);
    }

    @Override
    protected void initListener() {
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestVerifyCode();
            }
        });

        zk_bind_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disBindTel();
            }
        });
    }

    private void requestVerifyCode() {
        //检查手机
        if (UiUtil.validateTel(mContext, phone)) {
            // The button is locked, the countdown started and the flag set before the request goes
            // out, so further taps cannot send more requests until the countdown ends or a failure
            // resets it.
            btn_code.setClickable(false);
            countDownTimer.start();
            isVerifyCodeBtnClick = true;
            UserInfo userInfo = new UserInfo();
            userInfo.setTelNum(phone);
            userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
            userInfo.setUnionEvent("phone_disbind");
            mAccountManager.requestVerifyCodeDisBind(userInfo, new UnionCallBack() {
                @Override
                public void onSuccess(Object data) {
                }

                // A failed request unlocks the button at once. The reset is posted with
                // runOnUiThread so the timer and button are touched only on the UI thread.
                @Override
                public void onFailure(String message) {
                    UiUtil.showShortToastOnUiThread(mContext, message);
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetGetSMSCode();
                        }
                    });
                }
            });
        }
    }

    /**
     * Runs for 60 seconds with one-second ticks. onTick shows whole seconds left, so 59,400 ms
     * remaining reads 59秒后重发.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btn_code.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            btn_code.setClickable(true);
            btn_code.setText("重新发送");
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops the ticks from writing to a button whose view is gone.
        countDownTimer.cancel();
    }

    private void resetGetSMSCode() {
        countDownTimer.cancel();
        btn_code.setClickable(true);
        btn_code.setText("重新发送");
    }

    public void disBindTel() {
        String verifyCode = etx_code.getText().toString();
        // This prompt fires only when the number and the code are both empty; otherwise the checks
        // go on to the request flag and then to the validators.
        if (phone.isEmpty() && verifyCode.isEmpty()) {
            UiUtil.showShortToast(mContext, "请输入手机号～");
            return;
        }
        //判断是否点击了获取验证码
        if (!isVerifyCodeBtnClick) {
            UiUtil.showShortToast(mContext, "请先获取验证码～");
            return;
        }
        // The number and the code must both pass validation; if either fails, the method returns
        // without sending a request.
        if (!(UiUtil.validateTel(mContext, phone) && UiUtil.validateSmsCode(mContext, verifyCode))) {
            return;
        }

        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(phone);
        userInfo.setVerifyCode(verifyCode);
        userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
        mAccountManager.disBindTel(userInfo, new UnionCallBack<String>() {
            @Override
            public void onSuccess(final String disBindCode) {
                // The cast requires CommonFragmentContainerActivity as the host. The fragment swap
                // runs on the UI thread, where fragment transactions belong.
                final CommonFragmentContainerActivity activity = (CommonFragmentContainerActivity) mContext;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.setExBindPhoneFragment(disBindCode, phone);
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                UiUtil.showShortToastOnUiThread(mContext, message);
            }
        });
    }
}
