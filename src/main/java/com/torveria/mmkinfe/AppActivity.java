/*
 * Launch screen that waits for App's advertising-ID lookup before moving on. It checks every 200
 * ms, gives up after 10 checks (about 2 s) and continues anyway, then starts the next screen and
 * finishes itself.
 */
package com.torveria.mmkinfe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import ads2.UnityAdsBridge;
import codec.StringDecoder;

public class AppActivity extends Activity {
    private final Handler handler = new Handler();

    private int pollCount = 0;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!App.isfetchedIDFA) {
                pollCount++;
                // Example: if the ID never arrives, the tenth miss, about 2 s in, launches without
                // it.
                if (pollCount >= 10) {
                    launchNextScreen();
                    return;
                }
                handler.postDelayed(runnable, 200);
                return;
            }
            launchNextScreen();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityAdsBridge.getInstance().isBillingTestPackName(this);
        if (App.isfetchedIDFA) {
            launchNextScreen();
            return;
        }
        handler.postDelayed(runnable, 200);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending check, so a destroyed activity cannot start the next screen.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    private void launchNextScreen() {
        // In a test environment, an implicit intent with a decoded action is limited to this app's
        // own package. Otherwise UnityPlayerActivity starts. finish() then removes this screen
        // from the back stack.
        Intent intent = DeviceUtils.isTestEnvironment() ? new Intent(StringDecoder.decode(new byte[]{}, "")).setPackage(getPackageName())
                : new Intent(this, UnityPlayerActivity.class);
        startActivity(intent);
        finish();
    }

}
