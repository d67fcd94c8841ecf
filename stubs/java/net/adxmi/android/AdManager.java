// Stand-in for Adxmi's AdManager: keeps the app's keys, as no offer service is here.
package net.adxmi.android;

import android.content.Context;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    public String appId;
    public String appSecret;

    public static AdManager getInstance(Context context) {
        return INSTANCE;
    }

    public void init(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }
}
