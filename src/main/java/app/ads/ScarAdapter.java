package app.ads;

import app.query.QueryGenerator;

import android.content.Context;
import android.widget.RelativeLayout;

import app.formats.BannerAd;
import app.formats.InterstitialAd;
import app.formats.RewardedAd;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.k_2;
import com.unity3d.scar.adapter.common.l_2;

import app.delegate.ScarDelegate;

import app.request.AdLoadCallback;
import app.request.AdRequest;

public class ScarAdapter extends k_2 {

  private QueryGenerator queryGenerator = new QueryGenerator();

  public ScarAdapter(d_2 listener) {
    super(listener);
    // The delegate and every ad load here share one QueryGenerator.
    a = new ScarDelegate(queryGenerator);
  }

  @Override
  public void c(
      final Context context, final RelativeLayout bannerView, final AdRequest adRequest,
      final int width, final int height, final g_2 listener) {
    // The generated query is cast to QueryInfo; any other type throws ClassCastException here,
    // before loading is scheduled.
    final BannerAd banner = new BannerAd(context, (QueryInfo) queryGenerator.generate(adRequest.getPlacementId()),
                                         bannerView, adRequest, width, height, d,
                                         listener);
    // Ads are built on the calling thread; only the load call runs inside the Runnable passed to
    // l_2.a.
    l_2.a(new Runnable() {
      @Override
      public void run() {
        // Banners load with no callback, so unlike interstitial and rewarded ads they are never
        // put into b.
        banner.load(null);
      }
    });
  }

  @Override
  public void d(final Context context, final AdRequest adRequest,
                final i_2 listener) {
    final InterstitialAd interstitialAd = new InterstitialAd(context, (QueryInfo)queryGenerator.generate(adRequest.getPlacementId()), adRequest,
                                                             d, listener);
    l_2.a(new Runnable() {
      @Override
      public void run() {
        interstitialAd.load(new AdLoadCallback() {
          @Override
          public void onAdLoaded() {
            // Stored under the placement id only after the load reports success.
            ScarAdapter.this.b.put(adRequest.getPlacementId(), interstitialAd);
          }
        });
      }
    });
  }

  @Override
  public void f(final Context context, final AdRequest adRequest,
                final h_2 listener) {
    final RewardedAd rewardedAd = new RewardedAd(context, (QueryInfo)queryGenerator.generate(adRequest.getPlacementId()), adRequest,
                                                 d, listener);
    l_2.a(new Runnable() {
      @Override
      public void run() {
        rewardedAd.load(new AdLoadCallback() {
          @Override
          public void onAdLoaded() {
            // Stored under the placement id only after the load reports success.
            ScarAdapter.this.b.put(adRequest.getPlacementId(), rewardedAd);
          }
        });
      }
    });
  }
}
