/*
 * Supplies a pull-to-refresh header for SmartRefreshLayout that shows a frame animation while a
 * refresh runs. Every constructor inflates the same layout and takes its drawable. The refresh
 * layout places the view returned by getView and calls the header only when a refresh begins and
 * when it finishes. The drag, move and state callbacks are left empty, so nothing changes while
 * the user pulls.
 */
package com.belvelor.xiaoyu.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.belvelor.xiaoyu.R;

//扩展刷新头
public class ExpandRefreshHeader extends LinearLayout implements RefreshHeader {

    /**
     * This is the view getView hands to the refresh layout. The LinearLayout itself is given no
     * children, so what the user sees is this inflated root.
     */
    private LinearLayout headerView;
    private AnimationDrawable animationDrawable;

    public ExpandRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public ExpandRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExpandRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with a null parent means the root's layout params from the XML are not applied
        // here.
        headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_header_main, null);
        ImageView imageView = headerView.findViewById(R.id.refresh_lottie);
        imageView.setImageResource(R.drawable.loading_anim_list);
        // The cast needs loading_anim_list to be an animation-list drawable, or construction
        // throws. The instance is kept so onStartAnimator and onFinish start and stop the same
        // animation.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
        // Starts the frame animation; only onFinish stops it again.
        animationDrawable.start();
    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int extendHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        animationDrawable.stop();
        // The return value is the delay in milliseconds that the layout waits before retracting
        // the header, so 0 retracts it at once.
        return 0;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // FixedBehind keeps the header in place behind the content, which slides down to reveal
        // it.
        return SpinnerStyle.FixedBehind;
    }

    @Override
    public View getView() {
        return headerView;
    }
}
