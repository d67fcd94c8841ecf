// Stand-in for Persona.ly's offer wall SDK: keeps the key, the user id and that the offers were
// asked for, and shows nothing, as no offer service is here.
package ly.persona.sdk;

import android.app.Activity;

public class PersonaSdk {
    public static String appKey;
    public static String userId;
    public static boolean offersShown;

    public static void init(Activity activity, String key, String user) {
        appKey = key;
        userId = user;
    }

    public static void showOffers() {
        offersShown = true;
    }
}
