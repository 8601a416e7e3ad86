/*
 * Adapter for the account drop-down list: each row shows an icon and a display name taken from
 * UserInfo.getUserAccount(), chosen by marker text inside the account string. The list given to
 * setUserInfos is read directly on every bind. Binding a phone-login row also writes the parsed
 * number, and the password as login token, back into that row's UserInfo.
 */
package com.galratro.newui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.res.UIManager;
import com.welrilio.media.util.common.PreferenceUtil;
import com.galratro.core.utils.ValidatorUtil;

import java.util.List;

public class ListPopupWindowAccountAdapter extends BaseAdapter {

    private final Context mContext;
    private final Drawable mPhoneIcon;
    private final Drawable mAccountIcon;
    private List<UserInfo> userInfos;

    public void setUserInfos(List<UserInfo> infos) {
        this.userInfos = infos;
    }

    public List<UserInfo> getUserInfos() {
        return userInfos;
    }

    /**
     * Both icons are resolved once here, and the same Drawable instances are set on every row's
     * ImageView.
     */
    public ListPopupWindowAccountAdapter(Context context) {
        this.mContext = context;
        mPhoneIcon = context.getResources().getDrawable(UIManager.getDrawable(context, "zk_newui_phone_svg"));
        mAccountIcon = context.getResources().getDrawable(UIManager.getDrawable(context, "zk_newui_user_svg"));
    }

    @Override
    public int getCount() {
        // setUserInfos must be called with a non-null list before the adapter is attached, or this
        // throws.
        return userInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(UIManager.getLayout(mContext, "zk_newui_account_list_popupwindow_item"), null);
        } else {
            view = convertView;
        }

        ImageView imageView = (ImageView) view.findViewById(UIManager.getID(mContext, "zk_newui_spinner_icon"));
        TextView name = (TextView) view.findViewById(UIManager.getID(mContext, "zk_newui_txt_spinner"));

        String account = userInfos.get(position).getUserAccount();
        // For an account like "手机登录:12345678901", split(":")[1] yields "12345678901", which
        // becomes both the tel number and the masked label. Without a ':' the index 1 access
        // throws.
        if (account.contains("手机登录")) {
            imageView.setImageDrawable(mPhoneIcon);
            userInfos.get(position).setTelNum(account.split(":")[1]);
            userInfos.get(position).setLoginToken(userInfos.get(position).getPassword());
            name.setText(ValidatorUtil.ellipsesTel(account.split(":")[1]));
        } else if (account.contains("wechat")) {
            imageView.setImageDrawable(mAccountIcon);
            name.setText(PreferenceUtil.getString(mContext, account + "nick_name"));
        } else {
            imageView.setImageDrawable(mAccountIcon);
            name.setText(account);
        }
        // This runs after the branches, so any account that is itself a valid phone number has its
        // label replaced by the ValidatorUtil.ellipsesTel form.
        if (ValidatorUtil.validatePhoneNum(account)) {
            name.setText(ValidatorUtil.ellipsesTel(account));
        }
        return view;
    }
}
