/*
 * Draws a spinner of twelve capsule-shaped spokes around the centre, each turned 30° past the
 * previous one and drawn more opaque, and turns the whole ring in 30° steps while it runs. The
 * spoke path is built once per bounds size at the right edge, and canvas rotation places each
 * copy. start registers this drawable as update listener on an endless animator; each update
 * stores a snapped rotation and calls invalidateSelf so draw repaints. stop removes the listeners
 * and cancels, so a later start can attach them again.
 */
package app.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

import androidx.annotation.NonNull;

public class SpinnerDrawable extends BaseDrawable implements Animatable, ValueAnimator.AnimatorUpdateListener {
    protected ValueAnimator animator;
    protected int cachedWidth = 0;
    protected int cachedHeight = 0;
    protected int rotation = 0;
    protected Path path = new Path();

    public SpinnerDrawable() {
        // Counts 30 to 3600 over 10 s, which is ten turns. A null interpolator makes the
        // progression linear, and the animation restarts forever.
        animator = ValueAnimator.ofInt(30, 3600);
        animator.setDuration(10000L);
        animator.setInterpolator(null);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // The radius is width/22, but at least 1. The spoke spans x from width-6r to width, so
        // width 220 gives r = 10 and a spoke from 160 to 220.
        float radius = Math.max(1, width / 22f);
        if (cachedWidth != width || cachedHeight != height) {
            path.reset();
            path.addCircle(width - radius, height / 2f, radius, Path.Direction.CW); // 1st circle
            path.addRect(width - 5 * radius, height / 2f - radius, width - radius, height / 2f + radius, Path.Direction.CW); // rectangle
            path.addCircle(width - 5 * radius, height / 2f, radius, Path.Direction.CW); // second circle
            cachedWidth = width;
            cachedHeight = height;
        }
        canvas.save();
        canvas.rotate(rotation, width / 2f, height / 2f);
        for (int i = 0; i < 12; i++) {
            // Alpha grows by 17 per spoke: i = 0 gives 85, i = 10 gives 255, and i = 11 (272) is
            // clamped to 255.
            paint.setAlpha(Math.min(255, 17 * (i + 5)));
            canvas.rotate(30, width / 2f, height / 2f);
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Snaps the value down to a multiple of 30, so the ring jumps one spoke at a time: 95
        // becomes 90.
        rotation = 30 * ((int) animation.getAnimatedValue() / 30);
        invalidateSelf();
    }

    @Override
    public void start() {
        // The isRunning check keeps repeated start calls from registering this listener twice.
        if (!animator.isRunning()) {
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }
}
