/*
 * Checks four things: AdSdk.initialize returns the shared instance, the InneractiveAdManager
 * settings follow its arguments, AdSdk.getVersion matches InneractiveAdManager.getVersion, and a
 * rewarded load reports NO_FILL to its listener.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.util.Log;

import com.fyber.inneractive.sdk.config.IAConfigManager;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.util.IAlog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    @Test
    public void initializeSetsUpTheExchangeAndALoadAnswersWithAnAdError() {
        assertSame(AdSdk.instance, AdSdk.initialize(RuntimeEnvironment.getApplication(), "app-id", "unity", true));
        // The third initialize argument is expected in IAConfigManager.K.v. The last flag decides
        // IAlog.a: Log.VERBOSE for true, and Log.WARN after the call is repeated with false.
        assertEquals("unity", IAConfigManager.K.v);
        assertEquals(Log.VERBOSE, IAlog.a);
        AdSdk.initialize(RuntimeEnvironment.getApplication(), "app-id", "unity", false);
        assertEquals(Log.WARN, IAlog.a);
        assertEquals(InneractiveAdManager.getVersion(), AdSdk.getVersion());

        List<AdError> errors = new ArrayList<>();
        // No looper idle follows this call, so the failure must reach the listener before
        // loadRewarded returns, and exactly one NO_FILL is expected.
        AdSdk.instance.loadRewarded("unit", null, null, new RewardedLoadListener() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
            }

            @Override
            public void onAdFailed(AdError error) {
                errors.add(error);
            }
        });
        assertEquals(List.of(AdError.NO_FILL), errors);
    }
}
