/*
 * A non-cancelable dialog that asks for a name and an ID number, checks them, and passes them to a
 * second confirmation dialog. That confirmation dialog is built once per view creation. When it
 * reports true, this dialog dismisses itself. Every dismissal, whether from the close icon, the
 * logout link or a confirmed submit, ends in onDismiss, which calls dismissCallback. Call
 * setBaseInfo before the dialog's view is created, because initView copies accessToken into the
 * confirmation dialog only at that point. The static isDenied flag records that the user chose to
 * log out instead of certifying.
 */
package com.galratro.newui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.InitInfoBean;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.newui.listener.CommonTextWatcher;

/**
 * 实名认证弹窗
 */
public class CertifyIDTip extends BaseDialogFragment {
    /**
     * The inflated layout, which onCreateView also returns; it stays null when mContext is missing
     * on first creation.
     */
    private View currentView;
    /**
     * Created in initView and reused on each submit, so the name and ID are set on it again before
     * every show.
     */
    private CertifyIDConfirmTip certifyIDConfirmTip;
    String organize = "fq";
    /**
     * Static and shared by all instances: initView resets it to false, and the logout link sets it
     * to true before logging out; CommonH5Tip.show reads it to skip its popup.
     */
    public static Boolean isDenied = false;
    /**
     * Read once, in initView, and passed to the confirmation dialog; setting it after the view
     * exists does not reach that dialog.
     */
    private String accessToken;
    private AccountManager mAccountManager;
    private EditText certifyNameEtx;
    private ImageView zk_new_main_iv_certify_name;
    private EditText certifyIDEtx;
    private ImageView zk_new_main_iv_certify_id;
    private View zk_new_main_v_certify_name;
    private View zk_new_main_v_certify_id;
    private TextView certifySureBtn;
    private TextView certifyTipTv;
    private TextView zk_res2_tv_certify_bottom_tip_2;
    private UnionCallBack dismissCallback;
    private LinearLayout mLayoutLl;
    private TextView mLayoutTitle;
    private String inputID;
    private String inputName;
    /**
     * Read only to decide whether the close icon is shown; demoName is stored but not read in this
     * class.
     */
    String demoID;
    String demoName;

    public CertifyIDTip() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        // Without a context nothing can be inflated or looked up, so the method returns whatever
        // view it already has, which may be null.
        if(mContext == null) {
            return currentView;
        }
        // Size fields from the base class, in whatever units BaseDialogFragment applies them, set
        // before the layout is inflated.
        width = 340;
        height = 345;
        currentView = inflater.inflate(UIManager.getLayout(mContext, "zk_newui_account_certify_layout"), container, false);

        rootView = currentView;

