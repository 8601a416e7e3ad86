/*
 * Entry login screen: it offers quick or history login, phone-code login, account login and a
 * customer-service link, and tells the game when the user backs out. onCreate runs initView,
 * initVariable and initListener in that order. initView inflates the layout and finds the views.
 * initVariable builds the service text and, when saved accounts exist, relabels the quick-login
 * row. initListener makes each row start another screen and finish this one. The quick-login row's
 * label is the only state a later click reads.
 */
package com.galratro.newui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginManager;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.newui.base.BaseFragmentActivity;

import java.util.List;

public class LoginActivity extends BaseFragmentActivity {
    private LinearLayout mLoginQuickLl;
    private LinearLayout mLoginAccountLl;
    private LinearLayout mLoginPhoneLl;
    private TextView mCustomerServiceTxt;
    private TextView mLoginQuickOrVisitorTxt;
    private ImageView mLoginQuickOrVisitorImg;
    private RelativeLayout mLoginNoVisitorRl;
    private FrameLayout mFragmentFl;
    private LinearLayout mFlashPhoneAutoLogin;
    private AccountManager mAccountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A BitmapDrawable with no bitmap draws nothing, so the theme's window background is not
        // painted behind the layout.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        // Order matters because initVariable and initListener use the views that initView looks
        // up, and before that those fields are null.
        try {
            initView();
            initVariable();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
            UiUtil.showShortToastOnUiThread(this, "资源加载出现问题，请退出重试");
            finish();
        }
    }

    @Override
    protected void initView() {
        //设置LoginManager的全局登陆activity为本LoginActivity
        LoginManager.setActivityRedPackage(this);
        mAccountManager = new AccountManager();
        // The layout and ids are resolved by name at runtime, and setContentView has to come first
        // because findViewById searches the inflated layout.
        setContentView(UIManager.getLayout(this, "zk_newui_login_activity"));
        mLoginQuickLl = (LinearLayout) findViewById(UIManager.getID(this, "zk_newui_main_ll_login_quick"));
        mLoginAccountLl = (LinearLayout) findViewById(UIManager.getID(this, "zk_newui_main_ll_login_account"));
        mLoginPhoneLl = (LinearLayout) findViewById(UIManager.getID(this, "zk_newui_main_ll_login_phone"));
        mCustomerServiceTxt = (TextView) findViewById(UIManager.getID(this, "zk_newui_main_tv_customer_service"));
        mLoginQuickOrVisitorTxt = (TextView) findViewById(UIManager.getID(this, "zk_newui_login_quick_or_visitor_txt"));
        mLoginQuickOrVisitorImg = (ImageView) findViewById(UIManager.getID(this, "zk_newui_login_quick_or_visitor_img"));
        mFragmentFl = (FrameLayout) findViewById(UIManager.getID(this, "zk_newui_fragent_fl"));
        mFlashPhoneAutoLogin = (LinearLayout) findViewById(UIManager.getID(this, "zk_newui_phone_auto_login"));
    }

    @Override
    protected void initVariable() {
        // The text reads "problems logging in, contact customer service". The prefix is 6
        // characters and the whole text is 10, so the link colour covers indexes 6 to 10, the
        // "contact customer service" part only.
        String loginHasPro = "登录有问题，";
        SpannableStringBuilder spannable = new SpannableStringBuilder(loginHasPro + "联系客服");
        spannable.setSpan(new ForegroundColorSpan(getColor(UIManager.getColor(this, "zk_primary_link"))), loginHasPro.length(), (loginHasPro + "联系客服").length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mCustomerServiceTxt.setText(spannable);
        // With at least one stored account, the first entry is logged and the quick-login row gets
        // the history label and icon. With an empty list, the layout's own text and image stay.
        List<UserInfo> userInfos = UserDao.getInstance(this).findAllByTimeOrder();
        if (userInfos.size() > 0) {
            LogUtil.d("===LoginActivity", "account:" + userInfos.get(0).getUserAccount());
            mLoginQuickOrVisitorTxt.setText("历史登录");
            mLoginQuickOrVisitorImg.setImageDrawable(getResources().getDrawable(UIManager.getDrawable(this, "zk_newui_history_login")));
        }
    }

    @Override
    protected void initListener() {
        mCustomerServiceTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends activityIndex 1 with the intent. As with every navigation here, finish()
                // removes this screen, so getting back to it needs a new start, which
                // PhoneLoginAcivity's buttons do.
                Intent intent = new Intent();
                intent.putExtra("activityIndex", 1);
                intent.setClass(LoginActivity.this, CustomerServerActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mLoginQuickLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label set in initVariable acts as the mode flag. The exact literal must
                // match in both places, or history accounts are ignored and registration opens
                // instead.
                if ("历史登录".equals(mLoginQuickOrVisitorTxt.getText().toString())) {
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, AutoLoginSelectAccountActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, RegisterActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        mLoginPhoneLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, PhoneLoginAcivity.class);
                startActivity(intent);
                finish();
            }
        });
        mLoginAccountLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, AccountLoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mFlashPhoneAutoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One-tap phone login only shows a notice that it is unsupported; nothing is
                // started and the screen stays open.
                UiUtil.showLongToastOnUiThread(LoginActivity.this,
                        "当前不支持手机一键登录");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes the screen first. The callback is reported only when the
        // game has set one; otherwise backing out just closes the screen.
        super.onBackPressed();
        // Leaving the login entry tells the game's login, which opens it again.
        if (UnionSDK.sLoginInnerCallback != null) {
            UnionSDK.sLoginInnerCallback.onFailure("onBackPressed");
        }
    }

}
