/*
 * Exercises the dealer page and the all-offers list under Robolectric. Each test drives clicks and
 * menu items, then checks both the views and the test server's tables. Most tests open the page
 * through detail, which signs the viewer in and waits until the name field shows the expected text
 * before anything is asserted. Friendships are checked by counting rows of the server's friends
 * table for one ordered pair of user ids and a status. The tests below pair status 0 with a sent
 * request, 1 with friends and 2 with a block.
 */
package com.app.motordealer;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import com.app.motordealer.utils.CommanVariables;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A dealer's page (DealerDetail) and the list of all their offers (DealerAllOffers). */
public class DealerTest extends AppTestBase {

    /** Dealer viewerId opens dealer userId's page, as the dealer lists do; waits for it to load. */
    private DealerDetail detail(int viewerId, int userId, String name) {
        // Sign-in comes first so the page loads on behalf of viewerId. The screen itself receives
        // only the userId extra.
        signIn(viewerId);
        DealerDetail d = openBeforeAnswers(DealerDetail.class, new Intent(context(), DealerDetail.class).putExtra("userId", userId));
        // The page counts as loaded only once the name view equals the expected name. A test that
        // renames the user in the server table must therefore pass the new name, as the
        // friend-request test does.
        waitUntil(() -> name.equals(text(d, R.id.name)));
        return d;
    }

