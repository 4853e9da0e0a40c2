// Stand-in for the Amazic ads SDK's interstitial callback (no ad service here).
package com.amazic.ads.callback;

public class InterCallback {
    public void onNextAction() {
    }
}
