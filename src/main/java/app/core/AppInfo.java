/*
 * Static helpers that read facts about the running app and device: the APK's zip comment, the OS
 * release, the default language, the version name and code, the package info and the debuggable
 * flag. Every method except the OS and locale readers takes the caller's Context, and
 * getVersionName, getVersionCode and getInfoString all go through getPackageInfo.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipFile;

import codec.StringDecoder;

public class AppInfo {

    public static String getZipComment(Context ctx){
        // getPackageCodePath gives the installed APK path, which is opened as a zip to read its
        // archive comment.
        File mainFile = new File(ctx.getPackageCodePath());

        ZipFile zipfile = null;

        try {
            // 不是每个Android SDK里都有getComment()方法
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                zipfile = new ZipFile(mainFile);
                // The finally block still closes the zip after getComment has produced the return
                // value.
                return zipfile.getComment();
            }


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                }
            }
        }

        // Reached on older SDKs or when opening the archive fails, returning a decoded fallback
        // value.
        return StringDecoder.decode(new byte[]{}, "");
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getVersionName(Context ctx) {
        return getPackageInfo(ctx).versionName;
    }

    public static int getVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The long code is narrowed by parsing its text, so a value beyond int range makes
                // parseInt throw; that exception, or one from a null package info, is swallowed
                // and 0 is returned.
                versionCode = Integer.parseInt(String.valueOf(getPackageInfo(ctx).getLongVersionCode()));
            } else {
                versionCode = Integer.parseInt(String.valueOf(getPackageInfo(ctx).versionCode));
            }
        } catch (Exception e) {
        }

        return versionCode;
    }

    public static String getInfoString(Context ctx) {
        // Concatenates without a separator, so version 1.2 and code 34 give 1.234.
        return getVersionName(ctx) + getVersionCode(ctx);
    }

    public static String getPackageName(Context ctx) {
        return ctx.getPackageName();
    }

    public static PackageInfo getPackageInfo(Context ctx) {
        final PackageManager packageManager = ctx.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            // Flags 0 requests no extra fields; if the package is not found the trace is printed
            // and null is returned, so callers that dereference the result then fail.
            packageInfo = packageManager.getPackageInfo(getPackageName(ctx), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo;
    }

    public static boolean isDebug(Context ctx) {
        ApplicationInfo info = ctx.getApplicationInfo();
        // Tests the FLAG_DEBUGGABLE bit in the application flags.
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
