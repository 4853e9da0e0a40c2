package com.unity3d.scar.adapter.common;

import com.google.android.gms.ads.query.QueryInfo;

/**
 * The query info collected for one ad unit.
 */
public class QueryInfoMetadata {
    private QueryInfo queryInfo;

    public void setQueryInfo(QueryInfo queryInfo) {
        this.queryInfo = queryInfo;
    }
}
