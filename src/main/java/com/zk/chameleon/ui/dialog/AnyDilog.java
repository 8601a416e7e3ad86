/*
 * Builds its view in code rather than from a layout: a white vertical box with the product name
 * and price, and one button that dismisses the dialog. setInfo must be called before the view is
 * created, because onCreateView reads mPayInfo directly.
 */
package com.zk.chameleon.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galratro.core.common.bean.PayInfo;

import java.util.Locale;

/**
 * Shows the order being paid (product and amount) with a button that closes the dialog.
 */
public class AnyDilog extends BaseDialogFragment {

    private PayInfo mPayInfo;

    public void setInfo(PayInfo payInfo) {
        this.mPayInfo = payInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the inherited size fields before the view is built.
        width = 300;
        height = 160;
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);

        TextView message = new TextView(mContext);
        message.setTextColor(Color.DKGRAY);
        message.setGravity(Gravity.CENTER);
        // total_charge is divided by 100 and shown with two decimals, so 600 shows as ¥6.00;
        // Locale.CHINA fixes the decimal point.
        message.setText(String.format(Locale.CHINA, "%s\n¥%.2f", mPayInfo.getProduct_name(),
                mPayInfo.getTotal_charge() / 100f));
        layout.addView(message);

        Button ok = new Button(mContext);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(ok);
        // Kept in the inherited rootView field as well as returned.
        rootView = layout;
        return rootView;
    }
}
