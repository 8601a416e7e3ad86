package com.galratro.core.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** The SDK's own open screens, latest on top; the base activities push and remove themselves. */
public class SdkActivityStackManager {

    private static final SdkActivityStackManager INSTANCE = new SdkActivityStackManager();

    /**
     * Weak references let a destroyed screen be collected even if it was never removed.
     */
    private final List<WeakReference<Activity>> mStack = new ArrayList<>();

    public static SdkActivityStackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void pushActivity(Activity activity) {
        mStack.add(new WeakReference<>(activity));
    }

    /**
     * Takes the top screen off the stack, dropping screens above it that are gone or finishing (they leave
     * only in onDestroy); null when none is left.
     */
    public synchronized WeakReference<Activity> popActivity() {
        while (!mStack.isEmpty()) {
            WeakReference<Activity> top = mStack.remove(mStack.size() - 1);
            if (top.get() != null && !top.get().isFinishing()) {
                return top;
            }
        }
        return null;
    }

    public synchronized void removeActivity(Activity activity) {
        // Walks backwards so that a removal does not shift entries not yet checked. Cleared
        // references are dropped too.
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Activity item = mStack.get(i).get();
            if (item == null || item == activity) {
                mStack.remove(i);
            }
        }
    }
}
