/*
 * Produces ad query signals through QueryInfo.generate. collectSignals generates one with no ad
 * unit and only hands its query string to the listener. collectSignal generates one for the given
 * ad unit, attaches it to the metadata and stores it in the shared QueryGenerator under that unit,
 * then reports the query string.
 */
package app.delegate;

import android.content.Context;

import app.query.QueryGenerator;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;
import com.unity3d.scar.adapter.common.QueryInfoMetadata;
import com.unity3d.scar.adapter.common.SignalCollectionListener;
import com.unity3d.scar.adapter.common.SignalCollector;

/**
 * Collects query info through the ad SDK and keeps each ad unit's in the shared QueryGenerator.
 */
public class ScarDelegate implements SignalCollector {
    private final QueryGenerator queryGenerator;

    public ScarDelegate(QueryGenerator queryGenerator) {
        this.queryGenerator = queryGenerator;
    }

    @Override
    public void collectSignals(Context context, boolean testMode, final SignalCollectionListener listener) {
        QueryInfo.generate(context, null, new QueryInfoGenerationCallback() {
            @Override
            public void onSuccess(QueryInfo queryInfo) {
                listener.onSignalsCollected(queryInfo.getQuery());
            }
        });
    }

    @Override
    public void collectSignal(Context context, final String adUnitId, final QueryInfoMetadata queryInfoMetadata, final SignalCollectionListener listener) {
        QueryInfo.generate(context, adUnitId, new QueryInfoGenerationCallback() {
            @Override
            public void onSuccess(QueryInfo queryInfo) {
                queryInfoMetadata.setQueryInfo(queryInfo);
                // Stored so that a later QueryGenerator.generate with this placement id returns
                // this info; a repeat for the same unit replaces the earlier one.
                queryGenerator.put(adUnitId, queryInfo);
                listener.onSignalsCollected(queryInfo.getQuery());
            }
        });
    }
}
