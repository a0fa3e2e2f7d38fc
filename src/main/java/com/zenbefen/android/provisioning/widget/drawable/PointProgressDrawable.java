/*
 * Draws count evenly spaced circles and cycles which one is drawn at full alpha. The drawable
 * reschedules itself on its own callback: start posts the first step, each run advances current,
 * redraws and posts the next step while running is true, and stop clears the flag and removes the
 * pending post.
 */
package com.zenbefen.android.provisioning.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A row of points of which one at a time is full, the next every duration / count ms.
 */
public class PointProgressDrawable extends Drawable implements Animatable, Runnable {

    private final int count;
    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int duration = 1000;
    private int current;
    private boolean running;

    public PointProgressDrawable(int count, float radius, int color) {
        this.count = count;
        this.radius = radius;
        paint.setColor(color);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void draw(Canvas canvas) {
        // Each point gets an equal slot and sits at its slot's centre. Example: width 120 and
        // count 3 give step 40 and centres at left + 20, 60 and 100.
        float step = getBounds().width() / (float) count;
        float y = getBounds().exactCenterY();
        for (int i = 0; i < count; i++) {
            paint.setAlpha(i == current ? 255 : 80);
            canvas.drawCircle(getBounds().left + step * (i + 0.5f), y, radius, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // Each point gets four radii, one diameter plus the same again as gap. Example: radius 5
        // and count 3 give 60 px.
        return Math.round(radius * 4 * count);
    }

    @Override
    public int getIntrinsicHeight() {
        return Math.round(radius * 2);
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            // The step interval uses integer division. Example: duration 1000 and count 4 give a
            // new point every 250 ms. The running check keeps a second start from posting a second
            // chain of steps.
            scheduleSelf(this, SystemClock.uptimeMillis() + duration / count);
        }
    }

    @Override
    public void stop() {
        running = false;
        // Clearing running also stops a run already in progress from posting again.
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        // Wraps to the first point after the last. Example: count 3 gives 0, 1, 2, 0 and so on.
        current = (current + 1) % count;
        invalidateSelf();
        if (running) {
            scheduleSelf(this, SystemClock.uptimeMillis() + duration / count);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
