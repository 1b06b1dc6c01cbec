/*
 * Groups helpers for connectivity checks, package lookups, starting activities, reading streams
 * and hashing. The connectivity checks query a ConnectivityManager and branch on API level. The
 * intent builders can first require isNetworkAvailable, then append data to a URI prefix set in a
 * static initializer, and pin the intent to an activity of targetPackage when the package manager
 * resolves one. The digest helpers share one MessageDigest created in another static block and
 * turn its output into lowercase hex through toHex, toHexString and appendHexByte.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.torveria.mmkinfe.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import codec.StringDecoder;

// 安装包工具类
public class PackageUtils {

    // 获取设备网络状态
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkAvailable(Context context) {
        // The service name comes from StringDecoder; the result is cast to ConnectivityManager,
        // and a null manager means no network.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (connectivity == null) {
            return false;
        } else {
            // The active network must exist and report available before any per-network scan runs.
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info == null) {
                return false;
            } else {
                if (!info.isAvailable()) {
                    return false;
                } else {
                    // 高版本的sdk使用了方法标示已经过期
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The SDK_INT check guards getAllNetworks at runtime, since @TargetApi
                        // only silences lint.
                        Network[] networks = connectivity.getAllNetworks();
                        for (final Network network : networks) {
                            final NetworkInfo networkInfo = connectivity.getNetworkInfo(network);

                            // Returns on the first non-VPN network in CONNECTED state, so a device
                            // whose only connected network is a VPN counts as unavailable here.
                            if (networkInfo != null
                                    && networkInfo.getType() != ConnectivityManager.TYPE_VPN
                                    && networkInfo.getState()
                                    .equals(NetworkInfo.State.CONNECTED)) {
                                return true;
                            }
                        }
                        return false;

                    } else {
                        // Before Lollipop any connected entry counts, with no VPN exclusion.
                        NetworkInfo[] infoArray = connectivity.getAllNetworkInfo();
                        if (infoArray == null) {
                            return false;
                        } else {
                            for (int i = 0; i < infoArray.length; i++) {
                                if (infoArray[i].isConnected()) {
                                    return true;
                                }
                            }
                            return false;
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取设备网络状态
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        // 低版本只判断mobile和wifi
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Unlike isNetworkAvailable, this method never looks at the active network first.
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(StringDecoder.decode(new byte[]{}, ""));
            if (conn != null) {
                // Only the Wi-Fi and mobile types are queried here, so other transports report not
                // connected on old releases.
                NetworkInfo infoWifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo infoMobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (infoWifi != null && infoWifi.isConnected()) {
                    return true;
                }

                if (infoMobile != null && infoMobile.isConnected()) {
                    return true;
                }
            }
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(StringDecoder.decode(new byte[]{}, ""));
            if (null != connectivityManager) {
                // From Lollipop any connected network counts, including a VPN.
                Network[] networks = connectivityManager.getAllNetworks();
                for (int i = 0; i < networks.length; i++) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(networks[i]);
                    if (networkInfo != null && networkInfo.isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isTargetPackageInstalled(Context context) {
        return isPackageInstalled(context, targetPackage);
    }

    public static boolean isPackageInstalled(Context context,
                                             String packageName) {
        // Null context or empty name returns false without touching the package manager.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            // Flags 0 request no extra details; getPackageInfo throws NameNotFoundException when
            // the package is absent, which maps to false.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Context getPackageContext(Context context, String packageName) {
        Context pkgContext = null;
        try {
            // Returns null when the package is not found or a NullPointerException arises, so
            // callers must null-check.
            pkgContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (NullPointerException e) {

        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException ne) {
        }

        return pkgContext;
    }

    public static long getFirstInstallTime(Context context, String packageName) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            // firstInstallTime is in milliseconds since the epoch; a missing package prints the
            // trace and yields 0.
            return info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 安全地startActivity
     *
     * @param context
     * @param intent
     */
    public static void startActivitySafely(Context context, Intent intent) {
        // A null intent is ignored, and any exception from starting it, such as
        // ActivityNotFoundException, is swallowed, so callers get no failure signal.
        if (intent == null)
            return;

        try {
            context.startActivity(intent);
        } catch (Exception ignore) {
        }
    }

    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        // Same contract as startActivitySafely, with requestCode passed through to
        // onActivityResult.
        if (intent == null)
            return;

        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception ignore) {
        }
    }

    public static Intent getInviteIntent(Context context, String inviteCode) {
        // Invite intents from here always require a network check.
        return buildInviteIntent(context, inviteCode, true);
    }

    public static Intent buildPackageIntent(Context context, String packageName, boolean needNetworkAvailable) {
        // null is returned only when a network is required and isNetworkAvailable says no.
        if (needNetworkAvailable && !isNetworkAvailable(context)) {
            return null;
        }
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(packageUriPrefix + packageName));
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        // The first resolved activity belonging to targetPackage makes the intent explicit; if
        // none matches, the implicit intent is returned and the system picks a handler or fails on
        // start.
        for (ResolveInfo info : resolveInfos) {
            if (TextUtils.equals(info.activityInfo.applicationInfo.packageName, targetPackage)) {
                ComponentName c = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                intent.setComponent(c);
                return intent;
            }
        }
        return intent;
    }

    public static Intent buildInviteIntent(Context context, String inviteCode, boolean needNetworkAvailable) {
        if (needNetworkAvailable && !isNetworkAvailable(context)) {
            return null;
        }
        String packageName = context.getPackageName();
        // Example: a package name of "com.example.app" becomes "example.app" and then
        // "example_app"; names of four characters or fewer keep every character before the dot
        // replacement.
        if (packageName.length() > 4) {
            packageName = packageName.substring(4, packageName.length());
        }
        packageName = packageName.replace('.', '_');
        String data = "";
        // A non-empty invite code different from this app's package name builds inviteCode, a
        // decoded string and the transformed name, plus another decoded string and App.INVITE_CODE
        // when that is non-empty; otherwise the data is the raw package name.
        if (!TextUtils.isEmpty(inviteCode) && !TextUtils.equals(inviteCode, context.getPackageName())) {
            data = inviteCode + StringDecoder.decode(new byte[]{}, "") + packageName;
            String secret = App.INVITE_CODE;
            if (!TextUtils.isEmpty(secret)) {
                data = data + StringDecoder.decode(new byte[]{}, "") + secret;
            }
        } else {
            data = context.getPackageName();
        }
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(inviteUriPrefix + data));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : resolveInfos) {
            if (TextUtils.equals(info.activityInfo.applicationInfo.packageName, targetPackage)) {
                ComponentName c = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                intent.setComponent(c);
                return intent;
            }
        }
        return intent;
    }

    public static Intent buildInviteIntentWithSuffix(Context context, String inviteCode, String suffix, boolean needNetworkAvailable) {
        if (needNetworkAvailable && !isNetworkAvailable(context)) {
            return null;
        }
        String data = "";
        if (!TextUtils.isEmpty(inviteCode) && !TextUtils.equals(inviteCode, context.getPackageName())) {
            // The suffix is used verbatim instead of the transformed package name and no
            // App.INVITE_CODE is added; a null suffix becomes the text "null" by string
            // concatenation.
            data = inviteCode + StringDecoder.decode(new byte[]{}, "") + suffix;
        } else {
            data = context.getPackageName();
        }
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(inviteUriPrefix + data));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : resolveInfos) {
            if (TextUtils.equals(info.activityInfo.applicationInfo.packageName, targetPackage)) {
                ComponentName c = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                intent.setComponent(c);
                return intent;
            }
        }
        return intent;
    }

    /**
     * All three are filled in the static block below, which runs at class initialization before
     * any method here can read them.
     */
    private static String targetPackage;
    /**
     * Public and mutable, so a change affects every invite intent built afterwards.
     */
    public static String inviteUriPrefix;
    private static String packageUriPrefix;

    static {
        targetPackage = StringDecoder.decode(new byte[]{}, "");
        inviteUriPrefix = StringDecoder.decode(new byte[]{}, "");
        packageUriPrefix = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * 读取InputStream转成String
     */
    public static String readStream(InputStream is) {
        // InputStreamReader without a charset decodes with the platform default charset.
        InputStreamReader isreader = new InputStreamReader(is);
        BufferedReader reader = new BufferedReader(isreader);
        char[] buffer = new char[1024];
        int count = 0;
        StringBuilder sb = new StringBuilder("");
        try {

            // Reads 1024-char chunks until read returns -1; an IOException mid-read leaves the
            // text read so far as the result.
            while ((count = reader.read(buffer)) > 0) {
                sb.append(buffer, 0, count);
            }
        } catch (IOException e) {
        } finally {
            try {
                // Closing the BufferedReader closes the wrapped reader and stream as well; close
                // errors are ignored.
                reader.close();
                isreader.close();
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    public static String digestString(String string) {
        // String.getBytes() uses the platform default charset, so the hash depends on that
        // encoding.
        return digestBytes(string.getBytes());
    }

    public static boolean digestMatches(String string, String digestString) {
        String digest1String = digestString(string);
        // Comparison is exact and case-sensitive, so the expected value must be lowercase hex as
        // toHex produces.
        return digest1String.equals(digestString);
    }

    public static String digestFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        byte[] buffer = new byte[1024];
        int read;
        try {
            // The file is fed to the shared digest in 1024-byte chunks without loading it whole.
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            // Resetting drops partial input so it cannot mix into the next hash before the
            // exception is rethrown.
            digest.reset();
            throw e;
        } finally {
            is.close();
        }
        // digest() returns the hash and resets the shared instance for the next call.
        return toHex(digest.digest());
    }

    public static String digestBytes(byte[] bytes) {
        // update then digest() hashes exactly these bytes and leaves the instance reset.
        digest.update(bytes);
        return toHex(digest.digest());
    }

    /**
     * Takes the raw bytes from the digest and formats them as hex.
     *
     * @param bytes the raw bytes from the digest.
     * @return the formatted bytes.
     */
    private static String toHex(byte[] bytes) {
        // A 16-byte digest becomes a 32-character string.
        return toHexString(bytes, 0, bytes.length);
    }


    /**
     * Lowercase digits, so every hex string produced here is lowercase.
     */
    protected static char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
            'f'};

    /**
     * Converts a byte to hex digit and writes to the supplied buffer
     */
    private static void appendHexByte(byte b, StringBuffer buf) {
        // Example: byte 0xA7 gives (0xA7 & 0xf0) >> 4 = 10, i.e. 'a', and 0xA7 & 0x0f = 7, giving
        // "a7"; masking before the shift keeps the sign extension of negative bytes out of the
        // index.
        buf.append(hexDigits[(b & 0xf0) >> 4]);
        buf.append(hexDigits[b & 0x0f]);
    }


    protected static MessageDigest digest = null;

    static {
        try {
            // If the algorithm is unavailable the exception is only printed and digest stays null.
            digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts a byte array to a hex string.
     */
    private static String toHexString(byte b[], int start, int len) {
        // Capacity is two characters per byte.
        StringBuffer buf = new StringBuffer(len * 2);
        int end = start + len;

        for (int i = start; i < end; i++) {
            appendHexByte(b[i], buf);
        }

        return buf.toString();
    }

}
