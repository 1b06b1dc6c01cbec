/*
 * Builds share intents for text and files, launches a chooser and copies text to the clipboard.
 * shareText and shareFile either locate a named app's activity through findTargetIntent or use a
 * generic intent, attach the payload, start a chooser with REQUEST_CHOOSER, then reset a readiness
 * flag. startShare and recycle manage that flag: each share sets it false and keeps a single
 * pending HANDLER callback that sets it true 3.5 seconds later, which isShareReady reports.
 */
package com.torveria.mmkinfe;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import codec.StringDecoder;

import java.io.File;
import java.util.List;

public class ShareHelper {
    public static final int REQUEST_CHOOSER = 10;
    public static final int REQUEST_FILE_CHOOSER = 11;
    /**
     * Mutable and static; findTargetIntent compares the requested package with it to decide how
     * the returned intent is built. The parameter of the same name in shareText and shareFile
     * shadows it.
     */
    public static String preferredPackage = StringDecoder.decode(new byte[]{}, "");
    public static final String defaultAction = StringDecoder.decode(new byte[]{}, "");
    private static String textMimeType = StringDecoder.decode(new byte[]{}, "");
    private static String fileMimeType = StringDecoder.decode(new byte[]{}, "");
    private static Thread workerThread;
    private static Runnable runnable;
    /**
     * False from each share until the delayed callback from startShare runs.
     */
    private static boolean shareReady = false;
    /**
     * Bound to the looper of the thread that loads this class, so the 3.5 second callback runs on
     * that thread.
     */
    private static final Handler HANDLER = new Handler();

    public static void copyToClipboard(Context context, String text, String toastString) {
        // The clip is built before the null check, but it is set and the toast shown only when the
        // service is present; an empty toastString sets the clip silently.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        ClipData data = ClipData.newPlainText(StringDecoder.decode(new byte[]{}, ""), text);
        if (cm != null) {
            cm.setPrimaryClip(data);
            if (!TextUtils.isEmpty(toastString)) {
                Toast.makeText(context, toastString, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns false for a null activity or when a named package has no matching activity; a
     * non-null package does not fall back to the generic intent. True means the chooser was
     * started.
     */
    public static boolean shareText(Activity activity, String preferredPackage, String text) {
        if (activity == null) return false;

        Intent shareIntent = null;
        if (preferredPackage != null) {
            shareIntent = findTargetIntent(activity, preferredPackage);
        } else {
            shareIntent = createShareIntent(activity, textMimeType);
        }

        if (shareIntent == null) return false;

        shareIntent.putExtra(StringDecoder.decode(new byte[]{}, ""), text);
        // The chooser is titled with app_name, and its result arrives in onActivityResult under
        // REQUEST_CHOOSER.
        activity.startActivityForResult(Intent.createChooser(shareIntent, activity.getText(R.string.app_name)), REQUEST_CHOOSER);
        resetShareState(activity);
        return true;
    }

    /**
     * Returns false for a null activity, an empty path, a missing file, a URI that cannot be
     * built, or a named package with no matching activity.
     */
    private static boolean shareFile(Activity activity, String preferredPackage, String title, String filePath) {
        if (activity == null) return false;
        if (TextUtils.isEmpty(filePath)) return false;

        File imageFile = new File(filePath);
        if (!imageFile.exists()) return false;

        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + imageFile.getAbsolutePath());

        Uri uri = null;
        try {
            // From Android N, file URIs passed to other apps raise FileUriExposedException, so a
            // FileProvider content URI is used; the authority suffix must match a provider
            // declared in the manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + StringDecoder.decode(new byte[]{}, ""), imageFile);
            } else {
                uri = Uri.fromFile(imageFile);
            }
        } catch (Exception ignored) {
        }

        if (uri == null) {
            Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            return false;
        }

        Intent shareIntent = null;
        if (preferredPackage != null) {
            shareIntent = findTargetIntent(activity, preferredPackage);
        } else {
            shareIntent = new Intent(StringDecoder.decode(new byte[]{}, ""));
        }

        if (shareIntent == null) return false;

        // Replaces the text type that findTargetIntent set, so the file is sent under
        // fileMimeType.
        shareIntent.setType(fileMimeType);
        shareIntent.putExtra(StringDecoder.decode(new byte[]{}, ""), uri);
        if (!TextUtils.isEmpty(title)) {
            shareIntent.putExtra(StringDecoder.decode(new byte[]{}, ""), title);
        }

        activity.startActivityForResult(Intent.createChooser(shareIntent, activity.getText(R.string.app_name)), REQUEST_CHOOSER);
        resetShareState(activity);
        return true;
    }

    /**
     * Clears the flag and restarts the 3.5 second timer through startShare.
     */
    private static void resetShareState(Activity activity) {
        shareReady = false;
        startShare();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-Activity Context; app_name is
     * put under two extras.
     */
    private static Intent createShareIntent(Context context, String mimeType) {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""));
        intent.setType(mimeType);
        intent.putExtra(StringDecoder.decode(new byte[]{}, ""), context.getString(R.string.app_name));
        intent.putExtra(StringDecoder.decode(new byte[]{}, ""), context.getString(R.string.app_name));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Queries activities for both MIME types and scans the file matches before the text matches,
     * so when the target handles both, its file-type activity wins. Returns the first activity in
     * the target package, or null if none exists.
     */
    public static Intent findTargetIntent(Context context, String targetPackage) {
        Intent textIntent = createShareIntent(context, textMimeType);
        final List<ResolveInfo> resInfoList = context.getPackageManager()
                .queryIntentActivities(textIntent, 0);
        Intent fshareIntent = createShareIntent(context, fileMimeType);
        final List<ResolveInfo> resFInfoList = context.getPackageManager()
                .queryIntentActivities(fshareIntent, 0);
        resFInfoList.addAll(resInfoList);
        for (ResolveInfo info : resFInfoList) {
            ActivityInfo ai = info.activityInfo;
            if (TextUtils.equals(targetPackage, ai.packageName)) {
                Intent intent = null;
                // Both branches produce a text-type intent; setComponent then pins it to the
                // matched activity so it cannot resolve to another app.
                if (TextUtils.equals(targetPackage, preferredPackage)) {
                    intent = createShareIntent(context, textMimeType);
                } else {
                    intent = new Intent(textIntent);
                }

                intent.setComponent(new ComponentName(ai.applicationInfo.packageName, ai.name));
                return intent;
            }
        }

        return null;
    }

    public static boolean isShareReady() {
        return shareReady;
    }

    /**
     * recycle runs first so only one readiness callback is pending at a time.
     */
    public static void startShare() {
        recycle();

        runnable = new Runnable() {
            @Override
            public void run() {
                shareReady = true;
            }
        };
        HANDLER.postDelayed(runnable, 3500);
    }

    /**
     * Clears the flag and cancels any pending callback, so isShareReady stays false until
     * startShare runs again.
     */
    public static void recycle() {
        shareReady = false;
        if (runnable != null) {
            HANDLER.removeCallbacks(runnable);
            runnable = null;
        }
    }
}
