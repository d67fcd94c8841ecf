/*
 * Checks the offer-wall screens by building each with chosen intent extras and reading what it
 * hands on. That is the URL its WebView loaded, the ids given to AdManager and OffersManager, or
 * the "track" extra of the ViewActivity it starts. The Spon and Sonic checks sign a user in first,
 * since their URLs carry that user's id.
 */
package com.rallavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import net.adxmi.android.AdManager;
import net.adxmi.android.os.OffersManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WallsTest extends AppSetup {

    static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent();
        // Extras come as key, value pairs: ("key1", "a1", "key2", "a2") gives two extras; an odd
        // count throws on the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void viewActivityLoadsItsTrack() {
        ViewActivity view = start(ViewActivity.class, "track", "https://ql.rallavel.mobi/task?aid=7");
        assertEquals("https://ql.rallavel.mobi/task?aid=7", shadowOf((WebView) view.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void adxActivityHandsItsKeysToTheWall() {
        AdxActivity adx = start(AdxActivity.class, "key1", "a1", "key2", "a2");
        assertEquals("a1", AdManager.getInstance(adx).appId);
        assertEquals("a2", AdManager.getInstance(adx).appSecret);
        // Read before the click, since the count may already be above zero; only the rise by one
        // is checked.
        int shown = OffersManager.getInstance(adx).wallsShown;
        adx.findViewById(R.id.button).performClick();
        assertEquals(shown + 1, OffersManager.getInstance(adx).wallsShown);
    }

    @Test
    public void sponAndSonicOpenTheirWebWallsWithTheKeysAndTheUser() throws Exception {
        String id = signedIn();
        Activity spon = start(SponActivity.class, "key1", "s1", "key2", "s2");
        Uri wall = Uri.parse(shadowOf(spon).getNextStartedActivity().getStringExtra("track"));
        assertEquals("/spon", wall.getPath());
        assertEquals("s1", wall.getQueryParameter("key1"));
        assertEquals("s2", wall.getQueryParameter("key2"));
        assertEquals(id, wall.getQueryParameter("uid"));
        assertTrue(spon.isFinishing());

        Activity sonic = start(SonicActivity.class, "key1", "c1");
        Intent next = shadowOf(sonic).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), next.getComponent().getClassName());
        // Only key1 is given, so the URL has key1 then uid and no key2; the string is compared
        // whole, so parameter order matters.
        assertEquals("https://ql.rallavel.mobi/sonic?key1=c1&uid=" + id, next.getStringExtra("track"));
    }
}
