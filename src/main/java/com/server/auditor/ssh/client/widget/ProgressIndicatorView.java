/*
 * Draws a full-width track and, over it, a bar whose width is the displayed share of the view.
 * setProgress clamps the target to 0..1 and animates from the displayed value to it, redrawing and
 * calling the callback on each frame. getProgress returns the target, not the value drawn now.
 */
package com.server.auditor.ssh.client.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.server.auditor.ssh.client.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A horizontal progress bar from 0 to 1. A new progress value is reached by animation, and the
 * callback hears every value on the way, the target last.
 */
public class ProgressIndicatorView extends View {
    private static final long ANIMATION_MS = 600L;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @Nullable
    private Function1<? super Float, Unit> callback;
    @Nullable
    private ValueAnimator animator;
    /**
     * The target set by setProgress. shown is the value drawn now, and it moves toward this
     * target.
     */
    private float progress;
    private float shown;

    public ProgressIndicatorView(Context context) {
        this(context, null);
    }

    public ProgressIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.progress_track));
        barPaint.setColor(ContextCompat.getColor(context, R.color.progress_bar));
    }

    public void setCallback(@Nullable Function1<? super Float, Unit> callback) {
        this.callback = callback;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float value) {
        // For example, 1.4 becomes 1 and -0.2 becomes 0.
        progress = Math.max(0f, Math.min(1f, value));
        if (animator != null) {
            // The running animation stops where it is, so the new one starts from the bar's
            // current width and two animations never both write shown.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(shown, progress);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(animation -> {
            shown = (float) animation.getAnimatedValue();
            invalidate();
            if (callback != null) {
                callback.invoke(shown);
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0f, 0f, getWidth(), getHeight(), trackPaint);
        // For example, a view 200 pixels wide with shown at 0.25 fills 50 pixels.
        canvas.drawRect(0f, 0f, getWidth() * shown, getHeight(), barPaint);
    }
}
