/*
 * Drives the Chats screen and the AllChats list as dealer 1 against the stub server's seed data.
 * Each test opens a conversation by offer id, the other dealer's id and the name of the screen it
 * came from. It then checks the bubbles the list lays out against the stub's chats table and its
 * outbox of pushes. Waits rely on the app's tasks running one at a time, so an extra task queued
 * by settle finishes only after every load queued before it.
 */
package com.app.motordealer;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.motordealer.utils.CommanVariables;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20 and 21: one conversation about an offer, and the list of them. */
public class ChatTest extends AppTestBase {

    /** Opens the conversation as dealer 1 and waits for all its loads (the app's tasks run one at a time). */
    private Chats chat(int offerId, int other, String from) {
        signIn(1);
        // The stub holds back its answers, so the first frame and menu come up before any load
        // returns, as on a device.
        Chats chat = openBeforeAnswers(Chats.class, new Intent(context(), Chats.class)
                .putExtra("offer_id", offerId).putExtra("user_two", other).putExtra("chat", from));
        // One settle covers every load, because the marker task it queues runs after all of them.
        settle();
        return chat;
    }

    /** The texts of the bubbles the list shows, as the window lays it out (a list told of no change shows none). */
    private static List<String> bubbles(Chats chat) {
        // The list adds its rows only when the main looper runs its layout; without this step the
        // new items would not be counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = view(chat, R.id.msgListView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.message_text)).getText().toString());
        }
        return texts;
    }

    /**
     * Counts the stub's stored rows for the offer, independent of what the screen shows.
     */
    private int messages(int offerId) throws Exception {
        return rowsWhere("chats", "offer_id", offerId).size();
    }

    @Test
    public void conversationLoadsInOrderAndASentMessageIsStoredAndPushed() throws Exception {
        // Offer 3 with dealer 2 holds three seeded messages, loaded oldest first.
        Chats chat = chat(3, 2, "OfferDetail");
        assertEquals(Arrays.asList("Is the Honda City still available?", "Yes, it is available. You can see it at the showroom.", "Can you do 1,500,000?"), bubbles(chat));
        Toolbar toolbar = view(chat, R.id.toolbar);
        assertEquals("Honda City", toolbar.getTitle().toString());
        assertEquals("PKR 1,650,000", toolbar.getSubtitle().toString());

        ((EditText) view(chat, R.id.messageEditText)).setText("I can come on Sunday");
        view(chat, R.id.sendMessageButton).performClick();
        List<String> shown = bubbles(chat); // scrolled to the newest
        assertEquals(Arrays.asList("Can you do 1,500,000?", "I can come on Sunday"), shown.subList(shown.size() - 2, shown.size()));
        assertEquals("", ((EditText) view(chat, R.id.messageEditText)).getText().toString());
        // The push is sent in the background after the message shows, so the test waits for it to
        // reach the outbox.
        waitUntil(() -> server.table("outbox").length() == 1);
        JSONObject stored = rowsWhere("chats", "message", "I can come on Sunday").get(0);
        assertEquals(1, stored.getInt("user_one"));
        assertEquals(2, stored.getInt("user_two"));
        assertEquals(3, stored.getInt("offer_id"));
        JSONObject push = server.table("outbox").getJSONObject(0);
        // The push names the sender, dealer 1, and goes to dealer 2's token.
        assertEquals("1", push.getString("user_id"));
        assertEquals("token-bilal-0002", push.getString("regId"));

        view(chat, R.id.sendMessageButton).performClick(); // nothing typed
        assertEquals(shown, bubbles(chat));
        // 3 loaded plus 1 sent gives 4, both on screen and on the server, so the empty send added
        // nothing.
        assertEquals(4, ((ListView) view(chat, R.id.msgListView)).getCount());
        assertEquals(4, messages(3));
    }

    @Test
    public void aMessageSentBeforeTheScreenLoadedIsStoredAndOneThatFailsIsToldOf() throws Exception {
        signIn(1);
        Chats chat;
        // While the lock is held the stub answers nothing, so the send happens before the
        // conversation has loaded. The stored row must still carry the other dealer's id.
        synchronized (server) { // the API has answered nothing yet
            chat = open(Chats.class, new Intent(context(), Chats.class).putExtra("offer_id", 3).putExtra("user_two", 2).putExtra("chat", "OfferDetail"));
            ((EditText) view(chat, R.id.messageEditText)).setText("Is it still for sale?");
            view(chat, R.id.sendMessageButton).performClick();
        }
        settle();
        JSONObject stored = rowsWhere("chats", "message", "Is it still for sale?").get(0);
        assertEquals(2, stored.getInt("user_two"));

        // With the server gone the send fails, and the screen must tell the user with the
        // request-failed toast.
        server.stop();
        ((EditText) view(chat, R.id.messageEditText)).setText("Hello?");
        view(chat, R.id.sendMessageButton).performClick();
        waitForToast(CommanVariables.requestFailed);
    }

    @Test
    public void deletingAConversationAsksFirstAndReturnsWhereItWasOpened() throws Exception {
        // Opened from the list, deleting must return to AllChats; opened from an offer, it only
        // finishes.
        Chats fromList = chat(3, 2, "AllChat");
        shadowOf(fromList).clickMenuItem(R.id.deleteChat);
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        settle();
        assertEquals(3, messages(3));
        assertFalse(fromList.isFinishing());
        shadowOf(fromList).clickMenuItem(R.id.deleteChat);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(AllChats.class.getName(), started(nextStarted(fromList)));
        assertTrue(fromList.isFinishing());
        assertEquals(0, messages(3));
        // Offer 5's two messages must survive, so the delete is limited to the one conversation.
        assertEquals(2, messages(5));

        Chats fromOffer = chat(5, 3, "OfferDetail");
        shadowOf(fromOffer).clickMenuItem(R.id.deleteChat);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitUntil(fromOffer::isFinishing);
        assertNull(shadowOf(fromOffer).getNextStartedActivity());
        assertEquals(0, messages(5));
    }

    @Test
    public void allChatsListsTheConversationsAndOpensEach() {
        signIn(1);
        AllChats all = open(AllChats.class);
        RecyclerView list = view(all, R.id.recycler_view);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Honda City", "Honda Civic"), texts(list, R.id.offerName));
        // Each pair is the offer id and the other dealer's id that the matching row must pass on.
        int[][] expected = {{3, 2}, {5, 3}};
        for (int i = 0; i < 2; i++) {
            rows(list).get(i).findViewById(R.id.card_view).performClick();
            Intent open = shadowOf(all).getNextStartedActivity();
            assertEquals(Chats.class.getName(), started(open));
            assertEquals(expected[i][0], open.getIntExtra("offer_id", 0));
            assertEquals(expected[i][1], open.getIntExtra("user_two", 0));
            assertEquals("AllChat", open.getStringExtra("chat"));
        }
    }
}
