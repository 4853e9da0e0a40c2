// Stands for the Google Mobile Ads SDK's QueryInfo (play-services-ads, not on Maven Central): the signals
// an ad request for one ad unit carries. Without the SDK the query holds just the ad unit it was made for.
package com.google.android.gms.ads.query;

import android.content.Context;

public class QueryInfo {
    private final String query;

    private QueryInfo(String query) {
        this.query = query;
    }

    public static void generate(Context context, String adUnitId, QueryInfoGenerationCallback callback) {
        callback.onSuccess(new QueryInfo(adUnitId == null ? "" : adUnitId));
    }

    public String getQuery() {
        return query;
    }
}
