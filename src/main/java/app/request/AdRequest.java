package app.request;

/**
 * One ad to load: the placement it is for and the ad string the ad service handed out.
 */
public class AdRequest {
    private final String placementId;
    private final String adString;

    public AdRequest(String placementId, String adString) {
        this.placementId = placementId;
        this.adString = adString;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdString() {
        return adString;
    }
}
