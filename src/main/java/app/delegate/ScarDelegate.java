package app.delegate;

import android.content.Context;

import app.query.QueryGenerator;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

/**
 * Collects query info through the ad SDK and keeps each ad unit's in the shared QueryGenerator.
 */
public class ScarDelegate implements ad.c_2 {
    private final QueryGenerator queryGenerator;

    public ScarDelegate(QueryGenerator queryGenerator) {
        this.queryGenerator = queryGenerator;
    }

    @Override
    public void a(Context context, boolean testMode, final ad.b_2 listener) {
        QueryInfo.generate(context, null, new QueryInfoGenerationCallback() {
            @Override
            public void onSuccess(QueryInfo queryInfo) {
                listener.onSignalsCollected(queryInfo.getQuery());
            }
        });
    }

    @Override
    public void b(Context context, final String adUnitId, final zc.d_2 queryInfoMetadata, final ad.b_2 listener) {
        QueryInfo.generate(context, adUnitId, new QueryInfoGenerationCallback() {
            @Override
            public void onSuccess(QueryInfo queryInfo) {
                queryInfoMetadata.a(queryInfo);
                queryGenerator.put(adUnitId, queryInfo);
                listener.onSignalsCollected(queryInfo.getQuery());
            }
        });
    }
}
