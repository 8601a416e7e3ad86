/*
 * Binds a real name and ID-card number to the current account inside a host activity. onCreateView
 * reads the host's "id_card" extra: if it is non-empty it shows a tip layout for an account that
 * is already verified, otherwise the entry form. initView searches whichever layout was inflated,
 * so views missing from the tip layout come back null, and initListener attaches the save handler
 * only when the button exists. rnCertification checks the inputs locally, calls
 * AccountManager.identityBind with the user's token and id, and finishes the host activity on
 * success.
 */
package com.galratro.newui.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.newui.base.BaseFragment;

/**
 * 实名认证逻辑
 *
 */
public class RnCertificationFragment extends BaseFragment {
	private TextView tv_name, tv_id_card;
	private EditText etx_name, etx_number;
	private Button zk_real_name_btn_save;
	private ImageView closeView;
	protected Context mContext;
	private View view;
	private String user_name = "";
	private String real_name = "";
	private String id_card = "";
	private ViewGroup mContainer;
	private AccountManager mAccountManager;
	private boolean is_from_pay;// 是否从支付页进入

	public RnCertificationFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContainer = container;
		Activity act = (Activity) mContext;
		// Decides which layout is used; the value is read here and not reloaded later in this
		// class.
		id_card = act.getIntent().getStringExtra("id_card");
		// 如果已经认证过实名信息
		if (!TextUtils.isEmpty(id_card)) {
			// Returning early means the form layout and its save button are never created for a
			// verified account.
			view = inflater.inflate(UIManager.getLayout(mContext, "zk_res_dialog_certification_tip"), mContainer, false);
			return view;
		}
		view = inflater.inflate(
				UIManager.getLayout(mContext, "zk_fragment_real_name"),
				container, false);
		return view;
	}

	@Override
	protected void initView() {
		this.closeView = view.findViewById(UIManager.getID(mContext, "zk_res2_iv_close"));
		tv_name = view.findViewById(UIManager.getID(mContext, "zk_real_name_number"));
		tv_id_card = view.findViewById(UIManager.getID(mContext, "zk_real_name_id_card"));
		etx_name = view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_real_name_name"));
		etx_number = view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_real_name_number"));
		zk_real_name_btn_save = view.findViewById(UIManager.getID(mContext, "zk_real_name_btn_save"));
		if (this.closeView != null) {
			// The close icon is hidden whenever the inflated layout contains it.
			this.closeView.setVisibility(View.GONE);
		}
		initData();
	}

	@Override
	protected void initVariable() {

	}

	private void initData() {
		mAccountManager = new AccountManager();
		Intent intent = ((Activity) mContext).getIntent();
		is_from_pay = intent.getBooleanExtra("is_from_pay", false);
	}

	@Override
	protected void initListener() {
		// Null for the tip layout, so no handler is attached in that case.
		if (zk_real_name_btn_save != null) {
			zk_real_name_btn_save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rnCertification();
				}
			});
		}
	}

	/**
	 * 确定认证
	 */
	public void rnCertification() {
		String name = etx_name.getText().toString();
		String idNumber = etx_number.getText().toString();
		// Checks run in order (name, then ID number, then ID format), and the first failure shows
		// its toast and stops.
		if (TextUtils.isEmpty(name)) {
			UiUtil.showShortToast(mContext, "姓名不能为空");
			return;
		} else if (TextUtils.isEmpty(idNumber)) {
			UiUtil.showShortToast(mContext, "身份证不能为空");
			return;
		}
		if (!ValidatorUtil.isIDCard(idNumber)) {
			UiUtil.showShortToast(mContext, "身份证格式不正确");
			return;
		}
		// Token and user id are read from UserManager at submit time, so they belong to whichever
		// user is signed in then.
		mAccountManager.identityBind(UserManager.getInstance().getUserInfo().getAccess_token(), name, idNumber,
				UserManager.getInstance().getUserInfo().getUnion_user_id(), new UnionCallBack() {

					@Override
					public void onSuccess(Object data) {

						UiUtil.showShortToastOnUiThread(mContext, "认证成功");
						Activity act = (Activity) mContext;
						act.finish();
					}

					@Override
					public void onFailure(String msg) {

						// The server's failure message is shown as it is, in a long toast, and the
						// form stays open for another try.
						UiUtil.showLongToastOnUiThread(mContext, msg);
					}
				});
	}
}
