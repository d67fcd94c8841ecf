/*
 * Saves an install referrer code: when the "referrer" extra contains "referrercode", the second
 * piece of a split on "=" is stored as the "code" preference, so "referrercode=42" stores "42".
 */
package com.rallavel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ref extends BroadcastReceiver {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    public void onReceive(Context context, Intent intent) {
        pref = context.getSharedPreferences("user",Context.MODE_PRIVATE);
        editor = pref.edit();
        String refer = intent.getStringExtra("referrer");
        if (!refer.equals("") && refer.contains("referrercode")) {
            String[] s = refer.split("=");
            editor.putString("code", s[1]);
            editor.commit();
        }
    }
}
