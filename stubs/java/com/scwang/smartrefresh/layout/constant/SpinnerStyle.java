// Stand-in for SmartRefreshLayout 1.x's SpinnerStyle (com.scwang.smartrefresh.layout.constant): its
// five styles, each naming the served 2.x style it stands for. FixedBehind, the style of the app's
// header (which never hides itself), is drawn behind the list, so it shows only while the list is
// pulled or refreshing; drawn in front (FixedFront) it would cover the top of the list at rest.
package com.scwang.smartrefresh.layout.constant;

public class SpinnerStyle {
    public static final SpinnerStyle Translate = new SpinnerStyle(com.scwang.smart.refresh.layout.constant.SpinnerStyle.Translate);
    public static final SpinnerStyle Scale = new SpinnerStyle(com.scwang.smart.refresh.layout.constant.SpinnerStyle.Scale);
    public static final SpinnerStyle FixedFront = new SpinnerStyle(com.scwang.smart.refresh.layout.constant.SpinnerStyle.FixedFront);
    public static final SpinnerStyle FixedBehind = new SpinnerStyle(com.scwang.smart.refresh.layout.constant.SpinnerStyle.FixedBehind);
    public static final SpinnerStyle MatchLayout = new SpinnerStyle(com.scwang.smart.refresh.layout.constant.SpinnerStyle.MatchLayout);

    private final com.scwang.smart.refresh.layout.constant.SpinnerStyle style;

    private SpinnerStyle(com.scwang.smart.refresh.layout.constant.SpinnerStyle style) {
        this.style = style;
    }

    public com.scwang.smart.refresh.layout.constant.SpinnerStyle toSpinnerStyle() {
        return style;
    }
}
