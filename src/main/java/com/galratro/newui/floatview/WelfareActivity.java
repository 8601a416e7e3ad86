/*
 * Shows the signed-in user's account name, platform score, VIP badge and a list of gift entries
 * fetched from the server, and opens a tapped entry's URL in a web view. onCreate first finds the
 * views, then initVariable starts an asynchronous user-center request. On success that request
 * stores the name, score and gift list in fields, and initData fills the views on the UI thread.
 * The scroll view stays hidden until that point, so a failed request or an unparsable "ui" object
 * leaves only the header visible. The adapter and the item-click listener both read the gift list
 * held in mUserFunctionBeanList, so a row position picks the same bean in both.
 */
package com.galratro.newui.floatview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galratro.core.common.bean.UiFunctionBean;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserFunctionBean;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.GsonUtil;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.view.MyListView;
import com.galratro.invoke.InvokeUi;
import com.galratro.newui.base.BaseActivity;
import com.galratro.newui.webview.CommonWebviewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WelfareActivity extends BaseActivity {

    private ImageView btn_back;
    private MyListView listView;
    private AccountItemAdapter adapter;
    private TextView mTvUser;
    private String user_name;
    private ScrollView scrollView;
    /**
     * Filled from the response's "platform_score"; optInt yields 0 when the key is missing.
     */
    private int platform_score;
    private RelativeLayout zk_rl_platform_score;
    private ImageView zk_iv_platform_score_intro;
    private TextView zk_tv_value_platform_score;
    private ImageView zk_iv_vip_user;
    /**
     * True only when the response's ui show_platform_score equals 1; it decides whether the score
     * row is shown.
     */
    private boolean isShowPlatFormScore = false;

    /**
     * Starts empty and is replaced by the gift list from the response, so it should not be kept as
     * a reference across a reload.
     */
    private List<UserFunctionBean> mUserFunctionBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initVariable and initListener dereference views that initView finds. A
        // missing layout or id surfaces here as an exception, which shows a toast and closes the
        // page.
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
        setContentView(UIManager.getLayout(this, "zk_activity_welfare"));
        btn_back = findViewById(UIManager.getID(this, "zk_float_btn_account_back"));
        mTvUser = findViewById(UIManager.getID(this, "zk_float_btn_account_user_name"));
        zk_iv_vip_user = findViewById(UIManager.getID(this, "zk_iv_vip_user"));

        scrollView = findViewById(UIManager.getID(this, "zk_scrollView1"));
        zk_tv_value_platform_score = findViewById(UIManager.getID(this, "zk_tv_value_platform_score"));
        zk_iv_platform_score_intro = findViewById(UIManager.getID(this, "zk_iv_platform_score_intro"));
        zk_rl_platform_score = findViewById(UIManager.getID(this, "zk_rl_platform_score"));
        // Hidden until initData runs after a successful load, so no half-filled list is ever
        // visible.
        scrollView.setVisibility(View.GONE);
        listView = findViewById(UIManager.getID(this, "zk_float_btn_account_listView"));
    }

    @Override
    protected void initVariable() {
        UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
        // With no signed-in user no request is sent, and the page stays with its content hidden.
        if (userInfo == null) {
            UiUtil.showShortToast(this,"请重新登录");
            LogUtil.e("please re login.");
            return;
        }
        UiUtil.showProgressDialog(this);
        AccountManager accountManager = new AccountManager();
        // The callback may arrive off the UI thread, so the success path below moves all view
        // changes into runOnUiThread.
        accountManager.getUserCenterInfo(userInfo.getUnion_user_id(), userInfo.getAccess_token(), new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject response) {
                UiUtil.hideProgressDialog(WelfareActivity.this);
                // A missing "is_vip" counts as false. The value is also written back onto the
                // shared user info object, not only used for the badge.
                boolean isVip = response.optBoolean("is_vip", false);
                userInfo.setVip(isVip);
                user_name = response.optString("user_name");
                platform_score = response.optInt("platform_score");
                // Parses the "ui" sub-object into a UiFunctionBean; if that yields null, the
                // method returns before any view is shown.
                UiFunctionBean data = GsonUtil.getJsonObject(response.optJSONObject("ui").toString(), UiFunctionBean.class);
                if (data == null) {
                    return;
                }
                isShowPlatFormScore = data.getShow_platform_score() == 1;
                // Clearing empties the old list object, and the field is then pointed at the new
                // gift list from the parsed bean.
                mUserFunctionBeanList.clear();
                mUserFunctionBeanList = data.getGift();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        zk_iv_vip_user.setVisibility(userInfo.isVip() ? View.VISIBLE : View.GONE);
                        zk_rl_platform_score.setVisibility(isShowPlatFormScore ? View.VISIBLE : View.GONE);
                        initData();
                    }
                });

            }

            @Override
            public void onFailure(String errorMsg) {
                UiUtil.hideProgressDialog(WelfareActivity.this);
                LogUtil.e(errorMsg);
            }
        });

    }

    /**
     * Must run on the UI thread after the success callback has set the fields. Each call builds a
     * new adapter over the current list.
     */
    private void initData() {
        // A user_name of "abc" renders as "账号：abc".
        mTvUser.setText(String.format("账号：%s", user_name));
        zk_tv_value_platform_score.setText(String.valueOf(platform_score));

        adapter = new AccountItemAdapter(this, mUserFunctionBeanList);
        listView.setFocusable(false);
        listView.setAdapter(adapter);
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

                // pos indexes the same list the adapter was built from, so tapping the third row
                // reads the bean at index 2.
                String title = mUserFunctionBeanList.get(pos).getTitle();
                String url = mUserFunctionBeanList.get(pos).getUrl();

                Intent intent = new Intent(WelfareActivity.this, CommonWebviewActivity.class);
                // A null or empty url shows a toast instead of opening the web view; otherwise the
                // title travels as the "ActivityType" extra.
                if (TextUtils.isEmpty(url)) {
                    UiUtil.showShortToastOnUiThread(WelfareActivity.this, "未知错误,请反馈客服");
                } else {
                    intent.putExtra("type_url", url);
                    intent.putExtra("ActivityType", title);
                    startActivity(intent);
                }
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The intro icon and the score value below open the same explanation page.
        zk_iv_platform_score_intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InvokeUi().invokeCommonWebview(WelfareActivity.this,"积分说明");
            }
        });

        zk_tv_value_platform_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InvokeUi().invokeCommonWebview(WelfareActivity.this,"积分说明");
            }
        });
    }


    /**
     * Renders each UserFunctionBean as a row with its title, a Picasso-loaded icon and a fixed
     * arrow drawable. It keeps the list reference it is given rather than copying it.
     */
    public class AccountItemAdapter extends BaseAdapter {

        private Context mContext;
        private List<UserFunctionBean> userFunctionBeanList;

        public AccountItemAdapter(Context context, List<UserFunctionBean> userFunctionBeanList) {
            this.mContext = context;
            this.userFunctionBeanList = userFunctionBeanList;
        }

        @Override
        public int getCount() {
            return userFunctionBeanList.size();
        }

        /**
         * Returns the position rather than the bean; the click handler reads beans from the
         * activity's list instead.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated and its child views cached in a ViewHolder tag only when
            // convertView is null; recycled rows reuse the cached views.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(UIManager.getLayout(mContext, "zk_lv_account_item"), parent, false);
                holder = new ViewHolder();
                holder.name = convertView.findViewById(UIManager.getID(mContext, "zk_float_btn_account_item_name"));
                holder.bindPhone = convertView.findViewById(UIManager.getID(mContext, "zk_float_btn_account_item_bindPhone"));
                holder.icon = convertView.findViewById(UIManager.getID(mContext, "zk_float_btn_account_item_icon"));
                holder.image = convertView.findViewById(UIManager.getID(mContext, "zk_float_btn_account_item_image"));
                holder.layout = convertView.findViewById(UIManager.getID(mContext, "zk_float_btn_account_item_layout"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(userFunctionBeanList.get(position).getTitle());
            // Picasso loads the icon URL asynchronously into the holder's ImageView, so a recycled
            // row gets a new request for its new position.
            Picasso.with(mContext).load(userFunctionBeanList.get(position).getIcon()).into(holder.icon);
            holder.image.setImageResource(UIManager.getDrawable(mContext, "zk_arrow_icon"));
            return convertView;
        }

        /**
         * Caches a row's child views so the id lookups run once per inflated row.
         */
        private class ViewHolder {
            public TextView name;
            public TextView bindPhone;
            public ImageView icon;
            public ImageView image;
            public RelativeLayout layout;
        }

    }
}
