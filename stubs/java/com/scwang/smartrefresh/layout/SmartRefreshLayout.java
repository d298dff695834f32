// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a thin
// subclass of the served 2.x com.scwang.smart.refresh.layout.SmartRefreshLayout, which does the work.
// It adds the 1.x forms the app's code calls: a 1.x header (api.RefreshHeader) is wrapped for the 2.x
// layout, and a 1.x refresh listener gets this layout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements com.scwang.smartrefresh.layout.api.RefreshLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return this;
    }

    /** Sets a 1.x header: the 2.x layout shows its view and tells it each step. */
    public SmartRefreshLayout setRefreshHeader(com.scwang.smartrefresh.layout.api.RefreshHeader header) {
        // Unlike the 1.x library, which keeps the header itself, the layout here holds a
        // HeaderAdapter around it.
        super.setRefreshHeader(new HeaderAdapter(this, header));
        return this;
    }

    /** Sets a 1.x refresh listener, which gets this layout. */
    public SmartRefreshLayout setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null
                : (com.scwang.smart.refresh.layout.listener.OnRefreshListener) layout -> listener.onRefresh(this));
        return this;
    }

    /** A 1.x header seen by the 2.x layout as a 2.x header. */
    static class HeaderAdapter extends SimpleComponent implements RefreshHeader {
        private final SmartRefreshLayout owner;
        private final com.scwang.smartrefresh.layout.api.RefreshHeader header;

        HeaderAdapter(SmartRefreshLayout owner, com.scwang.smartrefresh.layout.api.RefreshHeader header) {
            super(header.getView());
            this.owner = owner;
            this.header = header;
        }

        @NonNull
        @Override
        public View getView() {
            return header.getView();
        }

        @NonNull
        @Override
        public SpinnerStyle getSpinnerStyle() {
            // A 1.x header that answers null is shown as Translate.
            return header.getSpinnerStyle() == null ? SpinnerStyle.Translate : header.getSpinnerStyle().toSpinnerStyle();
        }

        @Override
        public void setPrimaryColors(int... colors) {
            header.setPrimaryColors(colors);
        }

        @Override
        public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
            // The 2.x kernel passed in is dropped: the 1.x header gets a kernel whose only answer
            // is this layout.
            header.onInitialized(() -> owner, height, maxDragHeight);
        }

        @Override
        public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
            header.onMoving(isDragging, percent, offset, height, maxDragHeight);
        }

        @Override
        public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
            // Here and in the later callbacks that take a layout, the layout passed in is ignored
            // and the 1.x header gets the owning layout.
            header.onReleased(owner, height, maxDragHeight);
        }

        @Override
        public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
            header.onStartAnimator(owner, height, maxDragHeight);
        }

        @Override
        public int onFinish(@NonNull RefreshLayout layout, boolean success) {
            return header.onFinish(owner, success);
        }

        @Override
        public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
            header.onHorizontalDrag(percentX, offsetX, offsetMax);
        }

        @Override
        public boolean isSupportHorizontalDrag() {
            return header.isSupportHorizontalDrag();
        }

        @Override
        public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
            header.onStateChanged(owner, com.scwang.smartrefresh.layout.constant.RefreshState.from(oldState),
                    com.scwang.smartrefresh.layout.constant.RefreshState.from(newState));
        }
    }
}
