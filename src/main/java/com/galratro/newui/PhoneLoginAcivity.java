/*
 * Phone-code login screen. It reads a phone number, requires the protocol checkbox to be ticked
 * and the number to pass validation, then shows GetPhoneCodeFragment in a container with the
 * number as the "phone_number" argument. The close and other-login buttons both start a login
 * entry screen and finish this one. SdkInfoV2's disable flag picks the target: "1" gives
 * LoginNoVisitorActivity, anything else gives LoginActivity.
 */
package com.galratro.newui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galratro.core.common.bean.SdkInfoV2;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.newui.base.BaseFragmentActivity;
import com.galratro.newui.fragment.GetPhoneCodeFragment;
import com.galratro.newui.protocol.ProtocolManager;

public class PhoneLoginAcivity extends BaseFragmentActivity {
    private EditText mInputPhoneNumber;
    private ImageView mclose;
    private TextView mOtherLoginTxt;
    private Button mGetPhoneCode;
    private TextView mTotalBarTxt;
    private TextView mProtocolTip;
    private CheckBox mProtocolCheckBox;
    private FrameLayout mFragmentContainer;
    /**
     * Created once in initVariable and handed to the container on each get-code click.
     */
    private GetPhoneCodeFragment mGetPhoneCodeFragment;
    /**
     * The row around the checkbox, made tappable so a tap anywhere on it flips the box.
     */
    private LinearLayout mCheckboxLl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A BitmapDrawable with no bitmap paints nothing, so no theme background shows behind the
        // layout.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        try {
            initView();
            initVariable();
            initListener();
        } catch (Exception e) {
            // If a named resource or view cannot be resolved, the user gets a retry toast and the
            // screen closes.
            e.printStackTrace();
            UiUtil.showShortToastOnUiThread(this, "资源加载出现问题，请退出重试");
            finish();
        }
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zk_newui_phone_login_activity"));
        mProtocolCheckBox = (CheckBox) findViewById(UIManager.getID(this, "zk_newui_protocol_checkbox"));
        mProtocolTip = (TextView) findViewById(UIManager.getID(this, "zk_newui_protocol_tip"));
        mclose = (ImageView) findViewById(UIManager.getID(this, "zk_newui_total_bar_back"));
        mTotalBarTxt = (TextView) findViewById(UIManager.getID(this, "zk_newui_total_bar_txt"));
        mInputPhoneNumber = (EditText) findViewById(UIManager.getID(this, "zk_newui_phone_number_edt"));
        mGetPhoneCode = (Button) findViewById(UIManager.getID(this, "zk_newui_get_phone_code_btn"));
        mOtherLoginTxt = (TextView) findViewById(UIManager.getID(this, "zk_newui_other_login_txt"));
        // This id name is the same one the get-code click passes to replace(), so the fragment
        // lands in this container.
        mFragmentContainer = (FrameLayout) findViewById(UIManager.getID(this, "zk_newui_get_phone_code_fragment"));
        mCheckboxLl = (LinearLayout) findViewById(UIManager.getID(this, "zk_newui_checkbox_ll"));
    }

    @Override
    protected void initVariable() {
        mGetPhoneCodeFragment = new GetPhoneCodeFragment();
        mTotalBarTxt.setText("手机验证码登录");
        // LinkMovementMethod makes links in the protocol text respond to taps. The transparent
        // highlight keeps a tapped link from staying coloured.
        mProtocolTip.setMovementMethod(LinkMovementMethod.getInstance());
        mProtocolTip.setText(ProtocolManager.makeProtocolString(PhoneLoginAcivity.this,getColor(UIManager.getColor(this, "zk_primary_link"))));
        mProtocolTip.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    protected void initListener() {
        mCheckboxLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the current state, so repeated taps alternate between ticked and unticked.
                if (!mProtocolCheckBox.isChecked()){
                    mProtocolCheckBox.setChecked(true);
                }else{
                    mProtocolCheckBox.setChecked(false);
                }
            }
        });
        mGetPhoneCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = mInputPhoneNumber.getText().toString();
                // Checks run in a fixed order: protocol consent first, then the number. The first
                // failure shows its toast and returns, so the fragment appears only for a ticked
                // box and a valid number.
                if (!mProtocolCheckBox.isChecked()) {
                    UiUtil.showShortToastOnUiThread(PhoneLoginAcivity.this,"请先阅读并同意隐私协议");
                    return;
                }
                if (!ValidatorUtil.validatePhoneNum(phone)) {
                    UiUtil.showShortToastOnUiThread(PhoneLoginAcivity.this, "请输入正确的手机号");
                    return;
                }
                // The container is made visible before the fragment is placed in it. The number
                // read at click time goes in as "phone_number".
                mFragmentContainer.setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                bundle.putString("phone_number", phone);
                mGetPhoneCodeFragment.setArguments(bundle);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(UIManager.getID(PhoneLoginAcivity.this, "zk_newui_get_phone_code_fragment"), mGetPhoneCodeFragment);
                fragmentTransaction.commit();
            }
        });
        mclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // "1".equals(...) also handles a null flag, so a null or "0" value sends the user
                // to LoginActivity.
                if ("1".equals(SdkInfoV2.getInstance().getDisableFunc())) {
                    intent.setClass(PhoneLoginAcivity.this, LoginNoVisitorActivity.class);
                } else {
                    intent.setClass(PhoneLoginAcivity.this, LoginActivity.class);
                }
                startActivity(intent);
                finish();
            }
        });
        mOtherLoginTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The same flag check as the close button, so both buttons always return to the
                // same entry screen.
                if ("1".equals(SdkInfoV2.getInstance().getDisableFunc())) {
                    intent.setClass(PhoneLoginAcivity.this, LoginNoVisitorActivity.class);
                } else {
                    intent.setClass(PhoneLoginAcivity.this, LoginActivity.class);
                }
                startActivity(intent);
                finish();
            }
        });
    }
}
