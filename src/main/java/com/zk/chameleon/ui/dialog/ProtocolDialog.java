/*
 * Inflates the agreement layout by resource name through UIManager and wires its agree button.
 * Being non-cancelable, the dialog is not closed by back presses or outside touches.
 */
package com.zk.chameleon.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galratro.core.res.UIManager;
import com.welrilio.media.util.common.PreferenceUtil;

/**
 * The agreement dialog the game asks for with ZKChannelInterface.hookProtocol; agreeing stores
 * "isAgree", which lets the agreement step be skipped later.
 */
public class ProtocolDialog extends BaseDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(UIManager.getLayout(mContext, "zk_channel_protocol_dialog"), container, false);
        rootView.findViewById(UIManager.getID(mContext, "zk_channel_protocol_agree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores true under isAgree through PreferenceUtil before closing; this dialog
                // never writes false.
                PreferenceUtil.putBoolean(mContext, "isAgree", true);
                dismiss();
            }
        });
        return rootView;
    }
}
