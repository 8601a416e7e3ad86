package com.galratro.newui.base;

import android.app.Activity;
import android.os.Bundle;

import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.permission.ZKPermissionManager;

/**
 * Base of the SDK's screens. Subclasses call initView, initVariable and initListener themselves
 * from onCreate. The screen is on SdkActivityStackManager's stack from onCreate to onDestroy.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered right after super.onCreate, so the screen is on the stack before subclass
        // setup runs, even when that setup fails and finishes.
        SdkActivityStackManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed on destroy so the stack never holds destroyed screens.
        SdkActivityStackManager.getInstance().removeActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results so requests made through ZKPermissionManager get their answers.
        // Overrides must call super to keep this.
        ZKPermissionManager.getSingleInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected abstract void initView();

    protected abstract void initVariable();

    protected abstract void initListener();
}
