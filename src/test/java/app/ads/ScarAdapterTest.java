/*
 * Tests ScarAdapter: once a signal has been fetched for "video", interstitial, rewarded and banner
 * loads each report an error through the constructor's listener, but only after the main looper
 * runs. Showing an id that never loaded reports NO_AD_ERROR.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;

import app.request.AdRequest;

import com.unity3d.scar.adapter.common.GmaAdsError;
import com.unity3d.scar.adapter.common.QueryInfoMetadata;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScarAdapterTest {

    /**
     * Flattens an error to "domain code firstParam"; the expected strings show the first param is
     * the placement name.
     */
    private static String describe(GmaAdsError e) {
        return e.getDomain() + " " + e.getCode() + " " + e.getParams()[0];
    }

    @Test
    public void loadsForTwoPlacementsAreAnsweredNoFillOrMissingQuery() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> errors = new ArrayList<>();
        ScarAdapter adapter = new ScarAdapter(e -> errors.add(describe(e)));
        List<String> signals = new ArrayList<>();
        // Fetching the signal stores query info for "video" only; its callback fires once before
        // this call returns.
        adapter.getScarSignal(context, "video", new QueryInfoMetadata(), signals::add);
        assertEquals(1, signals.size());

        // "video" has its query info, "rewardedVideo" none.
        adapter.loadInterstitialAd(context, new AdRequest("video", "ad-1"), null);
        adapter.loadRewardedAd(context, new AdRequest("rewardedVideo", "ad-2"), null);
        adapter.loadBannerAd(context, new RelativeLayout(context), new AdRequest("video", "ad-3"), 320, 50, null);
        // No error yet: the failures are posted to the main looper, not reported inline.
        assertEquals(0, errors.size());
        // Running the posted work reports errors in call order; the two "video" loads have query
        // info and fail with INTERNAL_LOAD_ERROR.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("GMA INTERNAL_LOAD_ERROR video", "GMA QUERY_NOT_FOUND_ERROR rewardedVideo",
                "GMA INTERNAL_LOAD_ERROR video"), errors);

        // Nothing loaded, so nothing is kept to show.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter.show(activity, "ad-1", "video");
        // Index 3, since the three load errors came first.
        assertEquals("GMA NO_AD_ERROR video", errors.get(3));
    }
}
