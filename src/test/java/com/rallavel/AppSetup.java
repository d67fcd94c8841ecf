package com.rallavel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What each test of the app starts from: the server replacement and the "user" preferences. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppSetup {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences user = app.getSharedPreferences("user", Context.MODE_PRIVATE);

    @Before
    public void startServer() throws Exception {
        Server.start();
    }

    /** Signs a new user in on the server and stores its id, as StartActivity does. */
    String signedIn() throws Exception {
        String id = Server.newUser();
        user.edit().putString("id", id).commit();
        return id;
    }
}
