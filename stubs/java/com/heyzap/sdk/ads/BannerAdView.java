// Stand-in for Heyzap's banner: a view that shows nothing, as no ad service is here.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.view.View;

public class BannerAdView extends View {
    public BannerAdView(Activity activity) {
        super(activity);
    }

    public void load() {
    }
}
