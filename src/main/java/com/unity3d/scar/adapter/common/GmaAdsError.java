/*
 * Builds the adapter's errors in the "GMA" domain, each factory choosing a ScarErrorCode and a
 * message. Factories that take an AdRequest, or a placement and ad string, pass as params the
 * placement id, then the ad string, then the message, so the message is both the description and
 * the last param. Signal errors carry only the message, and scarUnsupported carries no params.
 */
package com.unity3d.scar.adapter.common;

import app.request.AdRequest;

/**
 * Error reported by the GMA adapter.
 */
public class GmaAdsError extends AdapterError {
    /**
     * The description stays null, so only the code and params describe this error.
     */
    public GmaAdsError(ScarErrorCode errorCode, Object... params) {
        super(errorCode, null, params);
    }

    public GmaAdsError(ScarErrorCode errorCode,
               String masterAdapterErrorDescription,
               Object... params) {
        super(errorCode, masterAdapterErrorDescription, params);
    }

    @Override
    public String getDomain() {
        return "GMA";
    }

    /**
     * Placement "p1" gives "Cannot show ad that is not loaded for placement p1" as the description
     * and as the third param.
     */
    public static GmaAdsError adNotLoadedError(AdRequest ad) {
        String message = String.format("Cannot show ad that is not loaded for placement %s", ad.getPlacementId());
        return new GmaAdsError(ScarErrorCode.AD_NOT_LOADED_ERROR, message, ad.getPlacementId(), ad.getAdString(), message);

    }

    public static GmaAdsError scarUnsupported(String message) {
        return new GmaAdsError(ScarErrorCode.SCAR_UNSUPPORTED, message);
    }

    public static GmaAdsError internalLoadError(AdRequest ad, String message) {
        return new GmaAdsError(ScarErrorCode.INTERNAL_LOAD_ERROR, message, ad.getPlacementId(), ad.getAdString(), message);
    }

    public static GmaAdsError internalShowError(AdRequest ad, String message) {
        return new GmaAdsError(ScarErrorCode.INTERNAL_SHOW_ERROR, message, ad.getPlacementId(), ad.getAdString(), message);
    }

    /**
     * No ad is involved, so params hold the message alone.
     */
    public static GmaAdsError internalSignalsError(String message) {
        return new GmaAdsError(ScarErrorCode.INTERNAL_SIGNALS_ERROR, message, message);
    }

    public static GmaAdsError noAdError(String placement, String adString, String message) {
        return new GmaAdsError(ScarErrorCode.NO_AD_ERROR, message, placement, adString, message);
    }

    public static GmaAdsError queryNotFoundError(AdRequest ad) {
        String message = String.format("Missing queryInfoMetadata for ad %s", ad.getPlacementId());
        return new GmaAdsError(ScarErrorCode.QUERY_NOT_FOUND_ERROR, message, ad.getPlacementId(), ad.getAdString(), message);
    }
}
