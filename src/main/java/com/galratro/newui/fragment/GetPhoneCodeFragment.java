/*
 * Second step of phone login: shows the masked number passed in the arguments, requests an SMS
 * code for it at setup, and logs in with the code the user types. After each successful request a
 * 60-second countdown keeps the resend link disabled; the link is enabled again when the countdown
 * finishes or a request fails. A successful login finishes the host activity and forwards the
 * response to UnionSDK.sLoginInnerCallback. A failed login clears the input and forwards the error
 * there. mContext is captured in onAttach and used for every resource lookup, and initView
 * searches the view that onCreateView inflated.
 */
package com.galratro.newui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.newui.CustomerServerActivity;
import com.galratro.newui.PhoneLoginAcivity;
import com.galratro.newui.base.BaseFragment;

import java.util.Objects;

public class GetPhoneCodeFragment extends BaseFragment {

    /**
     * Read from the "phone_number" argument; it stays null without arguments, and a code is still
     * requested with it.
     */
    private String mPhoneNumber;
    private EditText mCodeEdt;
    private Button mLogin;
    private ImageView mclose;
    private TextView mTotalBarTxt;
    private TextView mCustomerService;
    private TextView mAlreadySendShowTxt;
    private TextView mSendAgain;
    private AccountManager mAccountManager;
    /**
     * Set in onAttach and cast to Activity for runOnUiThread, so the host must be an Activity.
     */
    private Context mContext;
    private View view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initView looks up the child views from it.
        view = inflater.inflate(UIManager.getLayout(mContext, "zk_newui_get_phone_code_fragment"), container, false);
        return view;
    }

    @Override
    protected void initView() {
        mCodeEdt = view.findViewById(UIManager.getID(mContext, "zk_newui_input_phone_code"));
        mLogin = view.findViewById(UIManager.getID(mContext, "zk_newui_get_phone_code_btn"));
        mclose = view.findViewById(UIManager.getID(mContext, "zk_newui_total_bar_back"));
        mTotalBarTxt = view.findViewById(UIManager.getID(mContext, "zk_newui_total_bar_txt"));
        mCustomerService = view.findViewById(UIManager.getID(mContext, "zk_newui_customer_service_txt"));
        mAlreadySendShowTxt = view.findViewById(UIManager.getID(mContext, "zk_newui_already_send_txt"));
        mSendAgain = view.findViewById(UIManager.getID(mContext, "zk_newui_get_phone_code_again_txt"));

        String tip = "收不到短信？联系客服";
        SpannableStringBuilder spannable = new SpannableStringBuilder(tip);
        // The first six characters, "收不到短信？", keep the default color, and the span colors indexes
        // 6 to 10, which is "联系客服".
        int start = 6;
        spannable.setSpan(new ForegroundColorSpan(mContext.getColor(UIManager.getColor(mContext, "zk_primary_link"))), start, tip.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mCustomerService.setText(spannable);
    }

    @Override
    protected void initVariable() {
        mAccountManager = new AccountManager();
        mTotalBarTxt.setText("请输入验证码");
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPhoneNumber = bundle.getString("phone_number");
            // Only a number that passes validation is shown, masked by ellipsesTel. An invalid
            // number shows an error text, but a code is still requested below.
            if (ValidatorUtil.validatePhoneNum(mPhoneNumber)) {
                mAlreadySendShowTxt.setText("已发送至手机 " + String.format(ValidatorUtil.ellipsesTel(mPhoneNumber)));
            } else {
                mAlreadySendShowTxt.setText("异常的手机号");
            }
        }
        // Entering the page sends an SMS straight away, without the user pressing anything.
        requestPhoneCode();
    }

    @Override
    protected void initListener() {
        mclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭该页面，并返回步骤一
                Intent intent = new Intent(mContext, PhoneLoginAcivity.class);
                startActivity(intent);
                Objects.requireNonNull(getActivity()).finish();
            }
        });

        mSendAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPhoneCode();
            }
        });

        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check runs before the format check so each case shows its own toast;
                // the digit rule itself lives in ValidatorUtil.
                String code = mCodeEdt.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    UiUtil.showShortToastOnUiThread(mContext, "验证码不能为空");
                    return;
                }
                if (!ValidatorUtil.validateSMSCode(code)) {
                    UiUtil.showShortToastOnUiThread(mContext, "验证码必须是数字");
                    return;
                }
                login();
            }
        });
        mCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("activityIndex", 2);
                intent.setClass(getActivity(), CustomerServerActivity.class);
                Objects.requireNonNull(getActivity()).startActivity(intent);
            }
        });
    }

    /**
     * Builds the login request from the stored phone number and the code currently in the input,
     * and passes 1 as the login type.
     */
    private void login() {
        UiUtil.showProgressDialog(mContext);
        UserInfo info = new UserInfo();
        info.setTelNum(mPhoneNumber);
        info.setVerifyCode(mCodeEdt.getEditableText().toString());
        mAccountManager.login(mContext, info, 1, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                // The keyboard is hidden before the host finishes, and the inner callback is told
                // about success only after finish() is called.
                UiUtil.hideProgressDialog(mContext);
                //隐藏键盘
                InputMethodManager inputManager = (InputMethodManager) mCodeEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(mCodeEdt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                Objects.requireNonNull(getActivity()).finish();
                if (UnionSDK.sLoginInnerCallback != null) {
                    UnionSDK.sLoginInnerCallback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(final String errorMsg) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.hideProgressDialog(mContext);
                        // Clears the rejected code so the user types a fresh one; the error goes
                        // to both the inner callback and a toast.
                        mCodeEdt.setText("");
                        if (UnionSDK.sLoginInnerCallback != null) {
                            UnionSDK.sLoginInnerCallback.onFailure(errorMsg);
                        }
                        UiUtil.showShortToastOnUiThread(mContext, errorMsg);
                    }
                });
            }
        });
    }


    /**
     * Runs 60,000 ms in 1,000 ms ticks. With 45,300 ms left the link reads 重新获取(45), since integer
     * division drops the fraction. The same timer instance is restarted by every successful code
     * request.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            mSendAgain.setEnabled(false);
            mSendAgain.setText("重新获取(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            mSendAgain.setEnabled(true);
            mSendAgain.setText("重新获取");
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown updates this page's views; a new view requests a code and starts it again.
        countDownTimer.cancel();
    }

    /**
     * 获取验证码
     */
    private void requestPhoneCode() {
        // The dialog shown here is hidden in both the success and the failure callback.
        UiUtil.showProgressDialog(mContext);
        mAccountManager.requestVerifyCode(mPhoneNumber, "user_login2", new UnionCallBack() {

            @Override
            public void onSuccess(Object content) {
                // skip when no context is available
                if (mContext == null) {
                    return;
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.hideProgressDialog(mContext);
                        countDownTimer.start();
                        mSendAgain.setEnabled(false);
                    }
                });
            }

            @Override
            public void onFailure(final String errorMsg) {
                // skip when no context is available
                if (mContext == null) {
                    return;
                }
                UiUtil.hideProgressDialog(mContext);
                // The resend link is enabled again right after a failure, so the user can retry
                // without waiting out a countdown.
                mSendAgain.setEnabled(true);
                UiUtil.showShortToastOnUiThread(mContext, errorMsg);
            }

        });
    }
}
