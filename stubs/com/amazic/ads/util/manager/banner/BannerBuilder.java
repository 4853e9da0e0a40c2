// Stand-in for the Amazic ads SDK's banner settings (no ad service here).
package com.amazic.ads.util.manager.banner;

public class BannerBuilder {
    public BannerBuilder isIdApi() {
        return this;
    }
}
