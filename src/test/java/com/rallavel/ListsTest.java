/*
 * Tests HistoryActivity and Invitelist, which fetch pages from the server and show them through
 * adapter and adapterinvite. Each test seeds the server with postbacks and API posts, opens a
 * screen and waits in list() until the adapter holds the expected row count. The paging test
 * stores 21 records: the first page shows 20 rows, scrolling to the end loads 1 more, and the
 * empty third page shows the screen's no-data toast and ends paging.
 */
package com.rallavel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ListsTest extends AppSetup {

    /**
     * Runs the main looper until the adapter count equals rows; Server.idleUntil gives up with a
     * timeout after 1000 tries.
     */
    static ListView list(Activity screen, int id, int rows) throws Exception {
        ListView list = (ListView) screen.findViewById(id);
        Server.idleUntil(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    static String text(ListView list, int row, int id) {
        // Passing a null convertView makes getView build a fresh row, so the text comes from the
        // adapter's data, not from what is on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsTheUsersRecords() throws Exception {
        String id = signedIn();
        Server.get("/postback?id=" + id + "&points=1500&name=Game%20offer");
        // A withdrawal of 1000 after a postback of 1500 gives two records; the newest comes first,
        // so row 0 shows "-1000P" and row 1 shows "1500P".
        Server.post("withdraw", "id", id, "amount", "1000", "account", "me@example.com", "type", "paypal");
        ListView list = list(Robolectric.setupActivity(HistoryActivity.class), R.id.myList, 2);
        assertEquals("-1000P", text(list, 0, R.id.point));
        assertEquals("1500P", text(list, 1, R.id.point));
        assertEquals("Game offer", text(list, 1, R.id.name));
    }

    @Test
    public void inviteListShowsTheInvitedUsersAndTheBonus() throws Exception {
        String id = signedIn(), friend = Server.newUser();
        // The friend submits the signed-in user's id as the inviter code, so the signed-in user's
        // invite list gains that friend.
        Server.post("invite", "id", friend, "invite", id);
        ListView list = list(Robolectric.setupActivity(Invitelist.class), R.id.list, 1);
        assertEquals("ID: " + friend, text(list, 0, R.id.rid));
        assertEquals("100P", text(list, 0, R.id.earn));
    }

    @Test
    public void emptyAnswersSayThereIsNoData() throws Exception {
        // A freshly registered user has no records, so both screens must toast their no-data text.
        signedIn();
        Robolectric.setupActivity(HistoryActivity.class);
        Server.idleUntil(ShadowToast::getTextOfLatestToast);
        assertEquals("No Transactions", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Robolectric.setupActivity(Invitelist.class);
        Server.idleUntil(ShadowToast::getTextOfLatestToast);
        assertEquals("No Data!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Scrolls to the end of a list of 21 rows, twice before page 2 arrives: page 2 loads once, the
     * empty page 3 stops the paging.
     */
    static void pagesUntilAnEmptyPage(Activity screen, int id, String noData) throws Exception {
        // The first page holds 20 of the 21 stored records.
        ListView list = list(screen, id, 20);
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) screen;
        // First row 0, 20 visible and 20 total means the last row is in view. Calling it twice
        // before page 2 arrives checks that only one request is sent: the count must become 21,
        // not 22.
        scroll.onScroll(list, 0, 20, 20);
        scroll.onScroll(list, 0, 20, 20);
        list(screen, id, 21);
        ShadowToast.reset();
        // The end of 21 rows asks for page 3, which is empty, so the no-data toast appears.
        scroll.onScroll(list, 0, 21, 21);
        Server.idleUntil(ShadowToast::getTextOfLatestToast);
        assertEquals(noData, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Another scroll after the empty page must send nothing. The sleep gives any request time
        // to land, and the count still 21 with no toast proves paging stopped.
        scroll.onScroll(list, 0, 21, 21);
        Thread.sleep(200);
        list(screen, id, 21);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bothListsPageUntilAnEmptyPage() throws Exception {
        String id = signedIn();
        for (int i = 0; i < 21; i++) {
            // 21 postbacks of 10 points give one full page of 20 and a second page of 1.
            Server.get("/postback?id=" + id + "&points=10&name=Offer");
        }
        pagesUntilAnEmptyPage(Robolectric.setupActivity(HistoryActivity.class), R.id.myList, "No Transactions");
        id = signedIn();
        for (int i = 0; i < 21; i++) {
            Server.post("invite", "id", Server.newUser(), "invite", id);
        }
        pagesUntilAnEmptyPage(Robolectric.setupActivity(Invitelist.class), R.id.list, "No Data!");
    }
}
