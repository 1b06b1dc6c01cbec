/*
 * Builds and shows a loading dialog and shows short toasts. Each is guarded so nothing appears for
 * an activity that is finishing or, on API 17 and later, destroyed. createLoadingDialog lays out a
 * horizontal row with an indeterminate spinner and a text label on a rounded background. It sets
 * the window width to 280 dp and makes the window background transparent so only the rounded shape
 * shows.
 */
package app.util;

import util.AppUtils;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import codec.StringDecoder;

public class UiHelper {

    @SuppressLint("")
    public static Dialog createLoadingDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);

        LinearLayout layout = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams.setMargins(0, 0, 0, 0);
        layout.setLayoutParams(layoutParams);
        // This padding, the corner radius and the label margin are raw pixel values, while the
        // window width below is converted from dp.
        layout.setPadding(16, 20, 16, 20);

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(8);
        shape.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, "")));
        layout.setBackground(shape);

        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
        progressBar.setIndeterminate(true);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        TextView text = new TextView(activity);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        // A weight of 1 lets the label fill the width left over after the spinner, centred
        // vertically.
        textParams.gravity = Gravity.CENTER_VERTICAL;
        textParams.leftMargin = 24;
        text.setLayoutParams(textParams);
        text.setText(StringDecoder.decode(new byte[]{}, ""));

        layout.addView(progressBar);
        layout.addView(text);
        dialog.setContentView(layout);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // The width is changed on the window attributes after setContentView and takes effect
        // through setAttributes.
        windowParams.width = AppUtils.dpToPx(activity, 280);
        window.setAttributes(windowParams);
        // A transparent window background lets the rounded GradientDrawable corners show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check
        // isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                dialog.show();
            }
        } else {
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }

        return dialog;
    }

    /**
     * Uses the same version-dependent guard as createLoadingDialog, so no toast is shown for a
     * finishing or destroyed activity.
     */
    public static void showToast(Activity activity, String content) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (!activity.isFinishing()) {
                Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
