/*
 * Exercises WithActivity, the withdrawal screen, against the server. open signs a user in, sets a
 * balance and a PayPal account, and keeps the activity in `with` for balanceShown and request.
 * request returns the refusal toast, or null when the screen asks for confirmation instead. In
 * that case a test presses the dialog's positive button and waits for the server's answer.
 */
package com.rallavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WithdrawTest extends AppSetup {
    /**
     * Set by open or directly by a test; balanceShown and request need it set first.
     */
    WithActivity with;

    /** WithActivity for a signed-in user with that balance on the server and stored, as sign-in stores it. */
    WithActivity open(int points) throws Exception {
        String id = signedIn();
        Server.get("/postback?id=" + id + "&points=" + points + "&name=Offer");
        // A stored account keeps the add-email alert away; without one, as in the missing-account
        // test, WithActivity opens with that alert.
        user.edit().putString("point", String.valueOf(points)).putString("paypal", "me@example.com").commit();
        with = Robolectric.setupActivity(WithActivity.class);
        return with;
    }

    String balanceShown() {
        RoboMenu menu = new RoboMenu(with);
        // Both callbacks run, as when the menu is shown, so the title holds whatever either of
        // them sets.
        with.onCreateOptionsMenu(menu);
        with.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.point).getTitle().toString();
    }

    /** Chooses the payment and the amount, enters the account and asks for the withdrawal. */
    String request(int payment, String account, int amountPosition) {
        with.findViewById(payment).performClick();
        ((EditText) with.findViewById(R.id.ePaymentAccount)).setText(account);
        ((Spinner) with.findViewById(R.id.eAmount)).setSelection(amountPosition);
        // Spinner selection is delivered by a posted callback, so the looper is idled before the
        // request reads the amount.
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared so an old toast is not returned: a null result means this click showed none.
        ShadowToast.reset();
        with.findViewById(R.id.bRequestReward).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void regActivitySavesTheAccountsThatWithActivityOffers() throws Exception {
        RegActivity reg = Robolectric.setupActivity(RegActivity.class);
        ((EditText) reg.findViewById(R.id.payza)).setText("pay@example.com");
        ((EditText) reg.findViewById(R.id.wmz)).setText("Z123");
        reg.findViewById(R.id.save).performClick();
        assertTrue(reg.isFinishing());

        // open stores only the PayPal account, so the payza and wmz accounts checked below still
        // come from RegActivity.
        open(0);
        with.findViewById(R.id.payza).performClick();
        assertEquals("pay@example.com", ((EditText) with.findViewById(R.id.ePaymentAccount)).getText().toString());
        assertEquals("Payza", ((TextView) with.findViewById(R.id.payment)).getText().toString());
        with.findViewById(R.id.wmz).performClick();
        assertEquals("Z123", ((EditText) with.findViewById(R.id.ePaymentAccount)).getText().toString());
    }

    @Test
    public void aWithdrawalLowersTheBalanceHereAndOnTheMainScreenRefreshShowsTheServersAndAFailedOneIsNoSuccess() throws Exception {
        // Worked numbers: 2600 less amount position 1 leaves 600, so that entry is 2000. A
        // postback of 400 then gives 1000, and a failed request at position 0 leaves it at 1000.
        open(2600);
        ActivityController<MainActivityFragment> main = Robolectric.buildActivity(MainActivityFragment.class).setup();
        assertEquals("2600 POINTS", main.get().getActionBar().getSubtitle().toString());
        // Paused here and resumed after the withdrawal, so the subtitle checked after resume shows
        // the lowered balance.
        main.pause();
        assertEquals("2600 POINTS", balanceShown());
        assertEquals(4, ((Spinner) with.findViewById(R.id.eAmount)).getAdapter().getCount());

        assertEquals(null, request(R.id.paypal, "me@example.com", 1));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to receive via paypal: me@example.com?", shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Server.idleUntil(ShadowToast::getTextOfLatestToast);
        assertEquals("Withdraw request success!", ShadowToast.getTextOfLatestToast());
        assertEquals("600", user.getString("point", null));
        assertEquals("600 POINTS", balanceShown());
        main.resume();
        assertEquals("600 POINTS", main.get().getActionBar().getSubtitle().toString());

        Server.get("/postback?id=" + user.getString("id", null) + "&points=400&name=Offer");
        // The refresh takes the server's balance, 600 + 400, over the stored 600.
        with.onOptionsItemSelected(new RoboMenuItem(R.id.re));
        Server.idleUntil(() -> "1000".equals(user.getString("point", null)));
        assertEquals("1000 POINTS", balanceShown());

        assertEquals(null, request(R.id.paypal, "me@example.com", 0));
        String server = System.getProperty("server");
        // The confirm dialog is already up; pointing the server property at a path under it just
        // before the click makes the withdrawal fail, and finally restores it.
        System.setProperty("server", server + "/none");
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Server.idleUntil(ShadowToast::getTextOfLatestToast);
        } finally {
            System.setProperty("server", server);
        }
        // Checks every toast since request reset them, not only the last.
        assertFalse(ShadowToast.showedToast("Withdraw request success!"));
        assertEquals("1000", user.getString("point", null));
    }

    @Test
    public void invalidAccountsAndTooLargeAmountsAreRefused() throws Exception {
        open(1500);
        assertEquals("Balance not enough!", request(R.id.pm, "U12345", 1));
        // Upper-case letters alone make this PayPal account invalid.
        assertEquals("Invalid payment!", request(R.id.paypal, "Me@Example.com", 0));
        // An empty account is refused here although checkwe accepts "", so emptiness is checked
        // elsewhere.
        assertEquals("Invalid payment!", request(R.id.wmz, "", 0));
    }

    @Test
    public void noPaymentChosenIsRefused() throws Exception {
        open(1500);
        ((EditText) with.findViewById(R.id.ePaymentAccount)).setText("me@example.com");
        with.findViewById(R.id.bRequestReward).performClick();
        assertEquals("Invalid payment!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingAccountSendsTheUserToAddOne() {
        with = Robolectric.setupActivity(WithActivity.class);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please add email before redeem!", shadowOf(alert).getMessage());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the button's posted work run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RegActivity.class.getName(), shadowOf(with).getNextStartedActivity().getComponent().getClassName());
        assertTrue(with.isFinishing());
    }

    @Test
    public void payoutChecksTestOnlyTheFirstLetter() {
        with = Robolectric.setupActivity(WithActivity.class);
        // Each accepts an empty string and its own letter, Z for checkwe and U for checkpm, and
        // refuses the other's.
        assertTrue(with.checkwe("Z1") && with.checkwe("") && with.checkpm("U1") && with.checkpm(""));
        assertFalse(with.checkwe("U1") || with.checkpm("Z1"));
    }
}
