/*
 * Account-and-password login screen: onCreate inflates the layout, sets up the protocol tip and an
 * AccountManager, then attaches listeners, and any exception in those steps shows a toast and
 * closes the screen. A tap on the login button first checks two fixed account/password pairs, one
 * opening a device and SDK info dialog and one sending simulated media register and pay reports.
 * Only after that does it require the protocol checkbox before calling login. login sends the
 * credentials through AccountManager and hands the result to UnionSDK.sLoginInnerCallback when one
 * is set. The back arrow opens one of two login screens, chosen by SdkInfoV2.getDisableFunc().
 */
package com.galratro.newui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.SdkInfoV2;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.newui.base.BaseActivity;
import com.galratro.newui.protocol.ProtocolManager;
import com.welrilio.media.ZKMeidaManager;
import com.welrilio.media.bean.MediaPayInfo;

public class AccountLoginActivity extends BaseActivity {

    private AccountManager mAccountManager;
    private UnionCallBack<LoginResponse> mUnionCallBack;
    private Button mLoginBtn;
    private EditText mAccountEdt;
    private EditText mPasswordEdt;
    private ImageView mBack;
    private TextView mTotalBarTxt;
    private CheckBox mProtocolCheckBox;
    private TextView mProtocolTip;
    private CheckBox mPasswordChk;
    private LinearLayout mCheckboxLl;
    private String password;
    private String account;
    private ImageView ivService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A BitmapDrawable with no bitmap draws nothing, so the theme's window background is
        // replaced by an empty one.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        try{
            // initView must run first, because initVariable and initListener use the views it
            // looks up; a failure in any of the three lands in the catch below.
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
        // The layout and every view id are resolved by resource name through UIManager, so these
        // strings must match the names of the packaged resources.
        setContentView(UIManager.getLayout(this,"zk_newui_account_login_activity"));
        mLoginBtn=findViewById(UIManager.getID(this,"zk_newui_login_btn"));
        mAccountEdt=findViewById(UIManager.getID(this,"zk_newui_account_edt"));
        mPasswordEdt=(EditText)findViewById(UIManager.getID(this,"zk_newui_password_edt"));
        mBack =(ImageView) findViewById(UIManager.getID(this,"zk_newui_total_bar_back"));
        mTotalBarTxt =findViewById(UIManager.getID(this,"zk_newui_total_bar_txt"));
        mProtocolCheckBox=findViewById(UIManager.getID(this,"zk_newui_protocol_checkbox"));
        mProtocolTip=findViewById(UIManager.getID(this,"zk_newui_protocol_tip"));
        // The password visibility toggle is a CheckBox bound to the eye icon id; its checked state
        // drives whether the password is masked.
        mPasswordChk=findViewById(UIManager.getID(this,"zk_newui_iv_eye"));
        mCheckboxLl=findViewById(UIManager.getID(this,"zk_newui_checkbox_ll"));

    }

    @Override
    protected void initVariable() {
        mTotalBarTxt.setText("账号密码登录");
        // LinkMovementMethod makes the links in the protocol text clickable, and the transparent
        // highlight color hides the tint that would otherwise flash when a link is pressed.
        mProtocolTip.setMovementMethod(LinkMovementMethod.getInstance());
        mProtocolTip.setText(ProtocolManager.makeProtocolString(this,getColor(UIManager.getColor(this,"zk_primary_link"))));
        mProtocolTip.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // login relies on mAccountManager being set here; it stays null if an earlier step throws,
        // but onCreate then finishes the activity.
        mAccountManager=new AccountManager();
    }

    @Override
    protected void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Only the exact value "1" selects LoginNoVisitorActivity; any other value,
                // including null, falls back to LoginActivity.
                if ("1".equals(SdkInfoV2.getInstance().getDisableFunc())) {
                    intent.setClass(AccountLoginActivity.this, LoginNoVisitorActivity.class);
                } else {
                    intent.setClass(AccountLoginActivity.this, LoginActivity.class);

                }
                startActivity(intent);
                finish();
            }
        });
        // The password starts masked, and the caret is moved to the end of any text already in the
        // field.
        mPasswordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mPasswordEdt.setSelection(mPasswordEdt.getText().length());
        mPasswordChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                     // The checked state is passed straight to UiUtil.setPasswordVisibility, which
                     // switches the field's display.
                     UiUtil.setPasswordVisibility(isChecked,mPasswordEdt);
            }
        });
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both special-input checks run before the protocol check, so they act even when
                // the box is unticked; each one returns true when it has handled the tap, which
                // ends the click.
                if(showApkInfo()) {
                    return;
                }
                if(mediaReports()) {
                    return;
                }

                // With the box unticked, a normal account only gets a toast and no request is
                // sent.
                if(!mProtocolCheckBox.isChecked()){
                    UiUtil.showShortToastOnUiThread(AccountLoginActivity.this,"请先阅读并同意隐私协议");
                    return;
                }

               login();
            }
        });

        // Tapping anywhere on the checkbox row flips the checkbox, so the user does not need to
        // hit the box itself.
        mCheckboxLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mProtocolCheckBox.isChecked()) {
                    mProtocolCheckBox.setChecked(true);
                }else {
                    mProtocolCheckBox.setChecked(false);
                }
            }
        });
    }

    /**
     * Reads both fields into the account and password fields; only when both equal the same fixed
     * string does it show a dialog with the app id, SDK version, app version code, system version
     * and IMEI, and return true.
     */
    private boolean showApkInfo() {
        account= mAccountEdt.getText().toString();
        password= mPasswordEdt.getText().toString();
        if(account.equals("######000000") && password.equals("######000000")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(
                "AppId = " + SdkInfo.getInstance().getAppId() + "\n"
                + "SdkVersion = " + SdkInfo.getInstance().getSdkVersion() + "\n"
                + "application_version = " + DeviceInfo.getInstance().getVersionCode() + "\n"
                + "SystemVersion = " + DeviceInfo.getInstance().getSystemVersion() + "\n"
                + "IMEI = " + DeviceInfo.getInstance().getIMEI()
            );
            builder.setTitle("Debug info");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            return true;
        }
        return false;
    }

    /**
     * Returns true only when a media name is configured and both fields equal a second fixed
     * string; it then reports a test registration at once and a test payment 30 seconds later,
     * otherwise false.
     */
    private Boolean mediaReports() {
        account = mAccountEdt.getText().toString();
        password = mPasswordEdt.getText().toString();
        String mediaName = SdkInfo.getInstance().getMediaName();

        if (mediaName != null && !TextUtils.isEmpty(mediaName)) {
            if (account.equals("######000001") && password.equals("######000001")) {
                ZKMeidaManager.getSingleInstance().register(new String[]{"test", "test"});
                UiUtil.showShortToastOnUiThread(this, "注册模拟上报成功==当前媒体:" + mediaName);

                // The Handler is bound to the main looper, so the delayed payment report and its
                // toast run on the UI thread after 30000 ms.
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Every field of the simulated payment is fixed, so each trigger reports
                        // the same order number and amounts.
                        MediaPayInfo tempInfo = new MediaPayInfo();
                        tempInfo.setOrder_no("temp_123456789");
                        tempInfo.setProduct_name("temp_productName");
                        tempInfo.setProduct_id("temp_product_id");
                        tempInfo.setProduct_amount(3000);
                        tempInfo.setPay_type(0);
                        tempInfo.setTotal_charge(600);
                        tempInfo.setCurrency_code("CNY");
                        ZKMeidaManager.getSingleInstance().pay(tempInfo);
                        UiUtil.showShortToastOnUiThread(AccountLoginActivity.this, "支付模拟上报成功==当前媒体:" + mediaName);
                    }
                }, 30000);
                return true;
            }
        }
        return false;
    }

    /**
     * Nothing is sent when UiUtil.validateInput rejects the input.
     */
    private void login(){
        // The fields are read again here, so login uses what is in the inputs at the moment of the
        // tap.
        account= mAccountEdt.getText().toString();
        password= mPasswordEdt.getText().toString();
        if(UiUtil.validateInput(this,account,password)){
            UserInfo userInfo=new UserInfo();
            userInfo.setUserAccount(account);
            userInfo.setPassword(password);
            // The progress dialog is shown before the request, and both callbacks hide it first.
            UiUtil.showProgressDialog(this);
            mAccountManager.login(this, userInfo, 1, new UnionCallBack<LoginResponse>() {
                @Override
                public void onSuccess(LoginResponse loginResponse) {
                    UiUtil.hideProgressDialog(AccountLoginActivity.this);
                    // With no inner callback registered, a success only hides the dialog and this
                    // screen stays open.
                    if(UnionSDK.sLoginInnerCallback!=null){
                        UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    UiUtil.hideProgressDialog(AccountLoginActivity.this);
                    // The failure message is shown as a toast and then passed on unchanged to the
                    // inner callback.
                    UiUtil.showShortToastOnUiThread(AccountLoginActivity.this,msg);
                    if(UnionSDK.sLoginInnerCallback!=null){
                        UnionSDK.sLoginInnerCallback.onFailure(msg);
                    }
                }
            });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is only logged; this screen takes no action on it.
        LogUtil.d(requestCode + "-----" + resultCode + "-----" + data);
    }

}
