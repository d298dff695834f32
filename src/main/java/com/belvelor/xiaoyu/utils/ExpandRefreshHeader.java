package com.belvelor.xiaoyu.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.belvelor.xiaoyu.R;

import p3.g_2;
import p3.i_2;
import p3.j_2;
import q3.b_2;

//扩展刷新头
public class ExpandRefreshHeader extends LinearLayout implements g_2 {

    /**
     * Inflated without a parent, so this view is never added to the header itself; getView hands
     * it out instead.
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
        headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_header_main, null);
        ImageView imageView = headerView.findViewById(R.id.refresh_lottie);
        imageView.setImageResource(R.drawable.loading_anim_list);
        // The cast needs loading_anim_list to be an animation-list drawable, or construction
        // throws. The instance is kept so f and p start and stop the same animation.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void c(float percent, int offset, int height) {

    }

    @Override
    public void l(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void m(i_2 kernel, int height, int extendHeight) {

    }

    @Override
    public void f(j_2 layout, int height, int extendHeight) {
        // Starts the frame animation; only p stops it again.
        animationDrawable.start();
    }

    @Override
    public void a(j_2 layout, int height, int extendHeight) {

    }

    @Override
    public boolean d() {
        return false;
    }

    @Override
    public int p(j_2 refreshLayout, boolean success) {
        animationDrawable.stop();
        return 0;
    }

    @Override
    public void q(j_2 refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public b_2 getSpinnerStyle() {
        return b_2.d;
    }

    @Override
    public View getView() {
        // Returns the inflated layout, not this LinearLayout.
        return headerView;
    }
}
