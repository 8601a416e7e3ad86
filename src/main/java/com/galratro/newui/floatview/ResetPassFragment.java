/*
 * Lets the signed-in user change their password inside a host activity. onAttach keeps the
 * context, which is also cast to Activity; onCreateView inflates the layout and keeps the root in
 * view, and initView looks the widgets up in that root. The account name comes from the host's
 * "user_name" intent extra. resetPassword checks the three password fields, sends the change
 * through AccountManager with the current user's token and id, and on success stores the new
 * password in UserDao for that name and finishes the host activity.
 */
package com.galratro.newui.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.newui.base.BaseFragment;

/**
 * 密码重置界面逻辑
 *
 */
public class ResetPassFragment extends BaseFragment {

    private TextView tv_user_name;
    private EditText etx_old_pass, etx_new_pass, etx_new_pass_two;
    private Button zk_reset_pwd_btn_submit;
    protected Context mContext;
    /**
     * Root returned by onCreateView; initView searches it for the widgets, so it must be set
     * first.
     */
    private View view;
    private AccountManager mAccountManager;
    private String user_name;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(
                UIManager.getLayout(mContext, "zk_fragment_reset_pass"),
                container, false);
        return view;
    }

    @Override
    protected void initView() {
        tv_user_name = view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_reset_pass_user_name"));
        etx_old_pass = view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_reset_pass_old_pass"));
        etx_new_pass = view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_reset_pass_new_pass"));
        etx_new_pass_two = view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_reset_pass_new_pass_two"));
        zk_reset_pwd_btn_submit = view.findViewById(UIManager.getID(mContext, "zk_reset_pwd_btn_submit"));
        initData();
    }

    @Override
    protected void initVariable() {

    }

    private void initData() {
        mAccountManager = new AccountManager();
        Activity act = (Activity) mContext;
        // If the extra is missing, user_name is null and the label shows "null" as the account.
        user_name = act.getIntent().getStringExtra("user_name");
        tv_user_name.setText(String.format("您的账号：%s", user_name));
    }

    @Override
    protected void initListener() {
        zk_reset_pwd_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
    }

    /**
     * 重置密码
     */
    public void resetPassword() {
        String oldPwd = etx_old_pass.getText().toString();
        // Declared final so the success callback can capture it for the local update.
        final String newPwd = etx_new_pass.getText().toString();
        String newPwdTwo = etx_new_pass_two.getText().toString();
        // 格式验证，非空验证
        if (!UiUtil.validatePassword(mContext, oldPwd)
                || !UiUtil.validatePassword(mContext, newPwd)
                || !UiUtil.validatePassword(mContext, newPwdTwo)) {
            return;
        }
        // Compared only after all three passed format checks, so a mismatch message is never shown
        // for badly formed input.
        if (!newPwd.equals(newPwdTwo)) {
            UiUtil.showShortToast(mContext, "输入的两次密码不一致");
            return;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(user_name);
        userInfo.setPassword(oldPwd);
        userInfo.setNewPassword(newPwd);
        userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
        userInfo.setUid(UserManager.getInstance().getUserInfo().getUnion_user_id());
        mAccountManager.resetPassword(userInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                UiUtil.showShortToastOnUiThread(mContext, "修改密码成功");
                // The local record is keyed by the name from the intent extra, the same value sent
                // to the server as the account.
                UserDao.getInstance(mContext).update(user_name, newPwd);
                Activity act = (Activity) mContext;
                act.finish();
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.showShortToastOnUiThread(mContext, msg);
            }
        });
    }
}
