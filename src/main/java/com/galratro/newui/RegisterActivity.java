/*
 * Sets up a quick-registration screen. It fetches a generated account and password through
 * AccountManager and shows them; once the protocol box is checked and the player taps enter, a
 * permission step runs and then register(). register() signs up with the shown credentials and
 * logs in. If write-storage permission is already held, it renders the credentials onto an
 * off-screen layout and writes them as a PNG to external storage. The permission dialog is shown
 * at most once per 48-hour window, tracked by a timestamp in PreferenceUtil.
 */
package com.galratro.newui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.SdkInfoV2;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.permission.ZKPermissionManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.LogUtil;
import com.welrilio.media.util.common.PreferenceUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.newui.base.BaseActivity;
import com.galratro.newui.protocol.ProtocolManager;
import com.welrilio.media.ZKMeidaManager;
import com.welrilio.permission.AbsPermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

/**
 * Describe: 快速注册页面
 */
public class RegisterActivity extends BaseActivity {

    private TextView mProtocolTip;
    private CheckBox mProtocolCheckBox;

    private ImageView mBack;
    private TextView mAccountTxt;
    private TextView mPasswordTxt;

    private Button mEnterGame;
    private LinearLayout mCheckboxLl;

    private AccountManager mAccountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A BitmapDrawable built with no bitmap replaces the window's default background, so
        // nothing from the theme is painted behind the layout.
        getWindow().setBackgroundDrawable(new BitmapDrawable());

