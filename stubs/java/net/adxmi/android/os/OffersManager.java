// Stand-in for Adxmi's offer wall: keeps whether the app is launched and how often the wall was
// asked for, and shows nothing, as no offer service is here.
package net.adxmi.android.os;

import android.content.Context;

public class OffersManager {
    private static final OffersManager INSTANCE = new OffersManager();
    public boolean launched;
    public int wallsShown;

    public static OffersManager getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppLaunch() {
        launched = true;
    }

    public void showOffersWall() {
        wallsShown++;
    }

    public void onAppExit() {
        launched = false;
    }
}
