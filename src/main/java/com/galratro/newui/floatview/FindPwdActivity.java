/*
 * Resets a forgotten password by phone and SMS code. An optional "phone" extra fixes the number:
 * the field then shows a masked form and cannot be edited, so both requestVerifyCode and findPwd
 * use the stored extra instead of the field text. requestVerifyCode locks the code button, starts
 * a 60-second countdown and asks AccountManager for a "forgot_password" code; if the request
 * fails, resetGetSMSCode unlocks the button. findPwd refuses to submit until a code has been
 * requested, validates all inputs, sends the reset and on success saves the new password through
 * UserDao and closes the screen.
 */
package com.galratro.newui.floatview;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.newui.base.BaseActivity;

/**
 * 找回密码页
 *
 */
public class FindPwdActivity extends BaseActivity {

    private EditText etx_phone_number, etx_code, zk_find_et_new_pwd;
    private Button btn_code, zk_find_btn_submit;
    protected Context mContext;
    private ImageView btn_back;
    /**
     * Set by requestVerifyCode and never cleared in this class, so after one send attempt findPwd
     * no longer blocks on it, even if that request failed.
     */
    private boolean isVerifyCodeBtnClick = false;
    private AccountManager mAccountManager;
    /**
     * Raw number from the "phone" extra; when it is set it takes precedence over the masked text
     * in etx_phone_number.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView in initView, since the platform rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            initView();
            initVariable();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
            UiUtil.showShortToastOnUiThread(FindPwdActivity.this,
                    "资源加载出现问题，请退出重试");
            finish();
        }
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zk_activity_find_pwd"));
        mContext = this;
        btn_code = findViewById(UIManager.getID(this, "zk_find_et_get_code"));
        etx_phone_number = findViewById(UIManager.getID(mContext, "zk_find_et_tel_number"));
        zk_find_et_new_pwd = findViewById(UIManager.getID(mContext, "zk_find_et_new_pwd"));
        etx_code = findViewById(UIManager.getID(mContext, "zk_find_et_tel_code"));
        zk_find_btn_submit = findViewById(UIManager.getID(mContext, "zk_find_btn_submit"));
        btn_back = findViewById(UIManager.getID(this, "zk_float_btn_account_back"));
        // initData writes into etx_phone_number, so it has to run after the views are bound.
        initData();
    }

    @Override
    protected void initVariable() {

    }

    private void initData() {
        mAccountManager = new AccountManager();
        phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            // The field shows only the masked form, which is why the requests read the phone field
            // and not this text.
            etx_phone_number.setText(ValidatorUtil.ellipsesTel(phone));
            etx_phone_number.setFocusable(false);
        }
    }

    @Override
    protected void initListener() {
        if (btn_code == null || zk_find_btn_submit == null || btn_back == null) {
            return;
        }
        btn_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });
        zk_find_btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                findPwd();
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 发送验证码逻辑
     */
    private void requestVerifyCode() {
        String telNum = etx_phone_number.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            telNum = phone;
        }
        // Validation runs before the button is locked and the timer started, so a rejected number
        // leaves the button usable.
        if (!UiUtil.validateTel(mContext, telNum)) {
            return;
        }
        btn_code.setClickable(false);
        countDownTimer.start();
        isVerifyCodeBtnClick = true;
        // 请求
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(telNum);
        userInfo.setUnionEvent("forgot_password");
        mAccountManager.requestVerifyCode(userInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFailure(String msg) {
                // The button and timer are touched only through runOnUiThread, while the toast
                // goes through a helper that posts to the UI thread itself.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetGetSMSCode();
                    }
                });
                UiUtil.showShortToastOnUiThread(mContext, msg);
            }
        });
    }

    /**
     * Created as a field, before onCreate; it is only started after initView has bound btn_code.
     * It counts 60 s with 1 s ticks, and each tick shows the whole seconds left, e.g. 45500 ms
     * shows "45秒后重发".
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
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the button after the activity is destroyed.
        countDownTimer.cancel();
    }

    /**
     * 重置请求验证码状态
     */
    private void resetGetSMSCode() {

        // Cancelling first keeps a later tick from overwriting the "重新发送" text set below.
        countDownTimer.cancel();
        btn_code.setClickable(true);
        btn_code.setText("重新发送");
    }

    /**
     * 确认重置密码
     */
    public void findPwd() {
        String phoneNumber = "";
        if (!TextUtils.isEmpty(phone)) {
            phoneNumber = phone;
        } else {
            phoneNumber = etx_phone_number.getText().toString();
        }
        String verifyCode = etx_code.getText().toString();
        String newPassword = zk_find_et_new_pwd.getText().toString();
        // This check fires only when both fields are empty; other bad input is left to the
        // validators below.
        if (phoneNumber.isEmpty() && verifyCode.isEmpty()) {
            UiUtil.showShortToast(mContext, "请输入手机号～");
            return;
        }
        if (!isVerifyCodeBtnClick) {
            UiUtil.showShortToast(mContext, "请先获取验证码～");
            return;
        }
        // The checks short-circuit in order (phone, then code, then password), so only the first
        // failing check runs.
        if (!UiUtil.validateTel(mContext, phoneNumber)
                || !UiUtil.validateSmsCode(mContext, verifyCode)
                || !UiUtil.validatePassword(this, newPassword)) {
            return;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(phoneNumber);
        userInfo.setVerifyCode(verifyCode);
        userInfo.setNewPassword(newPassword);
        // Reads the access token of the current UserManager user, so a user record must already
        // exist when this screen is used.
        userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
        mAccountManager.findPassword(userInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                UserDao userDao = UserDao.getInstance(mContext);
                // The password stored for the entry that findPassword("cur") returns is replaced
                // with the new one.
                userDao.update(userDao.findPassword("cur"), newPassword);
                UiUtil.showShortToastOnUiThread(FindPwdActivity.this, "新密码设置成功");
                finish();
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.showShortToastOnUiThread(FindPwdActivity.this, msg);
            }
        });
    }

}
