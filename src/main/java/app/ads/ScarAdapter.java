/*
 * Loads banner, interstitial and rewarded ads for a placement on top of the common SCAR adapter
 * base. One QueryGenerator is created per adapter and handed to the ScarDelegate installed as
 * signal collector. Each load method asks that generator for the placement's query info and builds
 * the format object on the calling thread, then starts the load on the UI thread. Interstitial and
 * rewarded ads enter the inherited loadedAds map only after their load callback reports success.
 */
package app.ads;

import app.query.QueryGenerator;

import android.content.Context;
import android.widget.RelativeLayout;

import app.formats.BannerAd;
import app.formats.InterstitialAd;
import app.formats.RewardedAd;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.AdsErrorHandler;
import com.unity3d.scar.adapter.common.BannerAdListener;
import com.unity3d.scar.adapter.common.InterstitialAdListener;
import com.unity3d.scar.adapter.common.RewardedAdListener;
import com.unity3d.scar.adapter.common.ScarAdapterBase;
import com.unity3d.scar.adapter.common.ThreadUtils;

import app.delegate.ScarDelegate;

import app.request.AdLoadCallback;
import app.request.AdRequest;

public class ScarAdapter extends ScarAdapterBase {

  /**
   * The same instance is passed to the ScarDelegate in the constructor, so signal collection and
   * every load call use one generator.
   */
  private QueryGenerator queryGenerator = new QueryGenerator();

  public ScarAdapter(AdsErrorHandler listener) {
    super(listener);
    // signalCollector is inherited from ScarAdapterBase and is assigned only after the base
    // constructor has run with the given error handler.
    signalCollector = new ScarDelegate(queryGenerator);
  }

  @Override
  public void loadBannerAd(
      final Context context, final RelativeLayout bannerView, final AdRequest adRequest,
      final int width, final int height, final BannerAdListener listener) {
    // The generator's result is cast to QueryInfo, so any other type fails here with a
    // ClassCastException before anything is scheduled.
    final BannerAd banner = new BannerAd(context, (QueryInfo) queryGenerator.generate(adRequest.getPlacementId()),
                                         bannerView, adRequest, width, height, errorHandler,
                                         listener);
    // Ads are built on the calling thread; only the load call runs inside the Runnable passed to
    // ThreadUtils.runOnUiThread.
    ThreadUtils.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Banners load with no callback, so unlike interstitial and rewarded ads they are never
        // put into loadedAds.
        banner.load(null);
      }
    });
  }

  @Override
  public void loadInterstitialAd(final Context context, final AdRequest adRequest,
                final InterstitialAdListener listener) {
    final InterstitialAd interstitialAd = new InterstitialAd(context, (QueryInfo)queryGenerator.generate(adRequest.getPlacementId()), adRequest,
                                                             errorHandler, listener);
    ThreadUtils.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        interstitialAd.load(new AdLoadCallback() {
          @Override
          public void onAdLoaded() {
            // Keyed by placement id, so a later successful load for the same placement replaces
            // the earlier ad in the map.
            ScarAdapter.this.loadedAds.put(adRequest.getPlacementId(), interstitialAd);
          }
        });
      }
    });
  }

  @Override
  public void loadRewardedAd(final Context context, final AdRequest adRequest,
                final RewardedAdListener listener) {
    final RewardedAd rewardedAd = new RewardedAd(context, (QueryInfo)queryGenerator.generate(adRequest.getPlacementId()), adRequest,
                                                 errorHandler, listener);
    ThreadUtils.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        rewardedAd.load(new AdLoadCallback() {
          @Override
          public void onAdLoaded() {
            // Rewarded ads share this map and key with interstitials, so the last ad loaded for a
            // placement id wins, whatever its format.
            ScarAdapter.this.loadedAds.put(adRequest.getPlacementId(), rewardedAd);
          }
        });
      }
    });
  }
}