        initView();
        return currentView;
    }

    /**
     * The callback gets onSuccess(null) from onDismiss, whatever caused the dismissal.
     */
    public void setDismissCallback(UnionCallBack callback) {
        dismissCallback = callback;
    }

    /**
     * The older overload also stores a name and an ID; of these, only the ID affects the dialog,
     * through the close icon rule.
     */
    @Deprecated
    public void setBaseInfo(String accessToken, String name, String id) {
        this.accessToken = accessToken;
        demoID = id;
        demoName = name;
    }

    /**
     * Leaves demoID null, so with this overload the close icon stays hidden and the user can only
     * submit or log out.
     */
    public void setBaseInfo(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ZKTEST", "onResume");
    }

    private void initView() {
        // Cleared on each view creation so that a denial from an earlier dialog does not carry
        // over.
        isDenied = false;
        certifyNameEtx = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_edt_certify_name"));
        zk_new_main_iv_certify_name = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_iv_certify_name"));
        zk_new_main_v_certify_name = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_v_certify_name"));
        certifyNameEtx = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_edt_certify_name"));

        zk_new_main_iv_certify_id = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_iv_certify_id"));
        zk_new_main_v_certify_id = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_v_certify_id"));
        certifyIDEtx = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_edt_certify_id"));

        certifySureBtn = currentView.findViewById(UIManager.getID(mContext, "zk_res2_btn_certify_sure"));
        certifyTipTv = currentView.findViewById(UIManager.getID(mContext, "zk_res2_tv_certify_bottom_tip"));
        zk_res2_tv_certify_bottom_tip_2 = currentView.findViewById(UIManager.getID(mContext, "zk_res2_tv_certify_bottom_tip_2"));
        // Without LinkMovementMethod the ClickableSpan would not get taps; the transparent
        // highlight hides the tap tint.
        zk_res2_tv_certify_bottom_tip_2.setMovementMethod(LinkMovementMethod.getInstance());
        zk_res2_tv_certify_bottom_tip_2.setText(makeCertifyTip2());
        zk_res2_tv_certify_bottom_tip_2.setHighlightColor(getResources().getColor(android.R.color.transparent));

        TextView bottomView = currentView.findViewById(UIManager.getID(mContext, "zk_res2_tv_certify_bottom_1_tip"));
        ImageView certifyTipClose = currentView.findViewById(UIManager.getID(mContext,"zk_new_main_iv_certify_tip_close"));

        // 关闭按钮仅在 demoID 长度大于 3 时显示
        Boolean canClose = demoID != null && demoID.length() > 3;
        // For example, demoID "12345" (length 5) shows the icon, while null or "123" hides it.
        if(!canClose) {
            certifyTipClose.setVisibility(View.GONE);
        } else {
            certifyTipClose.setVisibility(View.VISIBLE);
        }
        certifyTipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        bottomView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before logout and dismiss, so code that runs during logout or dismissal
                // already sees the denial.
                isDenied = true;
                UnionSDK.getInstance().logout(mContext);
                dismiss();
            }
        });
        certifySureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prepareRequestCertifyServer();
            }
        });
        zk_new_main_iv_certify_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                certifyIDEtx.setText("");
            }
        });
        zk_new_main_iv_certify_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                certifyNameEtx.setText("");
            }
        });

        // CommonTextWatcher receives the field's underline view, and super keeps that behaviour;
        // the clear icon is shown only while the field holds text.
        certifyNameEtx.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_certify_name) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if(editable.length() != 0) {
                    zk_new_main_iv_certify_name.setVisibility(View.VISIBLE);

                    certifyIDEtx.getText().length();
                } else {
                    zk_new_main_iv_certify_name.setVisibility(View.GONE);
                }

            }
        });
        certifyIDEtx.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_certify_id) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if(editable.length() != 0) {
                    zk_new_main_iv_certify_id.setVisibility(View.VISIBLE);
                    certifyNameEtx.getText().length();
                } else {
                    zk_new_main_iv_certify_id.setVisibility(View.GONE);
                }

            }
        });

        // The confirmation dialog gets the context and token here, so both must already be set on
        // this dialog.
        certifyIDConfirmTip = new CertifyIDConfirmTip();
        certifyIDConfirmTip.setContext(mContext);
        certifyIDConfirmTip.setAccessToken(accessToken);
        // The confirmation dialog reports a Boolean: true closes this dialog too, which then
        // reaches dismissCallback through onDismiss, and false keeps it open so the input can be
        // corrected.
        certifyIDConfirmTip.setDismissCallback(new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                Boolean result = (Boolean) o;
                if (result) {
                    dismiss();
                }
            }
            @Override
            public void onFailure(String msg) {
            }
        });
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A single exit point for callers, reached by every dismiss() path in this class.
        if(dismissCallback != null) {
            dismissCallback.onSuccess(null);
        }
    }
    /**
     * Reads both fields fresh on each tap and stops with a toast at the first failed rule, so the
     * confirmation dialog is never shown for bad input.
     */
    private void prepareRequestCertifyServer() {
        inputID = certifyIDEtx.getText().toString();
        inputName = certifyNameEtx.getText().toString();
        if (TextUtils.isEmpty(inputID) || TextUtils.isEmpty(inputName)) {
            UiUtil.showShortToastOnUiThread(mContext, "输入内容不能为空");
            return;
        }
        // Only the length is checked: "1234" shows the toast, while any 18 characters pass on to
        // the confirmation step.
        if(inputID.length() != 18) {
            UiUtil.showShortToastOnUiThread(mContext, "身份证号不合法");
            return;
        }
        // A second tap while the confirm dialog is already added must not show it again.
        if(certifyIDConfirmTip != null && !certifyIDConfirmTip.isAdded()) {
            certifyIDConfirmTip.setInputName(inputName);
            certifyIDConfirmTip.setInputID(inputID);
            // mContext must be an Activity, because the confirmation dialog is shown through the
            // framework FragmentManager.
            Activity activity = (Activity) mContext;
            certifyIDConfirmTip.show(activity.getFragmentManager(), "certify_id_confirm");
        }
    }

    /**
     * The clickable span runs from the first occurrence of the marker text to the end of the
     * string, so the string resource must contain that marker.
     */
    private SpannableString makeCertifyTip() {
        String certifyTip = getString(UIManager.getString(mContext, "zk_new_certify_third_tip"));
        SpannableString spannableString = new SpannableString(certifyTip);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "https://op-static.example/user_identity_faq.html";
                openLink(url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#235deb"));
            }
        };
        spannableString.setSpan(clickableSpan, certifyTip.indexOf("点击了解"), certifyTip.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    /**
     * The span runs from the customer service marker to the end of the text; a tap opens the
     * customer service URL from InitInfoBean, which is read at tap time rather than when the text
     * is built.
     */
    private SpannableString makeCertifyTip2() {
        String certifyTip = getString(UIManager.getString(mContext, "zk_new_certify_third_tip2"));
        SpannableString spannableString = new SpannableString(certifyTip);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = InitInfoBean.getInstance().getH5kf_url();
                openLink(url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mContext.getColor(UIManager.getColor(mContext, "zk_primary_link")));
            }
        };
        spannableString.setSpan(clickableSpan, certifyTip.indexOf("请联系客服"), certifyTip.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    /**
     * Any exception, for example when no app handles the URI, is caught and printed, so the tap
     * just does nothing.
     */
    private void openLink(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
