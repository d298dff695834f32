/*
 * A clickable span that, when tapped, asks an accessibility node to perform a stored action,
 * passing the span's id in the action arguments.
 */
package d1;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class a_2 extends ClickableSpan {
    private final int a;
    private final AccessibilityNodeInfoCompat b;
    private final int c;

    public a_2(int spanId, AccessibilityNodeInfoCompat owner, int action) {
        this.a = spanId;
        this.b = owner;
        this.c = action;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // The id goes under the key used for clickable-span actions.
        bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", a);

        b.performAction(c, bundle);
    }

}
