// Stand-in for Google sign-in. The sign-in service (here, whoever answers the sign-in intent)
// puts the account in the result's extras "id" and "email"; the account is remembered in the
// app's preferences "google_sign_in".
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;
    private static Context app;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        app = activity.getApplicationContext();
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        accounts(app).edit().putString("id", data.getStringExtra("id"))
                .putString("email", data.getStringExtra("email")).commit();
        return new Task<>(getLastSignedInAccount(app), null);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String id = accounts(context).getString("id", null);
        return id == null ? null : new GoogleSignInAccount(id, accounts(context).getString("email", null));
    }

    private static SharedPreferences accounts(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
