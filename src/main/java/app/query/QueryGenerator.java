package app.query;

import com.google.android.gms.ads.query.QueryInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the query info collected for each placement.
 */
public class QueryGenerator {
    private final Map<String, QueryInfo> queries = new ConcurrentHashMap<>();

    public void put(String placementId, QueryInfo queryInfo) {
        queries.put(placementId, queryInfo);
    }

    /**
     * The query info collected for the placement, or null.
     */
    public Object generate(String placementId) {
        return queries.get(placementId);
    }
}
