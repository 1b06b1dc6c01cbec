/*
 * Keeps one shared gaid string: getGaid returns it only when the "gaid" check passes, loading it
 * from storage when the cache is empty, while saveGaid stores non-empty values and setGaid
 * replaces the cache directly.
 */
package app.gaid;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.c_2;
import com.bytedance.sdk.openadsdk.core.o_2;
import com.bytedance.sdk.openadsdk.multipro.d.a_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GaidManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile GaidManager sInstance;

    private String gaid = "";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private GaidManager() {

    }

    public static GaidManager getInstance() {
        if (sInstance == null) {
            synchronized (GaidManager.class) {
                if (sInstance == null) {
                    sInstance = new GaidManager();
                }
            }
        }
        return sInstance;
    }

    public String getGaid() {
        o_2 flagUtils = o_2.h();
        if (flagUtils.o("gaid")) {
            if (!TextUtils.isEmpty(gaid)) {
                return gaid;
            }
            // An empty cache means the value is read again on each call until a non-empty value
            // arrives.
            gaid = c_2.a(o_2.a()).b("gaid", "");
            return gaid;
        }
        return "";
    }

    public static void saveGaid(String gaid) {
        // Empty or null values are dropped, so earlier stored values survive.
        if (!TextUtils.isEmpty(gaid)) {
            a_2.a("name_gaid", "gaid", gaid);
        }
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }
}
