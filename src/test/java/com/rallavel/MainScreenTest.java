/*
 * Tests the main screen for a signed-in user with a stored balance of 250 points. The tests cover
 * the four tab titles, the balance subtitle, back navigation and the leave dialog. They also cover
 * the invite tab's code, link, copy and share buttons, and the pages loaded by the feature, task
 * and Facebook tabs. Other tests call the JavaScript bridge on the feature page to open offer
 * walls, and click each row of the side drawer. open() stores the balance before creating the
 * activity, so upd in onResume shows it, then idles the looper so the pager's fragments exist.
 */
package com.rallavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.widget.TextView;

import com.rallavel.fragment.FragmentTask;
import com.rallavel.fragment.Fragmentcomment;
import com.rallavel.fragment.Fragmentfeature;

import java.time.Duration;

import ly.persona.sdk.PersonaSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppSetup {
    String id;
    MainActivityFragment main;

    MainActivityFragment open() throws Exception {
        id = signedIn();
        user.edit().putString("point", "250").commit();
        main = Robolectric.setupActivity(MainActivityFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    ViewPager pager() {
        return (ViewPager) main.findViewById(R.id.pager);
    }

    <T extends Fragment> T tab(Class<T> type) {
        // Returns the first fragment of the type held by the manager. The pager only creates pages
        // near the current one, so the page 3 fragment exists only after moving to page 3.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Fails the test when no fragment of the type has been created.
        throw new AssertionError(type + " not shown");
    }

    String loaded(Fragment fragment) {
        // Gives the last URL loaded into the WebView with id web inside the fragment.
        return shadowOf((WebView) fragment.getView().findViewById(R.id.web)).getLastLoadedUrl();
    }

    String started() {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Implicit intents, such as ACTION_VIEW or a chooser, have no component, so their action
        // is returned; explicit ones give a short class name such as ".RegActivity". Each call
        // consumes the next started intent.
        return next.getComponent() == null ? next.getAction() : next.getComponent().getShortClassName();
    }

    @Test
    public void showsFourTabsTheBalanceAndBackGoesToFeatureOffersThenAsksToLeave() throws Exception {
        open();
        assertEquals(4, pager().getAdapter().getCount());
        String[] titles = { "INVITE", "FEATURE OFFERS", "TASK", "FACEBOOK" };
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager().getAdapter().getPageTitle(i));
        }
        assertEquals("250 POINTS", main.getActionBar().getSubtitle().toString());
        assertEquals(1, pager().getCurrentItem());

        // Back must land on page 1 both from page 2 and from page 0.
        main.goToSelectedPage(2);
        main.onBackPressed();
        assertEquals(1, pager().getCurrentItem());
        main.goToSelectedPage(0);
        main.onBackPressed();
        assertEquals(1, pager().getCurrentItem());

        // A further back on page 1 must bring up the leave dialog, and Yes must finish the
        // activity once the looper runs.
        main.onBackPressed();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void inviteTabShowsCopiesAndSharesTheCode() throws Exception {
        open();
        Share share = tab(Share.class);
        // The referrer value is URL-encoded: "%3D" stands for "=", so the decoded referrer reads
        // "referrercode=" followed by the user id.
        String link = "http://play.google.com/store/apps/details?id=com.rallavel&referrer=referrercode%3D" + id;
        assertEquals("Your Referren code: " + id, ((TextView) share.getView().findViewById(R.id.invite)).getText().toString());
        assertEquals(link, ((TextView) share.getView().findViewById(R.id.link)).getText().toString());

        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // copyc puts the code on the clipboard and copyl the link; each click replaces the primary
        // clip.
        share.getView().findViewById(R.id.copyc).performClick();
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        share.getView().findViewById(R.id.copyl).performClick();
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        share.getView().findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and its text must contain the invite
        // code.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("enter invite code " + id + "."));
    }

    @Test
    public void featureOffersLoadsItsPageAndOpensTheWallsItsPageAsksFor() throws Exception {
        open();
        Fragmentfeature feature = tab(Fragmentfeature.class);
        assertEquals("https://ql.rallavel.mobi/feature?aid=" + id, loaded(feature));
        // Fetches the object the feature page registered under the JavaScript name "Android" and
        // calls its methods directly, as the page's script would.
        Fragmentfeature.WebAppInterface android = (Fragmentfeature.WebAppInterface) shadowOf(
                (WebView) feature.getView().findViewById(R.id.web)).getJavascriptInterface("Android");

        // Two keys open SponActivity with them as extras; "k2" must arrive as "key2".
        android.showFyber("k1", "k2");
        Intent spon = shadowOf(main).getNextStartedActivity();
        assertEquals(SponActivity.class.getName(), spon.getComponent().getClassName());
        assertEquals("k2", spon.getStringExtra("key2"));
        android.showSupersonic("k3");
        assertEquals(".SonicActivity", started());
        android.showAdx("k4", "k5");
        assertEquals(".AdxActivity", started());
        // A wall URL opens ViewActivity, while showPersonaly must hand its key and the user id to
        // PersonaSdk and show the offers.
        android.showWoobi("https://wall.example/offers");
        assertEquals(".ViewActivity", started());
        android.showPersonaly("k6");
        assertEquals("k6", PersonaSdk.appKey);
        assertEquals(id, PersonaSdk.userId);
        assertTrue(PersonaSdk.offersShown);

        // An empty key must show the "Error!" toast instead of opening a wall.
        android.showSupersonic("");
        assertEquals("Error!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void taskAndFacebookTabsLoadTheirPages() throws Exception {
        open();
        String task = "https://ql.rallavel.mobi/task?aid=" + id;
        assertEquals(task, loaded(tab(FragmentTask.class)));
        WebView web = (WebView) tab(FragmentTask.class).getView().findViewById(R.id.web);
        // A Play Store link inside the task page must open an ACTION_VIEW intent, while the
        // WebView keeps the task URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://play.google.com/store/apps/details?id=x");
        assertEquals(Intent.ACTION_VIEW, started());
        assertEquals(task, loaded(tab(FragmentTask.class)));
        // Page 3 is created only after the pager moves to it, so the looper runs before the
        // lookup.
        main.goToSelectedPage(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://facebook.com/exampleapp", loaded(tab(Fragmentcomment.class)));
    }

    @Test
    public void homeOpensTheSideMenuWhoseRowsOpenTheirScreens() throws Exception {
        open();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer);
        shadowOf(main).clickMenuItem(android.R.id.home);
        // One second of looper time lets the drawer's open animation run; computeScroll then
        // settles its position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // as the next frame draws it
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // rows and screens are parallel arrays. The rate and like rows open ACTION_VIEW intents,
        // and the rest open the named screens.
        int[] rows = { R.id.sliding_menu_profile, R.id.sliding_menu_histories, R.id.sliding_menu_withdraw,
                R.id.sliding_menu_invite, R.id.sliding_menu_rate, R.id.sliding_menu_like };
        String[] screens = { ".RegActivity", ".HistoryActivity", ".WithActivity", ".Invitelist",
                Intent.ACTION_VIEW, Intent.ACTION_VIEW };
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i], started());
        }
        // The rules row opens a dialog titled "Rules" instead of a new screen.
        main.findViewById(R.id.sliding_menu_rules).performClick();
        assertEquals("Rules", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    }
}
