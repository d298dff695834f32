// Stand-in for Kongzue's StackLabelView (com.kongzue.stacklabelview.StackLabel), which is not
// served: a ViewGroup that shows each label as a small rounded TextView, laid out in rows that wrap
// at the view's width, and reports taps through OnLabelClickListener.
package com.kongzue.stacklabelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kongzue.stacklabelview.interfaces.OnLabelClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StackLabel extends ViewGroup {
    private final List<String> labels = new ArrayList<>();
    private OnLabelClickListener onLabelClickListener;
    private final int itemMargin;
    private final int paddingHorizontal;
    private final int paddingVertical;

    public StackLabel(Context context) {
        this(context, null);
    }

    public StackLabel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs go only to ViewGroup, so the XML attributes the library's StackLabel reads to
     * style its labels (text color and size, margins, padding, background) have no effect here.
     * Margins and padding are fixed at 4dp, 8dp and 4dp, and the colors are the ones set in
     * refreshViews.
     */
    public StackLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemMargin = dp(4);
        paddingHorizontal = dp(8);
        paddingVertical = dp(4);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public List<String> getLabels() {
        return labels;
    }

    public StackLabel setLabels(List<String> list) {
        labels.clear();
        if (list != null) {
            labels.addAll(list);
        }
        refreshViews();
        return this;
    }

    public StackLabel setLabels(String[] array) {
        return setLabels(array == null ? null : Arrays.asList(array));
    }

    public StackLabel setOnLabelClickListener(OnLabelClickListener listener) {
        onLabelClickListener = listener;
        return this;
    }

    private void refreshViews() {
        removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            final int index = i;
            final String text = labels.get(i);
            TextView label = new TextView(getContext());
            label.setText(text);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            label.setTextColor(Color.parseColor("#666666"));
            label.setGravity(Gravity.CENTER);
            label.setSingleLine(true);
            label.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#F0F0F0"));
            background.setCornerRadius(dp(12));
            label.setBackground(background);
            label.setOnClickListener(v -> {
                if (onLabelClickListener != null) {
                    onLabelClickListener.onClick(index, v, text);
                }
            });
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth), maxWidth == Integer.MAX_VALUE
                    ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth() + itemMargin * 2;
            int h = child.getMeasuredHeight() + itemMargin * 2;
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
            widest = Math.max(widest, x);
        }
        int contentHeight = y + rowHeight + getPaddingTop() + getPaddingBottom();
        int contentWidth = widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth() + itemMargin * 2;
            int h = child.getMeasuredHeight() + itemMargin * 2;
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x + itemMargin;
            int top = getPaddingTop() + y + itemMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
