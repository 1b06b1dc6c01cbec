/*
 * Static slots shared by billing code; BillingManager reports to callback only when it is
 * non-null.
 */
package billing;

import android.app.Activity;

public class GlobalState {
    public static Activity currentActivity;
    public static BillingListener2 callback;
    public static String uid;
}
