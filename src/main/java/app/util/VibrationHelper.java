/*
 * Runs a single vibration, or cancels one, through the Vibrator system service. Both methods do
 * nothing when the service is missing, and vibrate also does nothing when the device has no
 * vibrator.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibrationHelper {

    public static void vibrate(Activity activity, long millis, int amplitude) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // From API 26 the amplitude goes into a one-shot effect, which throws for millis under 1
        // or for an amplitude outside 1 to 255 other than DEFAULT_AMPLITUDE. Older devices ignore
        // the amplitude and use only the duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, amplitude));
        } else {
            vibrator.vibrate(millis);
        }
    }

    public static void cancelVibrate(Activity activity) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
