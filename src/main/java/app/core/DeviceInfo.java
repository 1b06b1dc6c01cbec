/*
 * Gathers device and environment facts through static helpers: an identifier from secure settings,
 * manufacturer and model strings, the network type and connectivity, the screen size, a
 * rooted-device check and a digest of the app's signing certificate. No helper keeps state between
 * calls. getAndroidIdFromApp and getSignatureHash take their Context from AppContext, so they fall
 * back to default values until that context is available. The other helpers use the Context passed
 * in.
 */
package app.core;

import util.AppUtils;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import codec.StringDecoder;

/**
 * 设备信息类
 */
class DeviceInfo {

    /**
     * 获取androidId
     */
    public static String getAndroidId(Context context) {
        // Any exception from the settings lookup, including one from a null context, lands in the
        // empty catch below, and the decoded fallback is returned instead.
        try {
            String androidID = android.provider.Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            // A null or empty setting is replaced by a decoded fallback string rather than
            // returned as is.
            if (TextUtils.isEmpty(androidID)) {
                androidID = StringDecoder.decode(new byte[]{}, "");
            }
            return androidID;
        } catch (Exception ignored) {
        }
        return StringDecoder.decode(new byte[]{}, "");
    }

    public static String getManufacturer() {
        return AppUtils.collapseWhitespace(Build.MANUFACTURER);
    }

    public static String getModel() {
        return AppUtils.collapseWhitespace(Build.MODEL);
    }

    public static String getNetworkName(Context context) {
        return AppUtils.getNetworkName(context);
    }

    /**
     * 获取当前网络类型
     */
    public static int getNetworkType(Context context) {
        // Returns -1 both when the system service is missing and when no network is active, so
        // callers cannot tell those two cases apart. Otherwise the value is the
        // ConnectivityManager type constant of the active network.
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (connMgr == null) {
            return -1;
        }
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info == null) {
            return -1;
        }
        return info.getType();
    }

    /**
     * root检测
     *
     * @return boolean
     */
    public static boolean isRooted() {
        // Three checks run in order, and the first hit returns true: a marker in the build tags,
        // then whether any of ten fixed paths exists, then whether a command prints any output.
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains(StringDecoder.decode(new byte[]{}, ""))) {
            return true;
        }
        String[] paths = new String[]{
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "")
        };
        // A failing existence check is only logged, and the command check below still runs.
        try {
            for (String path : paths) {
                if (new File(path).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<String> outputs = execAndReadLines(new String[]{
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "")
        });
        // A null result means the command could not be started, and it counts as not rooted. An
        // empty list also counts as not rooted.
        return outputs != null && outputs.size() > 0;
    }

    /**
     * Returns null only when the process cannot be started. A read error keeps the lines already
     * read. The process is destroyed in finally once reading stops.
     */
    private static ArrayList<String> execAndReadLines(String[] command) {
        ArrayList<String> strs = new ArrayList<String>();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String strFileContents;
        try {
            // readLine blocks until the process writes a line or closes its output, so this loop
            // waits for the command to finish writing.
            while ((strFileContents = in.readLine()) != null) {
                strs.add(strFileContents);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            process.destroy();
        }
        return strs;
    }

    /**
     * 判断网络是否连接
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return false;
        }

        // An active network is required, and it must report itself available, before the
        // per-network search below runs.
        if (!activeNetInfo.isAvailable()) {
            return false;
        }

        // On Lollipop and later, VPN entries are skipped, so a VPN alone does not count, and true
        // is returned as soon as any other network is CONNECTED. For example, a VPN plus a
        // disconnected Wi-Fi gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = cm.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo net = cm.getNetworkInfo(network);
                if (net != null && net.getType() != ConnectivityManager.TYPE_VPN) {
                    if (net.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            }
        } else {
            // Older releases use the deprecated array of all network infos, and a null or empty
            // array means not connected.
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo == null || netInfo.length <= 0) {
                return false;
            }
            for (NetworkInfo net : netInfo) {
                if (net.isConnected()) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * 获取手机屏幕分辨率
     */
    static public String getScreenSize(Context context) {
        // getRealMetrics measures the full display, including system bars, so the result is the
        // physical resolution rather than the app window. For example, width 1080 and height 2400
        // give "1080", then the decoded separator, then "2400".
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""))).getDefaultDisplay().getRealMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return width + StringDecoder.decode(new byte[]{}, "") + height;
    }

    /**
     * Same lookup and fallbacks as getAndroidId, but the Context comes from AppContext. A null
     * application context throws inside the try and ends in the fallback.
     */
    public static String getAndroidIdFromApp() {
        try {
            String androidID = Settings.Secure.getString(AppContext.getContext().getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(androidID)) {
                androidID = StringDecoder.decode(new byte[]{}, "");
            }
            return androidID;
        } catch (Exception unused) {
        }
        return StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * 获取签名的Hash字符串
     */
    public static String getSignatureHash() {
        //DEBUG模式下返回空字符串
        if (AppContext.getContext() != null && AppInfo.isDebug(AppContext.getContext())) {
            // Debug builds return an empty string without reading the package at all.
            return "";
        }
        // Any exception that escapes the steps below is turned into an empty string by the outer
        // catch.
        try {
            Context appContext = AppContext.getContext();
            if (appContext == null) {
                return "";
            }
            PackageManager pm = appContext.getPackageManager();
            String packageName = appContext.getPackageName();
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(packageName, flags);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Only the first signature is hashed, and any further signing certificates are
            // ignored.
            Signature[] signatures = packageInfo.signatures;
            byte[] cert = signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);
            CertificateFactory cf = null;
            try {
                cf = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            X509Certificate c = null;
            try {
                c = (X509Certificate) cf.generateCertificate(input);
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            String base64Hash = null;
            try {
                // The certificate's encoded form is digested and then Base64 encoded with NO_WRAP,
                // giving a single-line string.
                MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
                byte[] certDigest = md.digest(c.getEncoded());
                base64Hash = Base64.encodeToString(certDigest, Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }

            // base64Hash stays null if the digest step throws one of the two caught exceptions, so
            // callers can receive null as well as an empty string.
            return base64Hash;
        } catch (Exception e) {
            return "";
        }
    }
}
