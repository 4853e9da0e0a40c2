// Stand-in for the Amazic ads SDK's ads-API callback (no ad service here): onReady is called once the API is set up.
package com.amazic.ads.callback;

public class ApiCallBack {
    public void onReady() {
    }
}