        // Order matters: initView binds the views that the next two steps dereference, and
        // initVariable creates mAccountManager before getRegisterInfo uses it. Any exception here,
        // such as a NullPointerException from a view id that found nothing, shows a toast and
        // closes the page.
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
        // Layout and ids are resolved by name through UIManager; each cast assumes the named view
        // exists with that type, and a mismatch surfaces in onCreate's catch.
        setContentView(UIManager.getLayout(this, "zk_newui_register_activity"));
        mProtocolTip = (TextView) findViewById(UIManager.getID(this, "zk_newui_protocol_tip"));
        mProtocolCheckBox = (CheckBox) findViewById(UIManager.getID(this, "zk_newui_protocol_checkbox"));
        mBack = (ImageView) findViewById(UIManager.getID(this, "zk_newui_total_bar_back"));
        mAccountTxt = (TextView) findViewById(UIManager.getID(this, "zk_newui_account_txt"));
        mPasswordTxt = (TextView) findViewById(UIManager.getID(this, "zk_newui_password_txt"));
        mEnterGame = (Button) findViewById(UIManager.getID(this, "zk_newui_enter_game_btn"));
        mCheckboxLl =(LinearLayout)findViewById(UIManager.getID(this, "zk_newui_checkbox_ll")) ;


    }

    @Override
    protected void initVariable() {
        // LinkMovementMethod makes the clickable spans in the protocol text react to taps, and the
        // transparent highlight hides the tap flash.
        mProtocolTip.setMovementMethod(LinkMovementMethod.getInstance());
        mProtocolTip.setText(ProtocolManager.makeProtocolString(this, getColor(UIManager.getColor(this, "zk_primary_link"))));
        mProtocolTip.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // Created before getRegisterInfo runs and before any register() call, both of which use
        // it.
        mAccountManager = new AccountManager();
        getRegisterInfo();
    }

    @Override
    protected void initListener() {
        // Tapping anywhere on the row flips the checkbox, so the small box itself need not be hit.
        mCheckboxLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mProtocolCheckBox.isChecked()){
                    mProtocolCheckBox.setChecked(true);
                }else {
                    mProtocolCheckBox.setChecked(false);
                }
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Only the exact string "1" selects the login page without the visitor option; any
                // other value, including null, goes to LoginActivity, and calling equals on the
                // literal means null does not throw.
                if ("1".equals(SdkInfoV2.getInstance().getDisableFunc())) {
                    intent.setClass(RegisterActivity.this, LoginNoVisitorActivity.class);
                } else {
                    intent.setClass(RegisterActivity.this, LoginActivity.class);
                }
                startActivity(intent);
                // Finishing keeps the register page from staying underneath the login page it just
                // opened.
                finish();
            }
        });

        //开始游戏
        mEnterGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing starts until the agreement box is checked; otherwise getPermission leads
                // on to register() through its listener.
                if (!mProtocolCheckBox.isChecked()) {
                    UiUtil.showShortToastOnUiThread(RegisterActivity.this, "请先阅读并同意隐私协议");
                    return;
                }
                getPermission();
            }
        });
    }


    /**
     * 保存账号密码到相册
     * @param userAccount 账号
     * @param userPwd 密码
     * @return 是否保存成功
     */
    private Boolean saveAccountToCamera(String userAccount, String userPwd){
        // Without mounted external storage the method returns false and touches no file.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            String path = Environment.getExternalStorageDirectory() + "";
            // The file is named after the account, so account "abc123" becomes abc123.png in the
            // storage root, and a second save for the same account overwrites it.
            File savePathFile = new File(path, userAccount + ".png");

            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // A separate layout is inflated without attaching it to the window and filled with the
            // app name and the prefixed credentials, purely to be drawn into an image.
            View view =  View.inflate(this, UIManager.getLayout(this, "zk_new_main_account_common_input"), null);
            EditText edtPwd = (EditText)view.findViewById(UIManager.getID(this, "zk_new_main_edt_pwd"));
            EditText edtAccount = (EditText)view.findViewById(UIManager.getID(this, "zk_new_main_edt_account"));
            final TextView tvLogin =(TextView)view.findViewById(UIManager.getID(this, "zk_new_main_tv_account_login"));
            tvLogin.setText(SdkInfo.getAppName(this));
            edtAccount.setText("账号:" + userAccount);
            edtPwd.setText("密码:" + userPwd);

            // The drawing-cache bitmap is kept only if the fixed-size layout below yields a zero
            // width or height; otherwise a fresh bitmap replaces it.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            //按固定尺寸重新布局后绘制
            layoutView(view,600,500);
            // After layoutView these are the forced 600 and 500 pixels, giving a 600 by 500
            // ARGB_8888 bitmap of 1,200,000 bytes.
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            if (width > 0 && height > 0) {
                bitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
            }
            // Reached as null only when neither the cache nor the fresh bitmap produced an image.
            if (bitmap == null) {
                return false;
            }

            try (FileOutputStream fos = new FileOutputStream(savePathFile)) {
                // PNG is lossless, so compress ignores the quality value 90.
                boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                // The toast and the gallery broadcast happen only after a successful write.
                if (!isSuccess) {
                    return false;
                }
                UiUtil.showShortToastOnUiThread(this, "账号密码已保存在相册～");
                Intent intent = new Intent();
                // The media-scanner broadcast with the file Uri lets the gallery pick up the new
                // image.
                intent.setAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                Uri fileUri = Uri.fromFile(savePathFile);
                intent.setData(fileUri);
                sendBroadcast(intent);
                return isSuccess;
            } catch (Exception e) {
                // Any I/O failure is logged and reported as false; register() does not use the
                // return value.
                LogUtil.d(e.toString());
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }


    /**
     * 布局位置
     * @param v 当前view
     * @param width 宽
     * @param height 高
     */
    private void layoutView(View v, int width, int height) {
        // 整个View的大小 参数是左上角 和右下角的坐标
        v.layout(0, 0, width, height);
        /** 测量View的大小 */
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);
        // EXACTLY forces the measured size to the given width and height whatever the children
        // request, and the second layout call then places the children within that size.
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.EXACTLY);
        v.measure(measuredWidth, measuredHeight);
        /** 这个方法也非常重要，设置布局的大小 */
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /**
     * @Title: register
     * @Description: 使用账号密码注册功能
     * @return: void
     */
    private void register() {

        // The credentials are read back from the text views that getRegisterInfo filled; if that
        // call failed, whatever text the views hold is sent as is.
        final UserInfo userInfo = new UserInfo();

        final String account = mAccountTxt.getText().toString();

        final String password = mPasswordTxt.getText().toString();

        userInfo.setUserAccount(account);
        userInfo.setPassword(password);
        // Each path below hides this dialog: both onFailure branches and the login success.
        UiUtil.showProgressDialog(this);
        mAccountManager.register(userInfo, new UnionCallBack() {

            @Override
            public void onSuccess(Object o) {
                // On successful sign-up, ZKMeidaManager receives the tag "quick" and the account,
                // before the login begins.
                ZKMeidaManager.getSingleInstance().register(new String[]{"quick", userInfo.getUserAccount()});
                // 注册成功以后，立刻进行登录。
                mAccountManager.login(RegisterActivity.this, userInfo, 1, new UnionCallBack<LoginResponse>() {

                    @Override
                    public void onSuccess(LoginResponse loginResponse) {
                        // 登录成功以后，关闭栈顶的页面。
                        WeakReference<Activity> activity = SdkActivityStackManager.getInstance().popActivity();
                        if( activity != null){
                            activity.get().finish();
                        }
                        UiUtil.showShortToastOnUiThread(RegisterActivity.this, "快速注册登录成功～");
                        UiUtil.hideProgressDialogOnUiThread(RegisterActivity.this);
                        // The login response goes on to UnionSDK's static inner callback only when
                        // one is set.
                        if (UnionSDK.sLoginInnerCallback != null) {
                            UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                        }

                        // The credentials image is saved only if the permission is already
                        // granted; no request is made from here.
                        if (ActivityCompat.checkSelfPermission(RegisterActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED) {
                            //有权限，保存账号
                            saveAccountToCamera(account, password);
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // A login failure after a successful sign-up hides the dialog and shows
                        // the server message, leaving the player on this page.
                        UiUtil.hideProgressDialogOnUiThread(RegisterActivity.this);
                        UiUtil.showShortToastOnUiThread(RegisterActivity.this, errMsg);
                    }
                });
            }

            @Override
            public void onFailure(final String errMsg) {
                UiUtil.hideProgressDialogOnUiThread(RegisterActivity.this);
                UiUtil.showShortToastOnUiThread(RegisterActivity.this, errMsg);
            }
        });
    }




    /**
     * @Title: getRegisterInfo
     * @Description: 获取注册用的账号和密码并显示到控件中
     * @return: void
     */
    private void getRegisterInfo() {
        // The progress dialog is hidden directly in each callback, while view updates are posted
        // through runOnUiThread so they run on the main thread whichever thread delivers the
        // result.
        UiUtil.showProgressDialog(this);
        mAccountManager.getRegisterInfo(new UnionCallBack<UserInfo>() {

            @Override
            public void onSuccess(final UserInfo userInfo) {
                UiUtil.hideProgressDialog(RegisterActivity.this);
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAccountTxt.setText(userInfo.getUserAccount());
                        mPasswordTxt.setText(userInfo.getPassword());
                    }
                });

            }

            @Override
            public void onFailure(final String errMsg) {
                UiUtil.hideProgressDialog(RegisterActivity.this);
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.showShortToast(RegisterActivity.this, errMsg);
                    }
                });

            }
        });

    }

    /**
     * Left empty, so the system back key does nothing; only mBack leaves this page.
     */
    @Override
    public void onBackPressed() {
    }


    //---------------------------------权限申请------------------------------------
    private void getPermission(){
        // 2019 is the request code passed to every request under this key, here and in
        // permissionDialog.
        int REQUEST_WRITE_EXTERNAL_STORAGE = 2019;
        // Registers the listener under "init_with_imei" before any request is made on that key;
        // grant and deny only log, and register() is called only from afterRequestProcess.
        ZKPermissionManager.getSingleInstance().createPermission("init_with_imei", this, new AbsPermissionListener() {
            @Override
            public void onGrantedPermission(int requestCode, String permission) {
                LogUtil.d("===register", "onGrantedPermission");
            }

            @Override
            public void onDeniedPermission(int requestCode, String permission) {
                LogUtil.d("===register", "onDeniedPermission");
            }

            @Override
            public void afterRequestProcess(int requestCode) {
                LogUtil.d("===register", "afterRequestProcess");
                register();


            }
        });
        // The timestamp of the last dialog shown; a stored 0 is treated as never shown.
        long time = PreferenceUtil.getLong(this,"permissionLimitTime");
        // The dialog appears only when storage permission is missing and either 48 hours have
        // passed or no dialog was recorded. Example: a dialog at time t, then another tap at t
        // plus one hour, takes the else branch.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED && (isGetPermission(this) || (time==0))) {
            long currentTime = System.currentTimeMillis();
            // The timestamp is written before the dialog is shown, so the next 48 hours take the
            // else branch whatever the player chooses.
            PreferenceUtil.putLong(this, "permissionLimitTime", currentTime);
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    permissionDialog(RegisterActivity.this);
                }
            });
        }else{//已有权限，或没有过48小时
            LogUtil.d("===LogicAction", "没有过48小时或已经获取到权限了");
            // The request carries an empty permission string rather than the storage permissions,
            // so no system prompt for them is requested here.
            ZKPermissionManager.getSingleInstance().getPermission("init_with_imei").requestPermissions(REQUEST_WRITE_EXTERNAL_STORAGE, "");
        }
    }

    private void permissionDialog(Context context){
        int REQUEST_WRITE_EXTERNAL_STORAGE = 2019;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(UIManager.getLayout(context, "zk_permission_dialog"), null);
        Button btn_sure = (Button)v.findViewById(UIManager.getID(context, "zk_dialog_btn_sure"));
        Button btn_cancel = (Button)v.findViewById(UIManager.getID(context, "zk_dialog_btn_cancel"));
        // The dialog is shown before its window content is replaced with the custom view; not
        // cancelable, so only the two buttons close it.
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(v);
        dialog.setCancelable(false);

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm asks for both write and read external storage under the same key and
                // request code.
                ZKPermissionManager.getSingleInstance().getPermission("init_with_imei").requestPermissions(REQUEST_WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel still makes a request on the key, with an empty permission string, in
                // place of the storage permissions.
                ZKPermissionManager.getSingleInstance().getPermission("init_with_imei").requestPermissions(REQUEST_WRITE_EXTERNAL_STORAGE, "");
                dialog.dismiss();
                dialog.dismiss();
            }
        });
    }

    //判断当前时间是否超过限制的时间
    private boolean isGetPermission(Context context){
        long time = PreferenceUtil.getLong(context,"permissionLimitTime");
        long currentTimeMillis = System.currentTimeMillis();
        LogUtil.d("===LogicAction", "isGetPermission:time=" +time + "timecurrentTimeMillis=" + currentTimeMillis);
        // 2 * 24 * 60 * 60 * 1000 is 172,800,000 ms, or 48 hours, and fits in int. Stored
        // 1,000,000 and current 172,801,000 give a difference of exactly that, so the result is
        // true.
        if(currentTimeMillis - time >= 2 * 24 * 60 * 60  * 1000) {
            return true;
        }else {
            return false;
        }
    }
}
