/*
 * Static helpers whose only shared state is a lazily created SharedPreferences handle. The put and
 * get pairs store and read typed values in one private preferences file. Puts are skipped on a
 * null context and otherwise commit synchronously. Gets fall back to the caller's default when the
 * context is null or the stored value has another type. The rest covers system property and
 * network interface checks, reflection on named classes, launching other apps, manifest metadata,
 * blocking HTTP calls with five-second timeouts, a percentage sample roll, JSON-to-map parsing,
 * and a deflate-plus-Base64 round trip. None of these helpers switches threads, so the HTTP
 * helpers must be called off the main thread.
 */
package util;

import app.analytics.DebugLog;

import codec.StringDecoder;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because every put uses commit, which writes to disk before
 * returning, instead of apply, which queues the write.
 */
@SuppressLint("ApplySharedPref")
public class AppUtils {
    /**
     * Set on the first getPrefs call and reused afterwards, so the context passed first decides
     * the file for the life of the process.
     */
    private static SharedPreferences prefs = null;

    private static final String defaultValue = StringDecoder.decode(new byte[] {},"");
    public static final String secondaryValue = StringDecoder.decode(new byte[] {},"");
    private static String TAG = StringDecoder.decode(new byte[] {},"");

    /**
     * Synchronized so two threads cannot both see null and open the file twice. The file name is
     * the context's package name plus a fixed suffix.
     */
    private synchronized static SharedPreferences getPrefs(Context context)  {
        if (prefs == null)
            prefs = context.getSharedPreferences(context.getPackageName() + StringDecoder.decode(new byte[] {},"")
                    , Context.MODE_PRIVATE);

        return prefs;
    }

    /**
     * All five puts follow the same pattern: a null context is ignored, commit blocks until the
     * write finishes, and its success result is discarded.
     */
    public static void putInt(Context ctx, String key, int intValue) {
        if (ctx == null) return;
        getPrefs(ctx).edit().putInt(key, intValue).commit();
    }

    public static void putFloat(Context ctx, String key, float floatValue) {
        if (ctx == null) return;
        getPrefs(ctx).edit().putFloat(key, floatValue).commit();
    }

    public static void putLong(Context ctx, String key, long longValue) {
        if (ctx == null) return;
        getPrefs(ctx).edit().putLong(key, longValue).commit();
    }

    public static void putString(Context ctx, String key, String stringValue) {
        if (ctx == null) return;
        getPrefs(ctx).edit().putString(key, stringValue).commit();
    }

    public static void putBoolean(Context ctx, String key, boolean boolValue) {
        if (ctx == null) return;
        getPrefs(ctx).edit().putBoolean(key, boolValue).commit();
    }

    /**
     * The getters read through storedValue instead of the typed SharedPreferences getter, so a
     * value stored under another type yields the default instead of throwing ClassCastException.
     */
    public static int getInt(Context ctx, String key, int intDefault) {
        if (ctx == null) return intDefault;
        return storedValue(getPrefs(ctx), key, Integer.class, intDefault);
    }

    public static float getFloat(Context ctx, String key, float floatDefault) {
        if (ctx == null) return floatDefault;
        return storedValue(getPrefs(ctx), key, Float.class, floatDefault);
    }

    public static long getLong(Context ctx, String key, long longDefault) {
        if (ctx == null) return longDefault;
        return storedValue(getPrefs(ctx), key, Long.class, longDefault);
    }

    public static String getString(Context ctx, String key, String stringDefault) {
        if (ctx == null) return stringDefault;
        return storedValue(getPrefs(ctx), key, String.class, stringDefault);
    }

    /**
     * The default is boxed, so null may be passed in and returned.
     */
    public static Boolean getBoolean(Context ctx, String key, Boolean boolDefault) {
        if (ctx == null) return boolDefault;
        return storedValue(getPrefs(ctx), key, Boolean.class, boolDefault);
    }

    // Every hidden key is "", so values of all types share one slot: a read of another type gets its default.
    public static <T> T storedValue(SharedPreferences preferences, String key, Class<T> type, T defValue) {
        // A missing key gives null, which fails isInstance, so the default comes back. For
        // example, a key holding Integer 5 read with Long.class returns defValue, because an
        // Integer is not a Long.
        Object value = preferences.getAll().get(key);
        return type.isInstance(value) ? type.cast(value) : defValue;
    }

