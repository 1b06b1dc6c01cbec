/*
 * Static helpers that act on the activity stored in AppGlobals.currentActivity. They show toasts,
 * launch other apps or store pages, open URLs, build feedback emails, and share or copy text,
 * switching to the UI thread where they need to. They also gather device identity: an id chosen
 * from Adjust, a stored preference value or the Android ID, plus the utdid, a hash of the signing
 * certificate, and a JSON bundle of these values. Several methods first parse their JSON argument
 * with Gson into UpdateInfo, TextPair or a nested map, then act on it. The shared state is the
 * currentActivity global, preferences reached through App.instance, and the cached firstLaunch
 * flag, so many methods require currentActivity to be set before they are called.
 */
package com.torveria.mmkinfe;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import ads2.UnityAdsBridge;
import app.json.AppGlobals;
import app.model2.TextPair;
import app.model2.UpdateInfo;
import codec.StringDecoder;
import util.AppUtils;
import app.util.PackageUtils;
import app.util.RootChecker;

import com.adjust.sdk.Adjust;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ut.device.UTDevice;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DeviceUtils {
    /**
     * Log tag; its only use is the error log in applyConfigMap.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Lower-case digit table that toHex indexes with a 4-bit nibble value from 0 to 15.
     */
    protected static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Tri-state cache for isFirstLaunch: null means the preference has not yet been read in this
     * process.
     */
    private static Boolean firstLaunch = null;


    public static void showToast(String message) {
        // Posted to the UI thread because a Toast needs a looper thread to be created on. The
        // Runnable captures message, so callers may invoke this from any thread.
        AppGlobals.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(AppGlobals.currentActivity, message, Toast.LENGTH_SHORT);
                toast.setText(message);
                toast.show();
            }
        });
    }

    public static void openAppOrFallback(String updateInfo) {
        // Parsed on the caller's thread. Below, getChangelog() is treated as a package name and
        // getUrl() as an optional web fallback.
        UpdateInfo entity = AppGlobals.gson.fromJson(updateInfo, UpdateInfo.class);
        AppGlobals.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception, such as ActivityNotFoundException or a missing entity field, is
                // silently ignored, so a failed launch does nothing.
                try {

                    // Three cases skip the launch-intent lookup: the target is this app's own
                    // package, this app has one specific package name, or the ads bridge reports a
                    // billing-test package. In these cases only the invite intent or the URL is
                    // opened.
                    if (TextUtils.equals(entity.getChangelog(), AppGlobals.currentActivity.getPackageName()) ||
                            TextUtils.equals(AppGlobals.currentActivity.getPackageName(), StringDecoder.decode(new byte[]{}, "")) || UnityAdsBridge.getInstance().isBillingTestPackName(App.instance)) {
                        // An empty URL means there is no web fallback, so the invite intent from
                        // PackageUtils is tried instead; a null result opens nothing.
                        if (TextUtils.isEmpty(entity.getUrl())) {
                            Intent intent = PackageUtils.buildInviteIntent(AppGlobals.currentActivity,
                                    entity.getChangelog(), false);
                            if (intent != null) {
                                AppGlobals.currentActivity.startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(entity.getUrl()));
                            AppGlobals.currentActivity.startActivity(intent);
                        }
                        return;
                    }
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher activity. That null leads to the same invite-or-URL fallback
                    // used above.
                    Intent launchIntent = AppGlobals.currentActivity.getPackageManager().getLaunchIntentForPackage(entity.getChangelog());
                    if (launchIntent == null) {
                        if (TextUtils.isEmpty(entity.getUrl())) {
                            Intent intent = PackageUtils.buildInviteIntent(AppGlobals.currentActivity,
                                    entity.getChangelog(), false);
                            if (intent != null) {
                                AppGlobals.currentActivity.startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(entity.getUrl()));
                            AppGlobals.currentActivity.startActivity(intent);
                        }
                    } else {
                        AppGlobals.currentActivity.startActivity(launchIntent);
                    }

                } catch (Exception e) {
                }

            }
        });

    }

    /**
     * Thin wrappers: these three methods pass straight through to RootChecker and AppUtils and add
     * no logic of their own.
     */
    public static boolean isRoot() {
        return RootChecker.isDeviceRooted();
    }

    public static boolean isEmulator() {
        return AppUtils.hasMatchingNetworkInterface();
    }

    public static boolean isProxy() {
        return AppUtils.isProxy();
    }

    /**
     * Returns the first non-empty value of the Adjust id, the stored id and the Android ID. The
     * first two may each block for up to about 3 s (30 polls of 100 ms), so the worst case is
     * about 6 s on the calling thread, which would freeze the UI thread if called there.
     */
    public static String getDeviceIdentifier() {
        String adjust = getAdjustAdid();
        if (!TextUtils.isEmpty(adjust)) return adjust;
        String storedId = getStoredIdWithRetry();
        if (!TextUtils.isEmpty(storedId)) return storedId;
        return getAndroidId();
    }

    public static String getUtdid() {
        return UTDevice.getUtdid(AppGlobals.currentActivity);
    }


    /*
    Base64 digest of the app's signing certificate.
     */

    public static String getSignatureHash() {

        Context context = AppGlobals.currentActivity;


        // With no registered activity there is no PackageManager to ask, so an empty string is
        // returned.
        if (context == null) {
            return "";
        }

        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();

        PackageInfo packageInfo = null;
        try {
            // GET_SIGNATURES fills packageInfo.signatures; only the first signer's certificate is
            // hashed below.
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        byte[] certificateBytes = packageInfo.signatures[0].toByteArray();

        ByteArrayInputStream inputStream = new ByteArrayInputStream(certificateBytes);
        CertificateFactory cf = null;
        try {
            // The certificate type name and the digest algorithm name both come from
            // StringDecoder.
            cf = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate x509CertObj = null;
        try {
            x509CertObj = (X509Certificate) cf.generateCertificate(inputStream);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        String signHex = null;
        try {
            // The digest of the certificate's encoded form is Base64-encoded with NO_WRAP, so the
            // result has no line breaks. If the algorithm or the encoding fails, signHex stays
            // null and null is returned.
            signHex = Base64.encodeToString(MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, "")).digest(x509CertObj.getEncoded()), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return signHex;
    }

    public static String getPlaceholder() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getLocale() {
        return AppGlobals.currentActivity.getResources().getConfiguration().locale.toString();
    }

    public static String getManufacturer() {
        // collapseWhitespace is applied to the raw Build value before it is returned, as it is for
        // the model below.
        return AppUtils.collapseWhitespace(Build.MANUFACTURER);
    }

    public static String getModel() {
        return AppUtils.collapseWhitespace(Build.MODEL);
    }

    public static String getNetworkName() {
        return AppUtils.getNetworkName(AppGlobals.currentActivity);
    }

    public static boolean isDebugOnly() {
        // isBlocked returns true, so this method returns false before isTestEnvironment is
        // consulted.
        if (isBlocked()) {
            return false;
        }
        if (isTestEnvironment()) return true;
        return false;
    }

    public static boolean isTestEnvironment() {
        // Compares two StringDecoder results. It is true only when both give equal text;
        // TextUtils.equals also counts two nulls as equal.
        return TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    }

    public static boolean isProduction() {
        // Because isBlocked returns true, this is false whatever isTestEnvironment gives.
        return !isBlocked() && !isTestEnvironment();
    }

    public static boolean isBlocked() {
        return true;
    }

    public static boolean isWhitelisted() {
        // A substring check on ConfigValues.campaignKey, which must be non-null.
        return ConfigValues.campaignKey.contains(StringDecoder.decode(new byte[]{}, ""));
    }

    public static void checkAndPrompt(String configText) {
        Gson gson = new Gson();
        // Parsed before the post to the UI thread; the Runnable captures the TextPair.
        TextPair config = gson.fromJson(configText, TextPair.class);
        AppGlobals.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // label is offered through shareText first. Only when shareText returns false is
                // value copied to the clipboard and then shared with a null title.
                if (!ShareHelper.shareText(AppGlobals.currentActivity,
                        StringDecoder.decode(new byte[]{}, ""), config.label)) {
                    ShareHelper.copyToClipboard(AppGlobals.currentActivity, config.value,
                            StringDecoder.decode(new byte[]{}, ""));
                    ShareHelper.shareText(AppGlobals.currentActivity, null, config.value);
                }

            }
        });
        return;

    }

    public static void openUrlOrApp(String packName) {
        try {
            // Prefers PackageUtils' invite intent. When that returns null, a view intent is built
            // by appending packName to a decoded URI prefix, so package "a.b" gives prefix +
            // "a.b". Failures such as a missing handler are ignored.
            Intent intent = PackageUtils.buildInviteIntent(AppGlobals.currentActivity, packName,
                    false);
            if (intent != null) {
                AppGlobals.currentActivity.startActivity(intent);
            } else {
                Intent marketIntent = new Intent(StringDecoder.decode(new byte[]{}, ""),
                        Uri.parse(StringDecoder.decode(new byte[]{}, "") + packName));
                AppGlobals.currentActivity.startActivity(marketIntent);
            }
        } catch (Exception e) {
        }
    }

    public static void openUrlOrAppWithParam(String packName, String param) {
        try {
            // Works like openUrlOrApp, except that the invite intent carries param. The fallback
            // URI uses packName alone and leaves param out.
            Intent intent = PackageUtils.buildInviteIntentWithSuffix(AppGlobals.currentActivity,
                    packName, param, false);
            if (intent != null) {
                AppGlobals.currentActivity.startActivity(intent);
            } else {
                Intent marketIntent = new Intent(StringDecoder.decode(new byte[]{}, ""),
                        Uri.parse(StringDecoder.decode(new byte[]{}, "") + packName));
                AppGlobals.currentActivity.startActivity(marketIntent);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Builds a mail body from message, the optional err, contact, device, OS release, package,
     * version and locale, each after a decoded label. It then URI-encodes the recipient, subject
     * and body into the intent data.
     */
    public static void sendFeedbackEmail(Context context, String email, int messageType, String message, String contact, String err) {
        String appVersion;
        String ticketId;
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info is missing, the version is left blank rather than failing.
            appVersion = "";
        }
        // The subject is the app name, a space, then the version, so name "Foo" and version "1.2"
        // give "Foo 1.2".
        ticketId = context.getString(R.string.app_name);
        // String.valueOf turns a null message into the text "null" instead of throwing.
        StringBuilder sb = new StringBuilder(String.valueOf(message));
        sb.append("\n\n");
        // The error section is added only when err is non-empty. contact is always appended, and a
        // null contact shows as "null".
        if (!TextUtils.isEmpty(err)) {
            sb.append(StringDecoder.decode(new byte[]{}, ""));
            sb.append(err);
        }
        sb.append(StringDecoder.decode(new byte[]{}, ""));
        sb.append(contact);
        sb.append(StringDecoder.decode(new byte[]{}, ""));
        sb.append(Build.MANUFACTURER).append(" ").append(Build.MODEL);
        sb.append(StringDecoder.decode(new byte[]{}, ""));
        sb.append(Build.VERSION.RELEASE);
        sb.append(StringDecoder.decode(new byte[]{}, ""));
        sb.append(context.getPackageName());
        sb.append(StringDecoder.decode(new byte[]{}, ""));
        sb.append(appVersion);
        sb.append(StringDecoder.decode(new byte[]{}, ""));
        sb.append(context.getResources().getConfiguration().locale.toString());
        sb.append("\n\n");
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""));
        // Each part goes through Uri.encode, so spaces, newlines and '&' in the body cannot split
        // the URI.
        intent.setData(Uri.parse(StringDecoder.decode(new byte[]{}, "") + Uri.encode(email) +
                StringDecoder.decode(new byte[]{}, "") + Uri.encode(ticketId + " " + appVersion) +
                StringDecoder.decode(new byte[]{}, "") + Uri.encode(sb.toString())));

        // resolveActivity returns null when no app handles the intent; in that case a toast is
        // shown instead of calling startActivity, which would throw.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, StringDecoder.decode(new byte[]{}, "")));
        } else {
            Toast.makeText(context, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        }
    }

    public static void showMessage(String title, String content) {
        // Delegates to ShareHelper.copyToClipboard, passing title and then content.
        ShareHelper.copyToClipboard(AppGlobals.currentActivity, title, content);
    }

    public static void openUrl(String url) {
        // Runs on the caller's thread with no catch, so a URL that no activity can handle throws
        // ActivityNotFoundException to the caller.
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(url));
        AppGlobals.currentActivity.startActivity(intent);

    }

    public static Boolean isPackageInstalled(String packageName) {
        return AppUtils.isAppInstalled(AppGlobals.currentActivity, packageName);
    }

    public static void showNotice(String packageName) {
        // The launch is posted to the UI thread; what happens when the package is absent is left
        // to AppUtils.launchApp.
        AppGlobals.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.launchApp(AppGlobals.currentActivity, packageName);
            }
        });
    }

    // Polls the stored id up to 30 times, 100 ms apart.
    public static String getStoredIdWithRetry() {
        int retry = 0;
        while (retry < 30) {
            try {
                String s = getStoredId();
                // The sleep follows only an empty read, so a non-empty first read costs no delay.
                if (!TextUtils.isEmpty(s)) return s;
                Thread.sleep(100);
                retry++;
            } catch (InterruptedException e) {
                e.printStackTrace();
                // On interrupt, one final read is returned at once, even if it is empty.
                return getStoredId();
            }
        }
        return "";
    }

    /**
     * Whitelisted builds emit only the Adjust id and the Android ID; other builds add the stored
     * id and the utdid. Any exception returns null rather than partial JSON.
     */
    public static String getDeviceInfoJson() {
        try {
            JSONObject json = new JSONObject();
            // Runs before the branch in both cases, so this call alone can block for up to 3 s.
            String retryAdjust = getAdjustAdid();
            String androidId = getSecureId();
            if (isWhitelisted()) {
                json.put(StringDecoder.decode(new byte[]{}, ""), retryAdjust);
                json.put(StringDecoder.decode(new byte[]{}, ""), androidId);
            } else {
                String retryStored = getStoredIdWithRetry();
                String utdid = getUtdid();
                json.put(StringDecoder.decode(new byte[]{}, ""), retryStored);
                json.put(StringDecoder.decode(new byte[]{}, ""), androidId);
                json.put(StringDecoder.decode(new byte[]{}, ""), retryAdjust);
                json.put(StringDecoder.decode(new byte[]{}, ""), utdid);
            }
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Polls the Adjust id up to 30 times, 100 ms apart.
    public static String getAdjustAdid() {
        int retry = 0;
        while (retry < 30) {
            try {
                String s = Adjust.getAdid();
                // Returns at the first non-empty id. After 30 empty reads the result is "", and an
                // interrupt returns one last unpolled read.
                if (!TextUtils.isEmpty(s)) return s;
                Thread.sleep(100);
                retry++;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return Adjust.getAdid();
            }
        }
        return "";
    }

    /**
     * Only delegates to getAndroidId.
     */
    private static String getSecureId() {
        return getAndroidId();
    }

    public static String getAndroidId() {
        try {
            String androidId = Settings.Secure.getString(AppGlobals.currentActivity.getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            // An empty value or a thrown exception returns a StringDecoder value in place of the
            // raw result.
            if (TextUtils.isEmpty(androidId)) {
                return StringDecoder.decode(new byte[]{}, "");
            }
            return androidId;
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }

    }

    private static String getStoredId() {
        // Reads App.instance preferences with a default of "", so a missing key reads as empty and
        // makes getStoredIdWithRetry keep polling.
        return AppUtils.getString(App.instance, StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static String hashString(String md5String) {
        // getBytes uses the platform's default charset.
        return hashBytes(md5String.getBytes());
    }

    public static String hashBytes(byte[] bytes) {
        byte[] digest = digest(bytes);
        return toHex(digest);
    }

    private static byte[] digestString(String str) {
        return digest(str.getBytes());
    }

    private static byte[] digest(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
            digest.update(bytes);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If the algorithm is unavailable, the input bytes come back unhashed, and hashBytes then
        // hex-encodes the raw input.
        return bytes;
    }

    private static String toHex(byte[] bytes) {
        int n = bytes.length;
        char[] result = new char[n << 1];
        int resIndex = 0;
        for (int i = 0; i < n; i++) {
            int index = bytes[i];
            // Maps the signed byte to 0..255, so byte -1 becomes 255 and is written as "ff".
            index = (index + 256) % 256;
            // Writes the high nibble first and then the low nibble, so 0x3a gives '3' then 'a'.
            // The output is twice as long as the input.
            result[resIndex] = HEX_DIGITS[index >>> 4 & 0xf];
            result[resIndex + 1] = HEX_DIGITS[index & 0xf];
            resIndex += 2;
        }
        return new String(result);
    }

    // Cached one-character suffix: the last hex digit of the Android ID hash.
    public static String getDeviceSuffix() {
        // Read from preferences first. On first use, the last character of the hex hash is stored,
        // so a hash ending in "7c" yields "c".
        String suffix = AppUtils.getString(App.instance, StringDecoder.decode(new byte[]{}, ""), "");

        if (TextUtils.isEmpty(suffix)) {
            String hash = hashString(getAndroidId());

            // Nothing is cached when the hash is empty, so a later call computes it again.
            if (TextUtils.isEmpty(hash)) return "";
            suffix = hash.substring(hash.length() - 1).toLowerCase();
            AppUtils.putString(App.instance, StringDecoder.decode(new byte[]{}, ""), suffix);
        }
        return suffix;
    }

    public static void applyConfigMap(String configJson) {
        try {
            // Expects JSON that maps each event name to an inner object. Malformed JSON, or a null
            // inner object reaching value.get, is caught and only logged.
            Map<String, Map<String, String>> configMap = App.getGson().fromJson(configJson,
                    new TypeToken<Map<String, Map<String, String>>>() {
                    }.getType());
            if (configMap == null || configMap.isEmpty()) return;
            Iterator<Map.Entry<String, Map<String, String>>> iterator = configMap.entrySet().iterator();
            Map<String, String> tempMap = new HashMap<>();
            while (iterator.hasNext()) {
                Map.Entry<String, Map<String, String>> entry = iterator.next();
                String eventName = entry.getKey();
                Map<String, String> value = entry.getValue();
                // Keeps one value per event, read under a decoded key, so {"e1":{key:"t1"}} gives
                // e1 to t1. A missing key stores null for that event.
                String res = value.get(StringDecoder.decode(new byte[]{}, ""));
                tempMap.put(eventName, res);
            }
            // The bridge's token map is set only when at least one event was read.
            if (!tempMap.isEmpty()) {
                UnityAdsBridge.getInstance().setTrackEventTokenMap(tempMap);
            }
        } catch (Exception e) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        }

    }

    public static Boolean isFirstLaunch() {
        if (firstLaunch == null) {
            // The preference defaults to true. When it is true, false is written back at once, so
            // this process keeps returning true while later processes read false.
            firstLaunch = AppUtils.getBoolean(App.instance, StringDecoder.decode(new byte[]{}, ""), true);
            if (firstLaunch) {
                AppUtils.putBoolean(App.instance, StringDecoder.decode(new byte[]{}, ""), false);
            }
        }
        return firstLaunch;
    }

    /**
     * This method and the two below return fixed values and read no state.
     */
    public static String getEmptyValue() {
        return "";
    }

    public static int getDefaultValue() {
        return 1;
    }

    public static String getEmptyText() {
        return "";
    }
}
