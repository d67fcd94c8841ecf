package com.rallavel;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

    // Google project id
    static final String SENDER_ID = "000000000000"; 

    /**
     * Tag used on log messages.
     */
    static final String TAG = "AndroidHive GCM";

    static final String DISPLAY_MESSAGE_ACTION =
            "com.rallavel.DISPLAY_MESSAGE";

    static final String EXTRA_MESSAGE = "message";

    static final String SERVER_URL = "";

    /**
     * Notifies UI to display a message.
     * 
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // Receivers must filter on DISPLAY_MESSAGE_ACTION and read the text under EXTRA_MESSAGE;
        // any Context works, since only sendBroadcast is used.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
