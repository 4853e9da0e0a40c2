package com.unity3d.scar.adapter.common;

import app.request.AdRequest;

/**
 * Error reported by the GMA adapter.
 */
public class b_2 extends m_2 {
    /**
     * No master adapter description is given, so the parent receives null for it.
     */
    public b_2(c_2 errorCode, Object... params) {
        super(errorCode, null, params);
    }

    public b_2(c_2 errorCode,
               String masterAdapterErrorDescription,
               Object... params) {
        super(errorCode, masterAdapterErrorDescription, params);
    }

    @Override
    public String getDomain() {
        return "GMA";
    }

    /**
     * Error for showing an ad that never loaded. The params are placement, ad string and message,
     * in the same order as the other ad-based factories.
     */
    public static b_2 a(AdRequest ad) {
        String message = String.format("Cannot show ad that is not loaded for placement %s", ad.getPlacementId());
        return new b_2(c_2.AD_NOT_LOADED_ERROR, message, ad.getPlacementId(), ad.getAdString(), message);

    }

    public static b_2 b(String message) {
        return new b_2(c_2.SCAR_UNSUPPORTED, message);
    }

    public static b_2 c(AdRequest ad, String message) {
        return new b_2(c_2.INTERNAL_LOAD_ERROR, message, ad.getPlacementId(), ad.getAdString(), message);
    }

    public static b_2 d(AdRequest ad, String message) {
        return new b_2(c_2.INTERNAL_SHOW_ERROR, message, ad.getPlacementId(), ad.getAdString(), message);
    }

    public static b_2 e(String message) {
        return new b_2(c_2.INTERNAL_SIGNALS_ERROR, message, message);
    }

    /**
     * Used when no ad is stored for the placement. The caller supplies placement and ad string
     * directly.
     */
    public static b_2 f(String placement, String adString, String message) {
        return new b_2(c_2.NO_AD_ERROR, message, placement, adString, message);
    }

    public static b_2 g(AdRequest ad) {
        String message = String.format("Missing queryInfoMetadata for ad %s", ad.getPlacementId());
        return new b_2(c_2.QUERY_NOT_FOUND_ERROR, message, ad.getPlacementId(), ad.getAdString(), message);
    }
}
