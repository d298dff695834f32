// SmartRefreshLayout 1.x's SpinnerStyle under the obfuscated name the app's code uses (q3.b_2): its
// five styles a..e, each naming the served 2.x style it stands for. d, the style of the app's header
// (which never hides itself), is FixedBehind: drawn behind the list, it shows only while the list is
// pulled or refreshing; drawn in front (FixedFront) it would cover the top of the list at rest.
package q3;

import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class b_2 {
    /** Translate */
    public static final b_2 a = new b_2(SpinnerStyle.Translate);
    /** Scale */
    public static final b_2 b = new b_2(SpinnerStyle.Scale);
    /** FixedFront */
    public static final b_2 c = new b_2(SpinnerStyle.FixedFront);
    /** FixedBehind */
    public static final b_2 d = new b_2(SpinnerStyle.FixedBehind);
    /** MatchLayout */
    public static final b_2 e = new b_2(SpinnerStyle.MatchLayout);

    private final SpinnerStyle style;

    private b_2(SpinnerStyle style) {
        this.style = style;
    }

    public SpinnerStyle toSpinnerStyle() {
        return style;
    }
}
