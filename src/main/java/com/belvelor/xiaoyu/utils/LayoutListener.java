/*
 * Forwards each global layout of the watched decor view to a KeyboardCheckTask, which shares the
 * watcher's fields and this callback.
 */
package com.belvelor.xiaoyu.utils;

import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SoftKeyboardWatcher watcher;
    final SoftKeyboardWatcher.KeyboardCallback callback;
    LayoutListener(SoftKeyboardWatcher softKeyboardWatcher, SoftKeyboardWatcher.KeyboardCallback callback) {

        this.watcher = softKeyboardWatcher;
        this.callback = callback;
    }

    @Override
    public void onGlobalLayout() {
        // Posting defers the check until after this layout pass, so the visible frame is read once
        // that pass is done.
        watcher.decorView.post(new KeyboardCheckTask(this));
    }
}
