// Stand-in for the Amazic ads SDK's ad callback (no ad service here): the SDK calls onNextAction when the
// app may move on.
package com.amazic.ads.callback;

public class AdCallback {
    public void onNextAction() {
    }
}
