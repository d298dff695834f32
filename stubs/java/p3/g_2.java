// SmartRefreshLayout 1.x's RefreshHeader under the obfuscated names the app's code uses (p3.g_2 and
// its one-letter methods); part of the SmartRefreshLayout 1.x stand-in, which hands each call on
// from the served 2.x layout. The 1.x name of each method is in its comment.
package p3;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

import q3.b_2;

public interface g_2 {
    View getView();

    b_2 getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** onHorizontalDrag */
    void c(float percentX, int offsetX, int offsetMax);

    /** onMoving */
    void l(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** onInitialized */
    void m(i_2 kernel, int height, int maxDragHeight);

    /** onStartAnimator */
    void f(j_2 layout, int height, int maxDragHeight);

    /** onReleased */
    void a(j_2 layout, int height, int maxDragHeight);

    /** isSupportHorizontalDrag */
    boolean d();

    /** onFinish: answers how long (ms) the finish animation takes */
    int p(j_2 layout, boolean success);

    /** onStateChanged */
    void q(j_2 layout, RefreshState oldState, RefreshState newState);
}
