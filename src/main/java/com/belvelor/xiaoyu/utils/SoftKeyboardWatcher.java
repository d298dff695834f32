/*
 * Watches an activity's decor view for soft keyboard changes. The screen height, threshold,
 * baseline height and decor view are package fields read and written by LayoutListener and
 * KeyboardCheckTask.
 */
package com.belvelor.xiaoyu.utils;

import android.app.Activity;
import android.view.View;

public class SoftKeyboardWatcher {

    public interface KeyboardCallback {
        void onKeyboardShown();

        void onKeyboardHeightChanged(int height);
    }

    Activity activity;

    int keyboardHeight;

    View decorView;

    public SoftKeyboardWatcher(Activity activity) {
        this.activity = activity;
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // The threshold is a sixth of the screen height, so 1920 px gives 320.
        keyboardThreshold = screenHeight / 6;
        decorView = this.activity.getWindow().getDecorView();
    }

    int screenHeight;
    int keyboardThreshold;

    public void setKeyboardListener(KeyboardCallback callback) {
        // Each call adds another listener, and none is removed here.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, callback));
    }
}
