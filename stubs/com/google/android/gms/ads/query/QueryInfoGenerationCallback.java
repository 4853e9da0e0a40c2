// Stands for the Google Mobile Ads SDK's QueryInfoGenerationCallback: receives generated query info.
package com.google.android.gms.ads.query;

public abstract class QueryInfoGenerationCallback {
    public abstract void onSuccess(QueryInfo queryInfo);
}
