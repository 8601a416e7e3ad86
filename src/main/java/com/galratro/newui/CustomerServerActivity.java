/*
 * Builds the customer service text from the FeedbackInfo held by SdkServiceInfoManager, and uses
 * the activityIndex extra to decide where back leads. initVariable writes every QQ and phone
 * entry, then WeChat and service hours when they are set, one per line. The back arrow and the
 * system back key both go through onBackPressed.
 */
package com.galratro.newui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.common.bean.FeedbackInfo;
import com.galratro.core.common.bean.SdkInfoV2;
import com.galratro.core.manager.SdkServiceInfoManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.newui.base.BaseActivity;

import java.util.List;

/**
 * Customer service contacts from the login screens. "activityIndex" 1 means a login entry screen
 * opened it and closed itself, so going back opens the entry screen again; 2 means the phone code
 * page opened it and is still below.
 */
public class CustomerServerActivity extends BaseActivity {
    private ImageView mBack;
    private TextView mTotalBarTxt;
    private TextView mContactTxt;
    private int mActivityIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        setContentView(UIManager.getLayout(this, "zk_newui_customer_server_activity"));
        mBack = findViewById(UIManager.getID(this, "zk_newui_total_bar_back"));
        mTotalBarTxt = findViewById(UIManager.getID(this, "zk_newui_total_bar_txt"));
        mContactTxt = findViewById(UIManager.getID(this, "zk_newui_customer_server_txt"));
    }

    @Override
    protected void initVariable() {
        // The default is 1, so a caller that passes no extra gets the behaviour that reopens the
        // entry screen.
        mActivityIndex = getIntent().getIntExtra("activityIndex", 1);
        mTotalBarTxt.setText("联系客服");
        StringBuilder contacts = new StringBuilder();
        FeedbackInfo feedbackInfo = SdkServiceInfoManager.getInstance().getFeedbackInfo();
        if (feedbackInfo != null) {
            // QQ ["111","222"] with a null phone list gives "客服QQ：111\n客服QQ：222\n".
            appendAll(contacts, "客服QQ：", feedbackInfo.getQq());
            appendAll(contacts, "客服电话：", feedbackInfo.getTel());
            if (!TextUtils.isEmpty(feedbackInfo.getWechat())) {
                contacts.append("客服微信：").append(feedbackInfo.getWechat()).append('\n');
            }
            if (!TextUtils.isEmpty(feedbackInfo.getTime_range())) {
                // Service hours come last and get no newline of their own.
                contacts.append("服务时间：").append(feedbackInfo.getTime_range());
            }
        }
        // trim drops the trailing newline that is left when hours are absent. An empty builder,
        // whether from no FeedbackInfo or all fields empty, shows the fallback text.
        mContactTxt.setText(contacts.length() > 0 ? contacts.toString().trim() : "暂无客服信息");
    }

    private void appendAll(StringBuilder contacts, String label, List<String> values) {
        // A null list adds nothing, and so does an empty list.
        if (values != null) {
            for (String value : values) {
                contacts.append(label).append(value).append('\n');
            }
        }
    }

    @Override
    protected void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow is routed through onBackPressed so both back paths share the index
                // logic.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Index 1 first starts the entry screen chosen by the disable flag. Any other value, such
        // as 2, only finishes, which uncovers the screen below.
        if (mActivityIndex == 1) {
            Intent intent = new Intent();
            if ("1".equals(SdkInfoV2.getInstance().getDisableFunc())) {
                intent.setClass(this, LoginNoVisitorActivity.class);
            } else {
                intent.setClass(this, LoginActivity.class);
            }
            startActivity(intent);
        }
        finish();
    }
}
