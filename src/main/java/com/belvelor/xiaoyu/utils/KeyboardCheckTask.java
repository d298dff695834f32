/*
 * Measures how much of the screen the window's visible frame leaves uncovered at the bottom and
 * reports it to the watcher's callback.
 */
package com.belvelor.xiaoyu.utils;

import android.graphics.Rect;

class KeyboardCheckTask implements Runnable {
    private final LayoutListener layoutListener;

    KeyboardCheckTask(LayoutListener layoutListener) {

        this.layoutListener = layoutListener;
    }

    public void run() {
        Rect r = new Rect();
        layoutListener.watcher.decorView.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.bottom;

        // Example: with a screen of 1920 the threshold is 320. A bottom of 1920 gives 0, which is
        // below 320, so 0 is stored as the baseline and onKeyboardShown runs. A bottom of 1100
        // gives 820, so onKeyboardHeightChanged receives 820 minus the baseline.
        int keyboardHeight = layoutListener.watcher.screenHeight - visibleHeight;
        // 与阈值比较，执行对应的回调函数
        if (keyboardHeight < layoutListener.watcher.keyboardThreshold) {
            layoutListener.watcher.keyboardHeight = keyboardHeight;
            if (layoutListener.callback != null) layoutListener.callback.onKeyboardShown();
        } else {
            if (layoutListener.callback != null)
                layoutListener.callback.onKeyboardHeightChanged(keyboardHeight - layoutListener.watcher.keyboardHeight);
        }
    }
}
