/*
 * Tests the social tabs of the home screen. Each test opens MainActivity, pages its ViewPager to
 * one of positions 5 to 8, and waits until that fragment's progress bar is hidden before reading
 * the list. Row buttons are pressed through click, and each action is checked twice. First the
 * list is checked, which changes as soon as the button is tapped. Then friendRow looks up the
 * server's friends table for one ordered pair with a given status.
 */
package com.app.motordealer;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.motordealer.utils.CommanVariables;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Friends, Requests, Sent and Blocked tabs of the home screen. */
public class FriendsTest extends AppTestBase {

    /**
     * Set by tab, so a test can read the intent the activity starts when a row is tapped.
     */
    private MainActivity main;

    /** Opens the home screen on the Friends tab, as Profile does, then moves to the given tab. */
    private View tab(int userId, int tab, Class<? extends Fragment> type) {
        signIn(userId);
        main = open(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("newsValue", "myprofile"));
        ((ViewPager) view(main, R.id.viewpager)).setCurrentItem(tab);
        // A one-element array lets the lambda below record the fragment's view.
        View[] root = new View[1];
        waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f)) {
                    root[0] = f.getView();
                }
            }
            // The tab counts as loaded only when its view exists and its progress bar is hidden.
            return root[0] != null && !shown(root[0].findViewById(R.id.progressBar));
        });
        return root[0];
    }

    private static RecyclerView list(View root) {
        return root.findViewById(R.id.recycler_view);
    }

    private static void click(RecyclerView list, int row, int id) {
        rows(list).get(row).findViewById(id).performClick();
    }

    /**
     * True if the friends table holds a row from one to two with that status. Order matters, so
     * friendRow(3, 1, 1) and friendRow(1, 3, 1) differ.
     */
    private boolean friendRow(int one, int two, int status) throws Exception {
        for (JSONObject r : rowsWhere("friends", "user_one_id", one)) {
            if (r.getInt("user_two_id") == two && r.getInt("status") == status) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void friendsAreListedOpenedAndUnfriended() throws Exception {
        // User 1's friends come from rows stored in either direction, as the later checks on pairs
        // (1, 2) and (3, 1) show.
        RecyclerView list = list(tab(1, 5, com.app.motordealer.fragments.Friends.class));
        assertEquals(Arrays.asList("Bilal Ahmed", "Usman Tariq"), texts(list, R.id.userName));
        assertEquals(Arrays.asList("Bilal Autos", "Capital Cars"), texts(list, R.id.showRoom));

        // Tapping the second card opens that friend's dealer page with id 3.
        click(list, 1, R.id.card_view);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DealerDetail.class.getName(), started(detail));
        assertEquals(3, detail.getIntExtra("userId", 0));

        // Unfriending drops the row from the list at once; the toast follows. Only the (1, 2) row
        // is deleted.
        click(list, 0, R.id.UnFriend);
        assertEquals(Collections.singletonList("Usman Tariq"), texts(list, R.id.userName));
        waitForToast("Removed from friends");
        assertFalse(friendRow(1, 2, 1));
        assertTrue(friendRow(3, 1, 1));
    }

    @Test
    public void aSecondUnfriendBeforeTheListIsRedrawnRemovesTheFriendTapped() throws Exception {
        RecyclerView list = list(tab(1, 5, com.app.motordealer.fragments.Friends.class));
        // The row views are captured before either tap, so the second tap lands on a row that
        // moved up after the first removal. Both friendships must still end up deleted.
        List<View> shownRows = rows(list);
        shownRows.get(0).findViewById(R.id.UnFriend).performClick();
        shownRows.get(1).findViewById(R.id.UnFriend).performClick();
        assertEquals(0, rows(list).size());
        // The server rows are checked only after settle.
        settle();
        assertFalse(friendRow(1, 2, 1));
        assertFalse(friendRow(3, 1, 1));
    }

    @Test
    public void receivedRequestIsAcceptedWithAPushAndAnotherDeclined() throws Exception {
        RecyclerView list = list(tab(1, 6, com.app.motordealer.fragments.ReceivedRequests.class));
        assertEquals(Arrays.asList("Hamza Malik", "Zain Abbas"), texts(list, R.id.userName));
        assertEquals(Arrays.asList("Malik Motors", "Quetta Auto House"), texts(list, R.id.showRoom));

        // Accepting turns user 4's request into status 1 and queues one push. user_id holds the
        // accepting user, while regId and title belong to the requester.
        click(list, 0, R.id.accept);
        assertEquals(Collections.singletonList("Zain Abbas"), texts(list, R.id.userName));
        waitUntil(() -> server.table("outbox").length() == 1);
        assertTrue(friendRow(4, 1, 1));
        JSONObject push = server.table("outbox").getJSONObject(0);
        assertEquals("1", push.getString("user_id"));
        assertEquals("token-hamza-0004", push.getString("regId"));
        assertEquals("Hamza Malik", push.getString("title"));

        // Declining deletes user 5's request row and sends no push, so the outbox still holds one
        // entry.
        click(list, 0, R.id.decline);
        assertEquals(0, rows(list).size());
        waitForToast("Friend request deleted");
        assertTrue(rowsWhere("friends", "user_one_id", 5).isEmpty());
        assertEquals(1, server.table("outbox").length());
    }

    @Test
    public void sentRequestIsCancelledOnlyAfterYes() throws Exception {
        RecyclerView list = list(tab(1, 7, com.app.motordealer.fragments.SentRequests.class));
        assertEquals(Arrays.asList("Faisal Qureshi", "Imran Shah"), texts(list, R.id.userName));
        assertEquals(Arrays.asList("Pindi Car Point", "Mardan Motors"), texts(list, R.id.showRoom));

        // Cancel asks first. No keeps both rows on screen and the pending (1, 6) row on the
        // server.
        click(list, 0, R.id.cancel);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, rows(list).size());
        assertTrue(friendRow(1, 6, 0));

        // Yes removes only the first request, leaving (1, 7).
        click(list, 0, R.id.cancel);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yes).performClick();
        assertEquals(Collections.singletonList("Imran Shah"), texts(list, R.id.userName));
        waitForToast("Friend request cancelled");
        assertFalse(friendRow(1, 6, 0));
        assertTrue(friendRow(1, 7, 0));

        // With the server stopped, confirming a cancel shows the shared requestFailed toast.
        server.stop();
        click(list, 0, R.id.cancel);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitForToast(CommanVariables.requestFailed);
    }

    @Test
    public void blockedDealerIsUnblocked() throws Exception {
        RecyclerView list = list(tab(1, 8, com.app.motordealer.fragments.BlockDealers.class));
        assertEquals(Arrays.asList("Kamran Javed", "Saad Hussain"), texts(list, R.id.userName));
        assertEquals(Arrays.asList("Javed Car Bazaar", "Hyderabad Auto Zone"), texts(list, R.id.showRoom));

        // Unblocking the second row deletes only the (1, 9) block.
        click(list, 1, R.id.unblock);
        assertEquals(Collections.singletonList("Kamran Javed"), texts(list, R.id.userName));
        waitForToast("User unblocked");
        assertFalse(friendRow(1, 9, 2));
        assertTrue(friendRow(1, 8, 2));
    }

    @Test
    public void dealerWithoutFriendsOrBlocksSeesTheEmptyStates() {
        // User 4 has no friends and user 2 has blocked no one, so each tab shows its empty view
        // instead of the list.
        View root = tab(4, 5, com.app.motordealer.fragments.Friends.class);
        assertTrue(shown(root.findViewById(R.id.noFriend)));
        assertFalse(shown(list(root)));

        root = tab(2, 8, com.app.motordealer.fragments.BlockDealers.class);
        assertTrue(shown(root.findViewById(R.id.noBlock)));
        assertFalse(shown(list(root)));
    }
}
