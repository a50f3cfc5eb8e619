/*
 * Vibrates for a duration, using a one-shot VibrationEffect at default amplitude (-1) on API 26
 * and later, and the older duration-only call below that.
 */
package app.sync.identity;

import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import kotlin.jvm.internal.Intrinsics;

public abstract class VibratorUtilsKt {
    public static final void vibrate(Vibrator vibrator, long milliseconds) {
        Intrinsics.checkNotNullParameter(vibrator, "<this>");
        VibrationEffect effect;
        if(Build.VERSION.SDK_INT >= 26) {
            effect = VibrationEffect.createOneShot(milliseconds, -1);
            vibrator.vibrate(effect);
        } else {
            vibrator.vibrate(milliseconds);
        }

    }
}
