// SmartRefreshLayout 1.x's SpinnerStyle under the obfuscated name the app's code uses (q3.b_2): its
// five styles a..e in declaration order, each naming the served 2.x style it stands for.
package q3;

import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class b_2 {
    /** Translate */
    public static final b_2 a = new b_2(SpinnerStyle.Translate);
    /** Scale */
    public static final b_2 b = new b_2(SpinnerStyle.Scale);
    /** FixedBehind */
    public static final b_2 c = new b_2(SpinnerStyle.FixedBehind);
    /** FixedFront */
    public static final b_2 d = new b_2(SpinnerStyle.FixedFront);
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
