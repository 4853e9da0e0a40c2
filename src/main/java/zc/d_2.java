package zc;

import com.google.android.gms.ads.query.QueryInfo;

/**
 * The query info collected for one ad unit.
 */
public class d_2 {
    private QueryInfo queryInfo;

    public void a(QueryInfo queryInfo) {
        this.queryInfo = queryInfo;
    }
}
