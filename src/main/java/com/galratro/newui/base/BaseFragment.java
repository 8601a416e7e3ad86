package com.galratro.newui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/** Base of the SDK's fragments: once the view exists, runs initView, initVariable, initListener. */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views first, then the variables that use them, then listeners. This runs again each time
        // the fragment's view is recreated.
        initView();
        initVariable();
        initListener();
    }

    protected abstract void initView();

    protected abstract void initVariable();

    protected abstract void initListener();
}
