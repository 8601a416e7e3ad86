/*
 * Shows a two-button dialog built from the zk_res2_dialog_pay_realname layout. Cancel closes it;
 * continue opens CommonFragmentContainerActivity for real-name verification, flagged as coming
 * from payment, and then closes it. showDialog fills the dialog and both button fields on the UI
 * thread, and onClick reads them, so clicks only work after that runnable has run.
 */
package com.galratro.newui.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.galratro.core.db.UserDao;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.newui.floatview.CommonFragmentContainerActivity;

public class AntiAddictionDialog implements View.OnClickListener {

    private Dialog dialog = null;

    private Button payCancelBtn, payContinueBtn;

    private Context mContext;

    /**
     * The context must be an Activity, since it is cast to one to reach the UI thread.
     */
    public void showDialog(final Context context) {
        LogUtil.d("AntiAddictionDialog show");
        mContext = context;
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        final View view = inflater.inflate(UIManager.getLayout(mContext, "zk_res2_dialog_pay_realname"), null);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new AlertDialog.Builder(context).create();
                dialog.show();
                // The content view is set after show(), once the AlertDialog has built its own
                // window content, so the inflated layout replaces it.
                dialog.getWindow().setContentView(view);
                payCancelBtn = (Button) view.findViewById(UIManager.getID(mContext, "zk_res2_btn_pay_cancel"));
                payContinueBtn = (Button) view.findViewById(UIManager.getID(mContext, "zk_res2_btn_pay_continue"));

                payCancelBtn.setOnClickListener(AntiAddictionDialog.this);
                payContinueBtn.setOnClickListener(AntiAddictionDialog.this);

            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        UiUtil.hideSoftInput(mContext, v);
        if (id == payCancelBtn.getId()) {
            dialog.dismiss();
        } else if (id == payContinueBtn.getId()) {
            Intent intent = new Intent(mContext, CommonFragmentContainerActivity.class);
            // The user name comes from UserDao.findPassword with the key "cur"; real name and ID
            // card are sent empty so the form starts blank.
            intent.putExtra("user_name", UserDao.getInstance(mContext).findPassword("cur"));
            intent.putExtra("real_name", "");
            intent.putExtra("id_card", "");
            intent.putExtra("is_from_pay", true);
            intent.putExtra("type", "实名认证");
            mContext.startActivity(intent);
            dialog.dismiss();
        }
    }
}
