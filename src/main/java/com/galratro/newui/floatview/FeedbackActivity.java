/*
 * Shows the customer-service screen: the layout and its views are looked up in initView, filled
 * from the FeedbackInfo held by SdkServiceInfoManager in initVariable, and given click handlers in
 * initListener, in that order from onCreate. The first two steps need the views that initView
 * found, and any exception from the three steps ends in a toast and finish(). The back button
 * closes the screen, and the two help rows open the shared web view titled by their label. Tapping
 * a phone or QQ entry passes that view's current text to openTel or openQQ, so the handlers act on
 * whatever initVariable wrote there.
 */
package com.galratro.newui.floatview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galratro.core.common.bean.FeedbackInfo;
import com.galratro.core.manager.SdkServiceInfoManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.invoke.InvokeUi;
import com.galratro.newui.base.BaseActivity;

import java.util.List;

/**
 * 客服中心界面
 *
 */
public class FeedbackActivity extends BaseActivity {
	
	/**
	 * Each view field is bound once in initView from a resource id looked up by name through
	 * UIManager, and is null if the layout lacks that id.
	 */
	private TextView mTvUser;
	private ImageView btn_back;
	private RelativeLayout zk_feedback_rl_faq;
	private RelativeLayout zk_feedback_rl_vip_intro;
	private TextView zk_feedback_tv_tel_1;
	private TextView zk_feedback_tv_tel_2;
	private TextView zk_feedback_tv_qq_1;
	private TextView zk_feedback_tv_qq_2;
	private TextView zk_feedback_tv_time;//服务时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All three steps run in one try, so a null view left by initView surfaces here as an
		// exception and closes the screen.
		try {
			initView();
			initVariable();
			initListener();
		} catch (Exception e) {
			e.printStackTrace();
			UiUtil.showShortToastOnUiThread(FeedbackActivity.this,
					"资源加载出现问题，请退出重试");
			finish();
		}
	}

	@Override
	protected void initView() {
		// On failure this catch shows its own toast and finishes, but onCreate still goes on to
		// initVariable and initListener.
		try {
			setContentView(UIManager.getLayout(this, "zk_activity_feedback"));
			btn_back = findViewById(UIManager.getID(this,
					"zk_float_btn_account_back"));
			zk_feedback_rl_faq = findViewById(UIManager.getID(this,
					"zk_feedback_rl_faq"));
			zk_feedback_rl_vip_intro = findViewById(UIManager.getID(this,
					"zk_feedback_rl_vip_intro"));
			zk_feedback_tv_tel_1 = findViewById(UIManager.getID(this,
					"zk_feedback_tv_tel_1"));
			zk_feedback_tv_tel_2 = findViewById(UIManager.getID(this,
					"zk_feedback_tv_tel_2"));
			zk_feedback_tv_qq_1 = findViewById(UIManager.getID(this,
					"zk_feedback_tv_qq_1"));
			zk_feedback_tv_qq_2 = findViewById(UIManager.getID(this,
					"zk_feedback_tv_qq_2"));
			zk_feedback_tv_time = findViewById(UIManager.getID(this,
					"zk_feedback_tv_time"));
		} catch (Exception e) {
			UiUtil.showShortToastOnUiThread(FeedbackActivity.this,
					"尊敬的用户，资源加载出现了异常，请重启再试试");
			finish();
		}
	}

	@Override
	protected void initVariable() {
		FeedbackInfo feedbackInfo = SdkServiceInfoManager.getInstance().getFeedbackInfo();
		// If no info is available, the layout's default texts stay in place.
		if(feedbackInfo!=null){
			List<String> qq = feedbackInfo.getQq();
			if(qq!=null){
				int size = qq.size();
				// Only lists of size 1 or 2 are shown; an empty list or one with three or more
				// entries leaves both views untouched. For example ["a", "b"] writes "a" and "b"
				// and makes the second view visible.
				if(size==1){
					zk_feedback_tv_qq_1.setText(qq.get(0));
				}else if(size==2){
					zk_feedback_tv_qq_1.setText(qq.get(0));
					zk_feedback_tv_qq_2.setText(qq.get(1));
					zk_feedback_tv_qq_2.setVisibility(View.VISIBLE);
				}
			}
			List<String> tel = feedbackInfo.getTel();
			// Same rule as the QQ list: a second number is shown only when exactly two are given.
			if(tel!=null){
				int size = tel.size();
				if(size==1){
					zk_feedback_tv_tel_1.setText(tel.get(0));
				}else if(size==2){
					zk_feedback_tv_tel_1.setText(tel.get(0));
					zk_feedback_tv_tel_2.setText(tel.get(1));
					zk_feedback_tv_tel_2.setVisibility(View.VISIBLE);
				}
			}
			// An empty or null time range keeps the layout's default service-time text.
			if(!TextUtils.isEmpty(feedbackInfo.getTime_range())){
				zk_feedback_tv_time.setText(feedbackInfo.getTime_range());
			}
		}
	}

	@Override
	protected void initListener() {
		// If any clickable view is missing, no handler is attached at all. The time view is not
		// checked because it gets no listener.
		if (btn_back == null || zk_feedback_rl_faq == null
				|| zk_feedback_rl_vip_intro == null||zk_feedback_tv_tel_1==null||zk_feedback_tv_tel_2==null
				||zk_feedback_tv_qq_1==null||zk_feedback_tv_qq_2==null) {
			return;
		}
		/**
		 * 点击返回
		 */
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回
				finish();
			}
		});
		/**
		 * 查看常见问题
		 */
		zk_feedback_rl_faq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new InvokeUi()
						.invokeCommonWebview(FeedbackActivity.this, "常见问题");
			}
		});
		/**
		 * 查看VIP服务
		 */
		zk_feedback_rl_vip_intro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new InvokeUi().invokeCommonWebview(FeedbackActivity.this,
						"VIP 服务");
			}
		});
		// The number is read from the view at click time, so it is the text written by
		// initVariable or, if none was written, the layout's default.
		zk_feedback_tv_tel_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTel(zk_feedback_tv_tel_1.getText().toString());
			}
		});
		zk_feedback_tv_tel_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTel(zk_feedback_tv_tel_2.getText().toString());
			}
		});
		zk_feedback_tv_qq_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openQQ(zk_feedback_tv_qq_1.getText().toString());
			}
		});
		zk_feedback_tv_qq_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openQQ(zk_feedback_tv_qq_2.getText().toString());
			}
		});
	}
	/**
	 * The number goes into the chat URI as the uin value; when no installed app handles the URI,
	 * startActivity throws and the catch asks the user to install or update QQ.
	 */
	private void openQQ(String qq) {
		try {
			startActivity(new Intent(
					"android.intent.action.VIEW",
					Uri.parse("mqqwpa://im/chat?chat_type=crm&uin="+qq+"&version=1&src_type=web&web_src=http:://wpa.b.qq.com")));
		} catch (Exception e) {
			e.printStackTrace();
			UiUtil.showLongToastOnUiThread(FeedbackActivity.this, "请确认已安装QQ 或 升级到最新版本的QQ");
		}
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
	 * call.
	 */
	private void openTel(String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + phone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}


}
