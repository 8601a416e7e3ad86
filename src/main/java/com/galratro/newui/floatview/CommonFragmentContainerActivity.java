/*
 * Hosts the account screens in one frame. It picks a fragment from the "type" intent extra, which
 * also becomes the title text. onCreate runs initView, initVariable and initListener in that
 * order: initView opens a fragment transaction that initVariable fills and commits. The
 * unbind-phone fragment later calls setExBindPhoneFragment to swap in the step that binds the new
 * number. Back handling closes the whole activity instead of stepping back through the fragments.
 */
package com.galratro.newui.floatview;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.res.UIManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.newui.base.BaseFragmentActivity;

public class CommonFragmentContainerActivity extends BaseFragmentActivity {
    private TextView title;
    private Button btn_send;
    private ImageView btn_back;
    private String type;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private DisBindPhoneFragment unBindPhoneFragment;
    private ResetPassFragment resetPassFragment;
    private RnCertificationFragment rnCertificationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from the three init steps shows a toast and finishes the activity. Because
        // initView catches its own errors, a layout failure there leaves the fields null; the
        // exception then surfaces in initVariable and lands here.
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
        try {
            setContentView(UIManager.getLayout(CommonFragmentContainerActivity.this, "zk_activity_common_fragment_container"));
            title = findViewById(UIManager.getID(CommonFragmentContainerActivity.this, "zk_float_btn_account_title"));
            btn_send = findViewById(UIManager.getID(CommonFragmentContainerActivity.this, "zk_float_btn_account_bind_phone_send"));
            btn_back = findViewById(UIManager.getID(CommonFragmentContainerActivity.this, "zk_float_btn_account_back"));
            fragmentManager = getSupportFragmentManager();
            // This transaction stays open until initVariable commits it. All three fragments are
            // created up front, whether or not the type uses them.
            fragmentTransaction = fragmentManager.beginTransaction();
            unBindPhoneFragment = new DisBindPhoneFragment();
            resetPassFragment = new ResetPassFragment();
            rnCertificationFragment = new RnCertificationFragment();
        } catch (Exception e) {
            Log.d("Union", "布局加载错误");
        }
    }

    @Override
    protected void initVariable() {
        type = getIntent().getStringExtra("type");
        // A missing extra becomes an empty string so the equals checks below cannot throw. The
        // empty type matches none of them, so the title is empty and the send button stays
        // visible.
        if (type == null) type = "";
        title.setText(type);
        if (type.equals("客服中心") || type.equals("我的账号") || type.equals("手机绑定")
                || type.equals("实名认证") || type.equals("换绑手机") || type.equals("修改密码")) {
            btn_send.setVisibility(View.GONE);
        }

        // Only "换绑手机", "修改密码" and "实名认证" put a fragment in the frame. "手机绑定" and unknown types
        // leave the frame empty, yet the transaction is still added to the back stack and
        // committed.
        if (type.equals("手机绑定")) {
            // phone binding adds no fragment here
        } else if (type.equals("换绑手机")) {
            fragmentTransaction.replace(UIManager.getID(CommonFragmentContainerActivity.this, "zk_container_layout_main_frame"), unBindPhoneFragment);
        } else if (type.equals("修改密码")) {
            fragmentTransaction.replace(UIManager.getID(CommonFragmentContainerActivity.this, "zk_container_layout_main_frame"), resetPassFragment);
        } else if (type.equals("实名认证")) {
            fragmentTransaction.replace(UIManager.getID(CommonFragmentContainerActivity.this, "zk_container_layout_main_frame"), rnCertificationFragment);
        }
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    protected void initListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonFragmentContainerActivity.this.finish();
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The send button acts only for the "修改密码" type; for every other type a click does
                // nothing.
                if (type.equals("修改密码")) {
                    resetPassFragment.resetPassword();
                }
            }
        });
    }

    /**
     * DisBindPhoneFragment calls this once unbinding succeeds. A null transaction means initView
     * never got that far, so nothing is shown. A fresh transaction is begun because the one from
     * initView was already committed. It replaces the frame with an ExBindPhoneFragment that
     * already holds the unbind code and the old number.
     */
    public void setExBindPhoneFragment(String disBindCode, String oldPhone) {
        if (fragmentTransaction == null) {
            return;
        }

        ExBindPhoneFragment exBindPhoneFragment = new ExBindPhoneFragment();
        exBindPhoneFragment.setDisBindCode(disBindCode, oldPhone);

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(UIManager.getID(CommonFragmentContainerActivity.this, "zk_container_layout_main_frame"), exBindPhoneFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Finishing first makes back close the whole screen instead of popping the fragments that
        // were added to the back stack.
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Hides any progress dialog still shown for this activity before it goes away.
        UiUtil.hideProgressDialogOnUiThread(this);
        super.onDestroy();
    }
}
