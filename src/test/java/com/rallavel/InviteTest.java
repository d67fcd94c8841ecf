/*
 * Robolectric tests of InviteActivity against the server replacement. A code belonging to another
 * registered user is accepted, stored with the returned balance, and opens the main screen. The
 * user's own code is refused and nothing is stored. Skip opens the main screen and stores show =
 * 0.
 */
package com.rallavel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class InviteTest extends AppSetup {

    /**
     * Types the code and clicks submit. The Volley answer arrives later, so callers wait through
     * Server.idleUntil.
     */
    InviteActivity submit(String code) {
        InviteActivity invite = Robolectric.setupActivity(InviteActivity.class);
        ((EditText) invite.findViewById(R.id.code)).setText(code);
        invite.findViewById(R.id.submit).performClick();
        return invite;
    }

    @Test
    public void anotherUsersCodeGivesTheBonusAndOpensTheMainScreen() throws Exception {
        String inviter = Server.newUser();
        signedIn();
        Intent next = Server.idleUntil(shadowOf(submit(inviter))::getNextStartedActivity);
        assertEquals(MainActivityFragment.class.getName(), next.getComponent().getClassName());
        assertEquals(inviter, user.getString("code", null));
        // The test expects the server to answer an accepted invite with a balance of "100".
        assertEquals("100", user.getString("point", null));
    }

    @Test
    public void ownCodeIsRefused() throws Exception {
        // signedIn returns the user's own id, which is submitted here as the invite code.
        submit(signedIn());
        Server.idleUntil(ShadowToast::getTextOfLatestToast);
        assertEquals("Invite code refused!", ShadowToast.getTextOfLatestToast());
        // An empty default means the refused code must not have been stored.
        assertEquals("", user.getString("code", ""));
    }

    @Test
    public void skipOpensTheMainScreenAndIsRemembered() {
        InviteActivity invite = Robolectric.setupActivity(InviteActivity.class);
        invite.findViewById(R.id.skip).performClick();
        assertEquals(MainActivityFragment.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, user.getInt("show", 1));
    }
}
