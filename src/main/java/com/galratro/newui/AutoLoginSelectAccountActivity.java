/*
 * Drives a saved-accounts screen from UserDao. initVariable fills the adapter from
 * findAllByTimeOrder. A tap rebuilds a UserInfo from the saved record and hands it to
 * AccountManager.login, and a confirmed long press deletes the record and reloads the list from
 * the database. On success the response goes to UnionSDK.sLoginInnerCallback when one is set, and
 * the screen closes. On failure a toast shows the message and the list stays up. The back arrow
 * replaces this screen with one of two login entry screens, chosen by SdkInfoV2's disable flag.
 */
package com.galratro.newui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.SdkInfoV2;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.galratro.newui.adapter.ListPopupWindowAccountAdapter;
import com.galratro.newui.base.BaseFragmentActivity;

/**
 * Lists the saved accounts; a tap signs that account in with its saved token, a long press offers
 * to remove it from the saved list.
 */
public class AutoLoginSelectAccountActivity extends BaseFragmentActivity {
    private ImageView mBack;
    private TextView mTotalBarTxt;
    private ListView mAccountLv;
    private ListPopupWindowAccountAdapter mAdapter;
    private AccountManager mAccountManager;
    private UserDao userDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A BitmapDrawable made without a bitmap draws nothing, so it replaces the theme's window
        // background with an empty one.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        // The order matters because initVariable and initListener use the views that initView
        // looks up. Any exception in the three steps ends with a toast and finish instead of a
        // half-built screen.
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
        setContentView(UIManager.getLayout(this, "zk_newui_select_account_activity"));
        mBack = findViewById(UIManager.getID(this, "zk_newui_total_bar_back"));
        mTotalBarTxt = findViewById(UIManager.getID(this, "zk_newui_total_bar_txt"));
        mAccountLv = findViewById(UIManager.getID(this, "zk_newui_account_lv"));
    }

    @Override
    protected void initVariable() {
        mTotalBarTxt.setText("选择账号");
        mAccountManager = new AccountManager();
        userDao = UserDao.getInstance(this);
        mAdapter = new ListPopupWindowAccountAdapter(this);
        // The adapter's list is what item positions index in both listeners, so it has to be
        // reloaded whenever the stored records change.
        mAdapter.setUserInfos(userDao.findAllByTimeOrder());
        mAccountLv.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // A flag of "1" picks LoginNoVisitorActivity. Any other value, null included,
                // picks LoginActivity, because equals is called on the literal.
                if ("1".equals(SdkInfoV2.getInstance().getDisableFunc())) {
                    intent.setClass(AutoLoginSelectAccountActivity.this, LoginNoVisitorActivity.class);
                } else {
                    intent.setClass(AutoLoginSelectAccountActivity.this, LoginActivity.class);
                }
                startActivity(intent);
                // Finishing keeps this screen off the stack, so backing out of the login screen
                // does not land here again.
                finish();
            }
        });
        mAccountLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is taken straight from the adapter's list, which is the list the
                // ListView shows.
                login(mAdapter.getUserInfos().get(position));
            }
        });
        mAccountLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The account is read now, at the pressed position, because the delete runs later,
                // when the dialog button is tapped.
                final String account = mAdapter.getUserInfos().get(position).getUserAccount();
                new AlertDialog.Builder(AutoLoginSelectAccountActivity.this)
                        .setMessage("删除该账号的登录记录？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The list is reloaded from the database rather than edited in
                                // place, so the shown rows match the stored records after the
                                // delete.
                                userDao.delete(account);
                                mAdapter.setUserInfos(userDao.findAllByTimeOrder());
                                mAdapter.notifyDataSetChanged();
                            }
                        }).show();
                // Returning true consumes the long press, so the item click does not also fire and
                // sign the account in.
                return true;
            }
        });
    }

    /**
     * Same request as AutoLoginActivity's: phone accounts are saved as a marker, a colon and the
     * number, and the saved password field is sent as the login token.
     */
    private void login(UserInfo saved) {
        String account = saved.getUserAccount();
        UserInfo userInfo = new UserInfo();
        // The part after the first colon is taken, so "marker:123" sends "123" as the phone
        // number. Any other account is sent as it is.
        if (account.contains("手机登录")) {
            userInfo.setTelNum(account.split(":")[1]);
        } else {
            userInfo.setUserAccount(account);
        }
        userInfo.setLoginToken(saved.getPassword());
        // The progress dialog goes up before the request, and both callbacks hide it.
        UiUtil.showProgressDialog(this);
        mAccountManager.login(this, userInfo, 1, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                UiUtil.hideProgressDialog(AutoLoginSelectAccountActivity.this);
                // With no inner callback set, the login still completes and the screen still
                // closes.
                if (UnionSDK.sLoginInnerCallback != null) {
                    UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                }
                finish();
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialog(AutoLoginSelectAccountActivity.this);
                // The screen stays open on failure, so another account can be tried.
                UiUtil.showShortToastOnUiThread(AutoLoginSelectAccountActivity.this, msg);
            }
        });
    }
}
