/*
 * Shows an update notice with a button that opens the download URL in an external viewer, plus a
 * skip option that appears only when the update is not forced. Skipping calls the callback with
 * null and closes the dialog. setTip must be called before the view is created, because isForce,
 * tip and downloadUrl are read there.
 */
package com.galratro.newui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;

public class CheckUpdateDialog  extends BaseDialogFragment {
	private TextView mLayoutTitle;

	private LinearLayout mLayoutLl;

	private TextView mUpdateInfo;

	private Button mUpdateButton;

	private TextView mNotUpdate;

	private UnionCallBack callBack;

	private String tip;
	private String downloadUrl;
	private Boolean isForce;
	String organize = "fq";
	public CheckUpdateDialog() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);

		width = 300;
		height = 205;
		View view = inflater.inflate(UIManager.getLayout(mContext, "zk_newui_application_update"), container, false);
		mUpdateInfo = view.findViewById(UIManager.getID(mContext,"zk_newui_update_info"));
		mUpdateButton = view.findViewById(UIManager.getID(mContext,"zk_newui_update_button"));
		mNotUpdate = view.findViewById(UIManager.getID(mContext,"zk_newui_not_update"));
		mUpdateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The download button does not dismiss the dialog, so the dialog stays up when the
				// user comes back.
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(downloadUrl));
				mContext.startActivity(intent);
			}
		});
		// A forced update leaves the skip option in its layout default state, so the only action
		// left is to download.
		if(!isForce) {
			mNotUpdate.setVisibility(View.VISIBLE);
		}
		mNotUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(callBack!= null) {
					callBack.onSuccess(null);
				}
				dismiss();
			}
		});
		rootView = view;

		if(!TextUtils.isEmpty(tip)) {
			// Turns literal backslash-n pairs from the tip text into real line breaks, for example
			// "a\\nb" becomes two lines.
			mUpdateInfo.setText(tip.replace("\\n", "\n"));
		}
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		if(getDialog() != null) {
			Window window = getDialog().getWindow();
			if(window != null) {
				window.getDecorView().setPadding(0, 0, 0, 0);
				window.getDecorView().setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if(getDialog() != null) {
			Window window = getDialog().getWindow();
			if(window != null) {
				window.getDecorView().setPadding(0, 0, 0, 0);
				window.getDecorView().setVisibility(View.VISIBLE);
			}
		}
	}

	public void setCallBack(UnionCallBack callBack) {
		this.callBack = callBack;
	}

	public void setTip(String tip, String downloadUrl, Boolean isForce) {
		this.tip = tip;
		this.downloadUrl = downloadUrl;
		this.isForce = isForce;
	}
}
