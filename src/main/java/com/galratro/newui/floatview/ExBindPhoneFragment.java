/*
 * Carries out the second step of changing the bound phone. The user types the new number, requests
 * an SMS code for the "phone_bind" event, then submits the number with the code. setDisBindCode
 * supplies the unbind code and the old number from the first step, and exBindTel sends them
 * together with the new number, so setDisBindCode must run before submit. A 60-second countdown
 * locks the code button after each request. On success the host activity finishes, which ends the
 * flow.
 */
package com.galratro.newui.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.newui.base.BaseFragment;

public class ExBindPhoneFragment extends BaseFragment {
    private Button btn_code;
    private Button zk_bind_btn_submit;
    private EditText etx_phone_number;
    private EditText etx_code;

    private boolean isVerifyCodeBtnClick = false;
    /**
     * oldPhone and disBindCode stay empty until setDisBindCode runs; phone is set only when the
     * code button is tapped.
     */
    private String phone, oldPhone = "", disBindCode = "";
    private AccountManager mAccountManager;
    protected Context mContext;
    private View view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zk_fragment_exbind_phone"), container, false);

        return view;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        btn_code = view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_bind_phone_get_code"));
        zk_bind_btn_submit = view.findViewById(UIManager.getID(mContext, "zk_bind_btn_submit"));
        etx_phone_number = view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_bind_phone_number"));
        etx_code = view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_bind_phone_code"));

        // Here the number field is made editable and focused, unlike the read-only field in the
        // unbind step.
        etx_phone_number.setFocusable(true);
        etx_phone_number.setFocusableInTouchMode(true);
        etx_phone_number.requestFocus();
        final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shown once the field is in the window; a toggle would hide a keyboard still up from the
        // previous step.
        etx_phone_number.post(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(etx_phone_number, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        initData();
    }

    private void initData() {
        mAccountManager = new AccountManager();
    }

    @Override
    protected void initListener() {
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is captured, trimmed, at the moment of the tap. Edits made afterwards
                // are not seen by disBindTel until the button is tapped again, so submit sends the
                // number the code was requested for.
                phone = etx_phone_number.getText().toString().trim();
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
            // Locking the button, starting the countdown and setting the flag before the request
            // blocks repeat taps while it runs. An invalid number still leaves phone set but the
            // flag unset, so submit then asks for a code first.
            btn_code.setClickable(false);
            countDownTimer.start();
            isVerifyCodeBtnClick = true;
            UserInfo userInfo = new UserInfo();
            userInfo.setTelNum(phone);
            userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
            userInfo.setUnionEvent("phone_bind");
            // This request differs from the unbind step's request only in the "phone_bind" event
            // it carries.
            mAccountManager.requestVerifyCodeDisBind(userInfo, new UnionCallBack() {
                @Override
                public void onSuccess(Object data) {
                }

                // A failed request unlocks the button at once, with the reset posted to the UI
                // thread.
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
     * Runs for 60 seconds with one-second ticks. With 31,700 ms left the button shows 31秒后重发,
     * because the division drops the remainder.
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
        // phone stays null until a verification code has been requested
        if ((phone == null || phone.isEmpty()) && verifyCode.isEmpty()) {
            UiUtil.showShortToast(mContext, "请输入手机号～");
            return;
        }
        //判断是否点击了获取验证码
        if (!isVerifyCodeBtnClick) {
            UiUtil.showShortToast(mContext, "请先获取验证码～");
            return;
        }
        // The captured number and the typed code must both pass validation before anything is
        // sent.
        if (!(UiUtil.validateTel(mContext, phone) && UiUtil.validateSmsCode(mContext, verifyCode))) {
            return;
        }

        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(phone);
        userInfo.setVerifyCode(verifyCode);
        userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
        // The old number and unbind code from setDisBindCode go along with the new number and
        // code. If setDisBindCode never ran, they are sent as empty strings.
        mAccountManager.exBindTel(oldPhone, disBindCode, userInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Finishing the host closes the whole flow, both fragments included.
                UiUtil.showShortToastOnUiThread(mContext, "换绑手机成功");
                ((Activity) mContext).finish();
            }

            @Override
            public void onFailure(String message) {
                UiUtil.showShortToastOnUiThread(mContext, message);
            }
        });
    }

    /**
     * CommonFragmentContainerActivity.setExBindPhoneFragment calls this before committing the
     * fragment, so both values are in place before any submit.
     */
    public void setDisBindCode(String disBindCode, String oldPhone) {
        this.disBindCode = disBindCode;
        this.oldPhone = oldPhone;
    }
}
