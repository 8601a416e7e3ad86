/*
 * Confirmation step of real-name certification: it shows the entered name, the ID number split
 * into groups, and an adult or minor label worked out from the ID itself. Confirm sends the name
 * and ID with the access token through getUserCertifyInfo. Success marks isSuccess, reports the ID
 * and name to UnionSDK.sCertifyResultCallback and dismisses, while the other button just
 * dismisses. onDismiss then reports isSuccess to dismissCallback. The setters must be called
 * before the view is created, because initView reads inputID and inputName at once.
 */
package com.galratro.newui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.UiUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CertifyIDConfirmTip extends BaseDialogFragment {
    private String accessToken;
    private String inputID = "";
    private String inputName = "";
    private AccountManager mAccountManager;
    UnionCallBack finishCallBack;
    private UnionCallBack dismissCallback;
    private View currentView;
    private TextView mCertifyTip;
    private TextView mLayoutTitle;
    private LinearLayout mLayoutLl;
    /**
     * Stays false unless the server accepted the certification; dismissCallback receives it.
     */
    private Boolean isSuccess = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        // Set before the base onStart sizes the window to 340 by 305 dp.
        width = 340;
        height = 305;
        currentView = inflater.inflate(UIManager.getLayout(mContext, "zk_newui_account_certify_confirm_layout"), container, false);
        super.rootView = currentView;
        initView();
        return currentView;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setInputID(String inputID) {
        this.inputID = inputID;
    }

    public void setInputName(String inputName) {
        this.inputName = inputName;
    }

    public void setDismissCallback(UnionCallBack dismissCallback) {
        this.dismissCallback = dismissCallback;
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = this.getDialog().getWindow();
        if (window != null) {
            // Runs after the base sizing, so the area behind this dialog is not dimmed.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    String organize = "fq";

    private void initView() {
        TextView zk_res2_btn_certify_confirm_name = currentView.findViewById(UIManager.getID(mContext, "zk_res2_btn_certify_confirm_name"));
        TextView zk_res2_btn_certify_confirm_id = currentView.findViewById(UIManager.getID(mContext, "zk_res2_btn_certify_confirm_id"));
        TextView zk_res2_btn_certify_confirm_type = currentView.findViewById(UIManager.getID(mContext, "zk_res2_btn_certify_confirm_type"));
        TextView zk_res2_btn_certify_error = currentView.findViewById(UIManager.getID(mContext, "zk_res2_btn_certify_error"));
        TextView zk_res2_btn_certify_sure = currentView.findViewById(UIManager.getID(mContext, "zk_res2_btn_certify_sure"));
        zk_res2_btn_certify_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        zk_res2_btn_certify_confirm_name.setText(inputName);
        // inputID needs at least 14 characters or substring throws. An 18-character ID
        // AAAAAABBBBBBBBCCCC shows as AAAAAA BBBBBBBB CCCC.
        String spacedID = inputID.substring(0, 6) + " " + inputID.substring(6, 14) + " " + inputID.substring(14);
        zk_res2_btn_certify_confirm_id.setText(spacedID);

        // Fills the label before finishCallBack exists; the success handler later reads that label
        // text to decide on the minor notice.
        checkCertifyType(zk_res2_btn_certify_confirm_type);
        mAccountManager = new AccountManager();
        finishCallBack = new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                // A minor still gets the success notice and is still reported as certified; the
                // extra toast is the only difference.
                if (zk_res2_btn_certify_confirm_type.getText().toString().equals("未成年")) {
                    UiUtil.showShortToastOnUiThread(mContext,"未成年人暂无法登录游戏");
                }
                UiUtil.showShortToastOnUiThread(mContext,"实名成功～");
                isSuccess = true;
                if (UnionSDK.sCertifyResultCallback != null) {
                    JSONObject certifyInfo = new JSONObject();
                    try {
                        certifyInfo.put("idcard", inputID);
                        certifyInfo.put("name", inputName);

                        if (UnionSDK.sCertifyResultCallback != null) {
                            UnionSDK.sCertifyResultCallback.onSuccess(certifyInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                dismiss();
            }

            @Override
            public void onFailure(String msg) {
                // On failure only a toast is shown, and the dialog stays open for another try.
                UiUtil.showShortToastOnUiThread(mContext, msg);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        };
        zk_res2_btn_certify_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCertifyServer(finishCallBack);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallback != null) {
            // Passes the Boolean isSuccess as the result, which is false when the dialog was
            // closed by the other button or after failed attempts.
            dismissCallback.onSuccess(isSuccess);
        }
    }


    private void checkCertifyType(TextView textView) {
        Map<String, String> map = getBirAgeSex(inputID);
        int age = 0;
        try {
            // For an ID that getBirAgeSex cannot parse, age comes back null or empty, parseInt
            // throws, and age stays 0, so the label reads as minor.
            age = Integer.parseInt(map.get("age"));
        } catch (Exception e) {

        }
        // Age counts whole years, so someone turning 18 later this year is still a minor.
        if (age >= 18) {
            textView.setText("成年人");
        } else {
            textView.setText("未成年");
            textView.setTextColor(Color.RED);
        }
    }

    /**
     * Accepts 15 characters that are all digits, or 18 whose first 17 are digits, leaving the last
     * free. A non-digit found before the last checked position returns an empty map. One at the
     * last checked position ends the loop with allDigits false, so the map holds empty strings, as
     * it also does for any other length.
     */
    public Map<String, String> getBirAgeSex(String certificateNo) {
        String birthday = "";
        String age = "";
        String sexCode = "";

        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Today as MMdd: a birthday still ahead this year takes one year off the age.
        int today = (Calendar.getInstance().get(Calendar.MONTH) + 1) * 100 + Calendar.getInstance().get(Calendar.DATE);
        char[] chars = certificateNo.toCharArray();
        boolean allDigits = true;
        if (chars.length == 15) {
            for (int x = 0; x < chars.length; x++) {
                if (!allDigits) return new HashMap<>();
                allDigits = Character.isDigit(chars[x]);
            }
        } else if (chars.length == 18) {
            for (int x = 0; x < chars.length - 1; x++) {
                if (!allDigits) return new HashMap<>();
                allDigits = Character.isDigit(chars[x]);
            }
        }
        if (allDigits && certificateNo.length() == 15) {
            birthday = "19" + certificateNo.substring(6, 8) + "-"
                    + certificateNo.substring(8, 10) + "-"
                    + certificateNo.substring(10, 12);
            // Sex comes from the parity of the last three digits here, and of the three digits
            // before the check character for 18-character IDs: even gives F, odd gives M.
            sexCode = Integer.parseInt(certificateNo.substring(certificateNo.length() - 3, certificateNo.length())) % 2 == 0 ? "F" : "M";
            // 15-digit IDs carry a two-digit year read as 19xx, and digits 8 to 11 are the MMdd
            // birthday. Example: with birth year Y, current year Y+18, birthday 1201 and today
            // 0601, 1201 > 601, so age is 18 - 1 = 17.
            age = (year - Integer.parseInt("19" + certificateNo.substring(6, 8))
                    - (Integer.parseInt(certificateNo.substring(8, 12)) > today ? 1 : 0)) + "";
        } else if (allDigits && certificateNo.length() == 18) {
            birthday = certificateNo.substring(6, 10) + "-"
                    + certificateNo.substring(10, 12) + "-"
                    + certificateNo.substring(12, 14);
            sexCode = Integer.parseInt(certificateNo.substring(certificateNo.length() - 4, certificateNo.length() - 1)) % 2 == 0 ? "F" : "M";
            // For 18-character IDs the four-digit year sits at 6 to 9 and the MMdd birthday at 10
            // to 13, compared with today in the same way.
            age = (year - Integer.parseInt(certificateNo.substring(6, 10))
                    - (Integer.parseInt(certificateNo.substring(10, 14)) > today ? 1 : 0)) + "";
        }

        Map<String, String> map = new HashMap<>();
        map.put("birthday", birthday);
        map.put("age", age);
        map.put("sexCode", sexCode);
        return map;
    }


    /**
     * The outcome is delivered only through the given callback, which here is finishCallBack.
     */
    private void requestCertifyServer(UnionCallBack callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", inputName);
        params.put("idcard", inputID);
        mAccountManager.getUserCertifyInfo(accessToken, params, callback);
    }
}