    public static int dpToPx(Context context, int dp) {
        // The result is rounded to the nearest pixel: 10 dp at density 2.625 is 26.25, which gives
        // 26.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }


    public static String collapseWhitespace(String s) {
        // Null or empty input returns "" rather than null. Otherwise each match of the regex from
        // StringDecoder becomes one space, and the ends are trimmed.
        if (TextUtils.isEmpty(s)) return "";
        return s.replaceAll(StringDecoder.decode(new byte[] {},""), " ").trim();
    }

    /**
     * Returns true when any of four system properties is set, whatever its value; no network
     * access is attempted.
     */
    public static boolean isProxy() {

        Properties props = System.getProperties();
        String firstProperty = props.getProperty(StringDecoder.decode(new byte[] {},""));
        String secondProperty = props.getProperty(StringDecoder.decode(new byte[] {},""));
        String thirdProperty = props.getProperty(StringDecoder.decode(new byte[] {},""));
        String fourthProperty = props.getProperty(StringDecoder.decode(new byte[] {},""));

        if (firstProperty != null ||
                secondProperty != null ||
                thirdProperty != null ||
                fourthProperty != null) {
            return true;
        }
        return false;
    }

    public static boolean hasMatchingNetworkInterface() {
        List<NetworkInterface> interfaces;
        // The method returns on the first interface whose name passes any of three tests: two
        // substring checks and one exact match. A SocketException is logged and treated as no
        // match, giving false.
        try {
            interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                String name = intf.getName();
                // A null name becomes empty so that contains and equals cannot throw.
                if (name == null) name = "";
                if (name.contains(StringDecoder.decode(new byte[] {},""))
                        || name.equals(StringDecoder.decode(new byte[] {},""))
                        || name.contains(StringDecoder.decode(new byte[] {},""))) {
                    return true;
                }
            }
        } catch (SocketException ex) {
            Log.e(StringDecoder.decode(new byte[] {},""), StringDecoder.decode(new byte[] {} ,""));
        }
        return false;
    }