    private static String text(DealerDetail d, int id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    private static Menu menu(DealerDetail d) {
        return ((Toolbar) view(d, R.id.toolbar)).getMenu();
    }

    private static boolean friendMenuShown(DealerDetail d) {
        // True only when both the add-friend and block items are visible. The tests expect false
        // on the viewer's own page and on a blocked dealer's page.
        return menu(d).findItem(R.id.addFriend).isVisible() && menu(d).findItem(R.id.blockUser).isVisible();
    }

    /**
     * Counts rows whose user_one_id is one, user_two_id is two and status matches. The pair is
     * ordered, so friendRows(5, 2, 0) does not count a row stored from 2 to 5.
     */
    private int friendRows(int one, int two, int status) throws Exception {
        int n = 0;
        for (JSONObject r : rowsWhere("friends", "user_one_id", one)) {
            n += r.getInt("user_two_id") == two && r.getInt("status") == status ? 1 : 0;
        }
        return n;
    }

    @Test
    public void dealerPageShowsProfileOffersAndContacts() {
        // Viewer 1 opens dealer 2's page. The following asserts compare the showroom title on the
        // collapsing toolbar, the profile fields and the offer names with the server's data.
        DealerDetail d = detail(1, 2, "Bilal Ahmed");
        assertEquals("Bilal Autos", ((CollapsingToolbarLayout) view(d, R.id.collapsing_toolbar)).getTitle().toString());
        assertEquals("Karachi", text(d, R.id.city));
        assertEquals("bilal@dealer.test", text(d, R.id.email));
        // The join date is shown as day, short month and two-digit year.
        assertEquals("07-Jan-18", text(d, R.id.member));
        assertEquals(Arrays.asList("Toyota Corolla Altis", "Honda City"), texts(view(d, R.id.recycler_view), R.id.DealerName));

        // View all starts the all-offers screen for the dealer shown (id 2), not for the viewer.
        view(d, R.id.viewAll).performClick();
        Intent all = shadowOf(d).getNextStartedActivity();
        assertEquals(DealerAllOffers.class.getName(), started(all));
        assertEquals(2, all.getIntExtra("userId", 0));

        // Call first opens a dialog with the name and number. Only the dialog's call button starts
        // ACTION_DIAL, carrying the number as a tel: URI.
        view(d, R.id.call).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Bilal Ahmed : 03211234567", ((TextView) dialog.findViewById(R.id.sellerNum)).getText().toString());
        dialog.findViewById(R.id.callButton).performClick();
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:03211234567", dial.getData().toString());

        // SMS shows no dialog and goes straight to an ACTION_VIEW intent on an sms: URI.
        view(d, R.id.sms).performClick();
        Intent sms = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:03211234567", sms.getData().toString());
    }

    @Test
    public void friendRequestIsSentWithAPushAndRefusedBetweenFriends() throws Exception {
        // Dealer 2's name gets an ampersand so the test can see it reach the push title unchanged.
        // detail must then wait for the new name.
        rowsWhere("users", "user_id", 2).get(0).put("name", "Bilal & Sons");
        DealerDetail d = detail(5, 2, "Bilal & Sons");
        // Dealer 5 has no row with dealer 2 yet. The request is expected to add exactly one
        // pending row and queue one push in the outbox.
        shadowOf(d).clickMenuItem(R.id.addFriend);
        waitUntil(() -> server.table("outbox").length() == 1);
        assertEquals(1, friendRows(5, 2, 0));
        JSONObject push = server.table("outbox").getJSONObject(0);
        // The push carries the sender's id as user_id, the receiver's registration token as regId
        // and the receiver's name as title.
        assertEquals("5", push.getString("user_id"));
        assertEquals("token-bilal-0002", push.getString("regId"));
        assertEquals("Bilal & Sons", push.getString("title"));

        // Viewer 1 already has a status-1 row with dealer 2. Here the same item only shows a
        // toast: no row is added and the outbox still holds one push.
        d = detail(1, 2, "Bilal & Sons");
        shadowOf(d).clickMenuItem(R.id.addFriend);
        waitForToast("Already friends");
        assertEquals(1, friendRows(1, 2, 1));
        assertEquals(1, server.table("outbox").length());

        // With the server stopped, the request fails and the shared requestFailed message is
        // shown.
        server.stop();
        shadowOf(d).clickMenuItem(R.id.addFriend);
        waitForToast(CommanVariables.requestFailed);
    }

    @Test
    public void blockThenUnblock() throws Exception {
        DealerDetail d = detail(5, 2, "Bilal Ahmed");
        // Blocking adds one status-2 row from viewer 5 to dealer 2 and changes the item's title to
        // Unblock.
        shadowOf(d).clickMenuItem(R.id.blockUser);
        waitForToast("User blocked");
        assertEquals(1, friendRows(5, 2, 2));
        assertEquals("Unblock", menu(d).findItem(R.id.blockUser).getTitle().toString());

        // A second tap on the same item deletes that row and restores the Block title, so one menu
        // item toggles both ways.
        shadowOf(d).clickMenuItem(R.id.blockUser);
        waitForToast("User unblocked");
        assertEquals(0, friendRows(5, 2, 2));
        assertEquals("Block", menu(d).findItem(R.id.blockUser).getTitle().toString());
    }

    @Test
    public void noOffersBlockedDealerAndOwnPage() {
        // Dealer 6 has no offers, so the empty view is shown and View all is hidden.
        DealerDetail noOffers = detail(1, 6, "Faisal Qureshi");
        assertTrue(shown(view(noOffers, R.id.noCarFound)));
        assertFalse(shown(view(noOffers, R.id.viewAll)));

        // Viewer 1 has blocked dealer 8. The main layout ends up hidden and the friend menu stays
        // hidden.
        DealerDetail blocked = detail(1, 8, "Kamran Javed");
        waitUntil(() -> !shown(view(blocked, R.id.mainLayout)));
        assertFalse(friendMenuShown(blocked));

        DealerDetail own = detail(1, 1, "Ali Khan");
        // The menu is hidden on the viewer's own page, while the no-offers page opened above still
        // shows it. Whether it shows depends on which dealer is displayed.
        assertFalse(friendMenuShown(own));
        assertTrue(friendMenuShown(noOffers));

        // the own page loads before the screen has a menu
        DealerDetail early = Robolectric.buildActivity(DealerDetail.class, new Intent(context(), DealerDetail.class).putExtra("userId", 1)).create().get();
        // Only create() has run, so no options menu has been built when the data arrives. Reaching
        // the name shows the page still fills in without one.
        waitUntil(() -> "Ali Khan".equals(text(early, R.id.name)));
    }

    @Test
    public void allOffersOfADealerNewestFirst() {
        // User 1's offers are expected newest first, with prices written as PKR and thousands
        // separators.
        DealerAllOffers all = open(DealerAllOffers.class, new Intent(context(), DealerAllOffers.class).putExtra("userId", 1));
        RecyclerView list = view(all, R.id.recycler_view);
        // Rows are read only after the list has an adapter.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Suzuki Mehran VXR", "Toyota Corolla GLI"), texts(list, R.id.DealerName));
        assertEquals(Arrays.asList("PKR 560,000", "PKR 1,950,000"), texts(list, R.id.price));
    }
}
