/*
 * Screen that offers to log in again with the most recently saved account. initVariable loads the
 * saved accounts from UserDao, shows the first one (masked when it is a phone number) and starts a
 * four-second countdown. When the countdown ends, or the user taps enter, autoLogin sends that
 * account with its stored token through AccountManager. A success forwards the response to
 * UnionSDK.sLoginInnerCallback and closes the screen. A failure goes through loginError, which may
 * delete the saved entries and then opens a manual login screen; switching account stops the
 * countdown and opens the account picker.
 */
package com.galratro.newui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.SdkInfoV2;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.ServerApi;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.newui.base.BaseFragmentActivity;

import java.util.List;

public class AutoLoginActivity extends BaseFragmentActivity {
    private AccountManager mAccountManager;
    private Button mEnterGameBtn;
    private TextView mAccountTxt;
    private LinearLayout mSwitchAccountLl;
    private TextView mCountdownTimeTxt;
    private FrameLayout mFragmentFl;
    private UserDao userDao;
    private String currentAccount;
    private String currentPassword;
    private ImageView mAccountTypeImage;
    /**
     * The timer runs for 4000 ms and ticks about once a second; integer division truncates the
     * remaining time, so 2950 ms shows as "(2)".
     */
    CountDownTimer countDownTimer=new CountDownTimer(4000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mCountdownTimeTxt.setText("("+millisUntilFinished/1000+")");
        }

        @Override
        public void onFinish() {
            //执行自动登录
            autoLogin();        }
    };
    /**
     * Guards autoLogin against a second request: true from the start of a request, and false again
     * only after a failure, so a tap that lands while a request is pending starts no other.
     */
    private boolean loginRequested=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        try{
            initView();
            initVariable();
            initListener();
        }catch (Exception e){
            e.printStackTrace();
            UiUtil.showShortToastOnUiThread(this,"资源加载出现问题，请退出重试");
            finish();
        }
    }
    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this,"zk_newui_auto_login_activity"));;
        mAccountTxt=findViewById(UIManager.getID(this,"zk_newui_txt_account"));
        mEnterGameBtn=findViewById(UIManager.getID(this,"zk_newui_enter_game_btn"));
        mSwitchAccountLl=findViewById(UIManager.getID(this,"zk_newui_switch_account_ll"));
        mCountdownTimeTxt=findViewById(UIManager.getID(this,"zk_newui_countdown_time"));
        mAccountTypeImage=findViewById(UIManager.getID(this,"zk_newui_account_type_icon"));
    }

    @Override
    protected void initVariable() {
        mAccountManager=new AccountManager();
        userDao = UserDao.getInstance(this);

        List<UserInfo> userInfos =userDao.findAllByTimeOrder();
        // With no saved accounts the timer never starts and currentAccount stays null, so a tap on
        // enter would throw in autoLogin.
        if(userInfos.size()>0){
            // The first entry in findAllByTimeOrder's list is taken as the current account; its
            // stored password is later sent as a login token, not as a password.
            currentAccount=userInfos.get(0).getUserAccount();
            currentPassword = userInfos.get(0).getPassword();

            // Phone accounts are stored as text containing the phone-login marker, followed by a
            // colon and the number; split(":")[1] keeps the part after the first colon, so
            // "marker:NUMBER" yields NUMBER, which is then masked.
            if(currentAccount.contains("手机登录")){
                mAccountTxt.setText(String.format(ValidatorUtil.ellipsesTel(currentAccount.split(":")[1])));
                mAccountTypeImage.setImageDrawable(getResources().getDrawable(UIManager.getDrawable(this,"zk_newui_phone_svg")));
            }else if(ValidatorUtil.validatePhoneNum(currentAccount)){
                mAccountTxt.setText(String.format(ValidatorUtil.ellipsesTel(currentAccount)));
            }else {
                mAccountTxt.setText(currentAccount);
            }
            countDownTimer.start();
        }

    }

    @Override
    public void onBackPressed() {
      //屏蔽返回键
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running would start a login for a screen that is gone.
        countDownTimer.cancel();
    }

    @Override
    protected void initListener() {
        mEnterGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoLogin();
                // The timer is cancelled after the manual login starts; loginRequested blocks a
                // second request while the first one is still running.
                countDownTimer.cancel();
            }
        });
        mSwitchAccountLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is stopped before leaving, so it cannot start a login once the
                // picker is open.
                countDownTimer.cancel();
                Intent intent=new Intent();
                intent.setClass(AutoLoginActivity.this,AutoLoginSelectAccountActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void autoLogin() {
        if(!loginRequested) {
            loginRequested = true;

            UserInfo userInfo = new UserInfo();

            // Phone accounts log in by telephone number and all others by account name; both send
            // the stored password as the login token.
            if (currentAccount.contains("手机登录")) {
                userInfo.setTelNum(currentAccount.split(":")[1]);
                userInfo.setLoginToken(currentPassword);
            } else {
                userInfo.setUserAccount(currentAccount);
                userInfo.setLoginToken(currentPassword);
            }

            UiUtil.showProgressDialog(this);
            mAccountManager.login(AutoLoginActivity.this, userInfo, 1, new UnionCallBack<LoginResponse>() {
                @Override
                public void onSuccess(LoginResponse loginResponse) {
                    //登录成功
                    UiUtil.hideProgressDialog(AutoLoginActivity.this);
                    if (UnionSDK.sLoginInnerCallback != null) {
                        UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                    }
                    //退出登录界面
                    finish();
                    // The flag stays true after a success, so nothing can start another request
                    // while the screen is closing.
                    loginRequested = true;
                }

                @Override
                public void onFailure(String msg) {
                    //登录失败
                    loginRequested = false;
                    loginError(msg);
                    UiUtil.hideProgressDialog(AutoLoginActivity.this);
                    UiUtil.showShortToastOnUiThread(AutoLoginActivity.this, msg);
                }
            });
        }
    }

    /**
     * After a failed auto login, the "cur" entry and this account are deleted from the saved list
     * so the same credentials are not tried again (unless the server could not be reached), then
     * the user is sent to the manual login screen chosen by the same getDisableFunc() rule.
     */
    private void loginError(final String msg){
        // The deletion and navigation are posted to the UI thread, so they run there whichever
        // thread the callback uses.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the failure is a network failure, the saved entries are kept so the same
                // account can be retried later.
                if (!ServerApi.NETWORK_FAILURE.equals(msg)) {
                    userDao.delete("cur");
                    userDao.delete(currentAccount);
                }
                Intent intent = new Intent();
                if ("1".equals(SdkInfoV2.getInstance().getDisableFunc())) {
                    intent.setClass(AutoLoginActivity.this, LoginNoVisitorActivity.class);
                } else {
                    intent.setClass(AutoLoginActivity.this, LoginActivity.class);
                }
                startActivity(intent);
                finish();
            }
        });
    }
    private void exit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Finishes the activity returned by SdkActivityStackManager's popActivity, on the
                // UI thread.
                SdkActivityStackManager.getInstance().popActivity().get().finish();
            }
        });

    }

}
