/*
 * Draws a downward arrow filled with the inherited paint: a vertical rod runs from the top edge
 * into a head whose tip touches the bottom centre and whose wings reach both side edges at half
 * height. The outline is built once and reused until the bounds' width or height changes.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import androidx.annotation.NonNull;

public class PointerDrawable extends BaseDrawable {

    private int cachedWidth = 0;
    private int cachedHeight = 0;

    private Path path = new Path();

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        if (cachedWidth != width || cachedHeight != height) {
            // The rod is 30/225 of the width in integer arithmetic: width 225 gives 30, and width
            // 100 gives 13, because 3000/225 is truncated.
            int rodWidth = width * 30 / 225;
            path.reset();
            // 0.70710677 is cos 45°. leg sets the inner corner of each wing, measured from the
            // wing tip along its 45° edge. hyp sets how far above the tip the rod meets the head.
            // Width 225 gives leg ≈ 21.2 and hyp ≈ 42.4.
            float leg = rodWidth * 0.70710677F;
            float hyp = rodWidth / 0.70710677F;
            path.moveTo(width / 2f, height);                                // start triangle
            path.lineTo(0, height / 2f);
            path.lineTo(leg, height / 2f - leg);
            path.lineTo(width / 2f - rodWidth / 2f, height - hyp - rodWidth / 2f);
            path.lineTo(width / 2f - rodWidth / 2f, 0);                     // start rod
            path.lineTo(width / 2f + rodWidth / 2f, 0);
            path.lineTo(width / 2f + rodWidth / 2f, height - hyp - rodWidth / 2f);
            path.lineTo(width - leg, height / 2f - leg);                    // second triangle
            path.lineTo(width, height / 2f);
            path.close();
            cachedWidth = width;
            cachedHeight = height;
        }
        canvas.drawPath(path, paint);
    }
}
