package com.galratro.core.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** The SDK's own open screens, latest on top; the base activities push and remove themselves. */
public class SdkActivityStackManager {

    private static final SdkActivityStackManager INSTANCE = new SdkActivityStackManager();

    private final List<WeakReference<Activity>> mStack = new ArrayList<>();

    public static SdkActivityStackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void pushActivity(Activity activity) {
        mStack.add(new WeakReference<>(activity));
    }

    /** Takes the top screen off the stack; null when the stack is empty. */
    public synchronized WeakReference<Activity> popActivity() {
        return mStack.isEmpty() ? null : mStack.remove(mStack.size() - 1);
    }

    public synchronized void removeActivity(Activity activity) {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Activity item = mStack.get(i).get();
            if (item == null || item == activity) {
                mStack.remove(i);
            }
        }
    }
}