    /**
     * Each reflective step has its own try block, so a failure in the first still lets the second
     * run. Failures are printed and never thrown to the caller.
     */
    public static void forceFlagOverride()
    {
        try {
            Class<?> targetClass = Class.forName(StringDecoder.decode(new byte[] {},
            ""));
            Constructor<?> constructor = targetClass.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // A static no-argument method on the class is called to obtain an object, and a named
        // boolean field on that object is then set to true. setAccessible lets both calls reach
        // non-public members.
        try {
            Class<?> holderClass = Class.forName(StringDecoder.decode(new byte[] {},
            ""));
            Method instanceMethod = holderClass.getDeclaredMethod(StringDecoder.decode(new byte[] {},
                    ""));
            instanceMethod.setAccessible(true);
            Object instance = instanceMethod.invoke(null);
            Field flagField = holderClass.getDeclaredField(StringDecoder.decode(new byte[] {},
                    ""));
            flagField.setAccessible(true);
            flagField.setBoolean(instance, true);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Starts the package's launcher intent. For one specific package, the component is replaced
     * with a fixed activity before starting. If there is no launcher intent, a short toast is
     * shown. Any exception, such as a missing activity, shows a different toast instead of
     * propagating.
     */
    public static void launchApp(Context context, String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                if(packageName.equals(StringDecoder.decode(new byte[] {},""))) {
                    intent.setComponent(new ComponentName(StringDecoder.decode(
                            new byte[] {},"")
                            ,StringDecoder.decode(
                            new byte[] {},"")));
                }
                context.startActivity(intent);
            } else {
                Toast.makeText(context, StringDecoder.decode(
                        new byte[] {96, 89, 88, 69, 70, 85, 68, 65, 17, 82, 9, 81, 71, 17, 95, 89,
                                18, 20, 81, 73, 88, 69, 18},""), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, StringDecoder.decode(
                    new byte[] {},""), Toast.LENGTH_SHORT).show(); }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // Installed here means the package has a launcher intent, so installed apps without a
            // launcher activity report false.
            return (intent != null);
        } catch (Exception ignored) {}
        return false;
    }

    public static String getMetaData(Context ctx, String key){
        try {
            PackageManager packageManager = ctx.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // If the manifest declares no meta-data, metaData is null; the resulting exception is
            // caught and "" is returned, as for a failed package lookup. If meta-data exists but
            // lacks the key, the result is null, not "".
            return applicationInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int currentTimeSeconds() {
        // Truncates to whole seconds. The int cast is correct only while epoch seconds stay at or
        // below Integer.MAX_VALUE.
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /**
     * Blocking GET with 5-second connect and read timeouts. Any non-200 status or IOException
     * returns null. Lines are joined without separators, so newlines in the body are lost.
     */
    public static String getRequest(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder total = new StringBuilder();
            for (String line; (line = bufferedReader.readLine()) != null; ) {
                total.append(line);
            }
            return total.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    public static String getNetworkName(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service or no active network gives "" instead of null; otherwise the result is
        // the type name, such as WIFI or MOBILE.
        return info == null ? "" : info.getTypeName();
    }

    /**
     * The body is written with the default charset, which is UTF-8 on Android, before the status
     * is read. Only a 200 returns the body, with lines joined and newlines dropped. Any other
     * status is logged with the URL and returns null, as does any IOException. setUseCaches(false)
     * stops the response from being served from cache.
     */
    public static String postRequest(String SERVER_URL, String postBody) {
        HttpURLConnection conn = null;
        try {
            URL serverUrl = new URL(SERVER_URL);
            conn = (HttpURLConnection) serverUrl.openConnection();
            conn.setRequestMethod(StringDecoder.decode(
                    new byte[] {},""));
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            OutputStream os = conn.getOutputStream();
            os.write(postBody.getBytes());
            os.flush();
            int responseCode=conn.getResponseCode();
            DebugLog.verbose(StringDecoder.decode(new byte[] {},""), StringDecoder.decode(
                    new byte[] {},"") + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder total = new StringBuilder();
                for (String line; (line = bufferedReader.readLine()) != null; ) {
                    total.append(line);
                }
                return total.toString();
            } else {
                DebugLog.verbose(StringDecoder.decode(new byte[] {
                                },""), StringDecoder.decode(
                        new byte[] {
                                        },"") + responseCode + StringDecoder.decode(
                        new byte[] {},"") + SERVER_URL);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }


    /**
     * sampleRate is a percentage. A rate of 100 or more always passes, and 0 or less never does.
     * Otherwise a roll in [0, 100) passes when it does not exceed the rate; for example, a rate of
     * 25 passes rolls from 0 to 25, about a quarter of calls.
     */
    public static boolean passesSampleRate(double sampleRate) {
        if (sampleRate >= 100) {
            Log.v(TAG, StringDecoder.decode(
                    new byte[] {},""));
            return true;
        }
        if (sampleRate <= 0) {
            Log.v(TAG, StringDecoder.decode(
                    new byte[] {},""));
            return false;
        }

        double randomRoll = Math.random() * 100;
        Log.v(TAG, StringDecoder.decode(
                new byte[] {},"") + sampleRate + StringDecoder.decode(
                new byte[] {},"") + randomRoll);
        return sampleRate >= randomRoll;
    }

    /**
     * Empty input or invalid JSON gives null, not an empty map. Entries with empty keys are
     * skipped. getString turns non-string values into text, so {"a":1} maps a to "1", and nested
     * objects become their JSON text.
     */
    public static Map<String, String> parseJsonToMap(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);

            Map<String, String> stringMap = new HashMap<>();
            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = jsonObject.has(key) ? jsonObject.getString(key) : "";
                stringMap.put(key, value);
            }
            return stringMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deflates the text's bytes in zlib format and Base64-encodes the result. From API 26,
     * java.util.Base64 produces output without line breaks. Older levels use android.util.Base64
     * DEFAULT, which wraps lines every 76 characters. An IOException gives null, but a null source
     * throws NullPointerException, because only IOException is caught.
     */
    public static String compressToBase64(String source) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DeflaterOutputStream defStream = new DeflaterOutputStream(bos);

        try {
            // finish() flushes the remaining compressed data before the buffer is read
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                defStream.write(source.getBytes(StandardCharsets.UTF_8));
                defStream.finish();
                return new String(Base64.getEncoder().encode(bos.toByteArray()), StandardCharsets.UTF_8);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                defStream.write(source.getBytes(StandardCharsets.UTF_8));
                defStream.finish();
                return new String(android.util.Base64.encode(bos.toByteArray(), android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
            } else {
                // Below KITKAT the default charset is used, because StandardCharsets is only
                // available from API 19.
                defStream.write(source.getBytes());
                defStream.finish();
                return new String(android.util.Base64.encode(bos.toByteArray(), android.util.Base64.DEFAULT));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                defStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reverses compressToBase64: it Base64-decodes the input, inflates it into bos, and returns
     * the text. From API 26 the basic java.util decoder rejects line breaks, so input there must
     * be unwrapped Base64, while android.util.Base64 on older levels ignores them. Any exception,
     * including null input, bad Base64 or a corrupt stream, gives null.
     */
    public static String decompressFromBase64(String compressed) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InflaterOutputStream infStream = new InflaterOutputStream(bos);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                infStream.write(Base64.getDecoder().decode(compressed.getBytes(StandardCharsets.UTF_8)));
                return new String(bos.toByteArray(), StandardCharsets.UTF_8);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                infStream.write(android.util.Base64.decode(compressed.getBytes(StandardCharsets.UTF_8), android.util.Base64.DEFAULT));
                return new String(bos.toByteArray(), StandardCharsets.UTF_8);
            } else {
                infStream.write(android.util.Base64.decode(compressed.getBytes(), android.util.Base64.DEFAULT));
                return new String(bos.toByteArray());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                infStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
