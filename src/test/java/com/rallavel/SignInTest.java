/*
 * Drives StartActivity's sign-in under Robolectric; `app` and `user` come from AppSetup. The
 * signIn helper clicks the sign-in button and answers the sign-in intent with "id" and "email"
 * extras. The GoogleSignIn stub turns those extras into an account, or turns missing data into a
 * cancellation. The helper then returns whatever StartActivity starts next, and each test reads
 * the outcome from that intent and from the `user` preferences.
 */
package com.rallavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.UUID;

public class SignInTest extends AppSetup {

    @Before
    public void grant() {
        // Runs before each test, so every StartActivity built here already holds READ_PHONE_STATE.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Starts StartActivity and answers its sign-in request with the account, or cancels. */
    static Intent signIn(String gid) throws Exception {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        View button = start.findViewById(R.id.sign_in_button);
        Server.idleUntil(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        ShadowActivity shadow = shadowOf(start);
        // No data is how a cancel is sent, and the GoogleSignIn stub turns it into error 12501; ""
        // still carries an id extra, so it reaches the server as an account.
        Intent result = gid == null ? null : new Intent().putExtra("id", gid).putExtra("email", gid + "@example.com");
        // The first getNextStartedActivity takes the sign-in intent off the queue, so the last one
        // sees only what StartActivity starts afterwards.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, result);
        if (gid == null) {
            assertEquals(View.VISIBLE, button.getVisibility());
            return null;
        }
        Server.idleUntil(start::isFinishing);
        return shadow.getNextStartedActivity();
    }

    @Test
    public void firstSignInRegistersAndAsksForTheInviteCode() throws Exception {
        Intent next = signIn(UUID.randomUUID().toString());
        assertEquals(InviteActivity.class.getName(), next.getComponent().getClassName());
        // The stored id is digits only, so it is not the UUID handed to sign-in.
        assertTrue(user.getString("id", "").matches("\\d+"));
        assertEquals("0", user.getString("point", null));
    }

    @Test
    public void signInWithAStoredCodeOpensTheMainScreen() throws Exception {
        user.edit().putString("code", "1000").commit();
        Intent next = signIn(UUID.randomUUID().toString());
        assertEquals(MainActivityFragment.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cancelledSignInShowsTheButtonAgain() throws Exception {
        signIn(null);
    }

    @Test
    public void aSignInThatTheServerRejectsClosesTheAppWithoutEnteringIt() throws Exception {
        assertEquals(null, signIn(""));
        assertEquals(null, user.getString("id", null));
    }

    @Test
    public void anInterruptedPermissionRequestClosesTheApp() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        start.onRequestPermissionsResult(101, new String[0], new int[0]);
        assertTrue(start.isFinishing());
    }

    @Test
    public void installReferrerStoresTheCode() {
        new ref().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "referrercode=1234"));
        assertEquals("1234", user.getString("code", null));
    }
}
