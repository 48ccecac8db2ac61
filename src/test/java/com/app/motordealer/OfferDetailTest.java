/*
 * Drives AllOffersDetail and ImageFullScreen under Robolectric against the test server, then
 * checks both what the screens show and what the server ends up holding. Every test but one opens
 * the screen through the detail helper. The helper signs a dealer in, starts the activity with an
 * offerId extra, waits for the toolbar title that marks the offer's arrival, and only then settles
 * the follow-up loads, so the menu and contact bar are in their final state when read. Server-side
 * effects are read back from the server's outbox, friends and saved_ads tables. Where remarks
 * expand or collapse, the main looper's clock is advanced by hand.
 */
package com.app.motordealer;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.motordealer.ApiCall.ApiRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14 and 15: an offer's detail screen and its full-screen pictures. Native graphics, so text wraps into real lines. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfferDetailTest extends AppTestBase {

    /** Opens the offer as the viewer; the screen is drawn before the offer arrives, as over a network. */
    private AllOffersDetail detail(int viewer, int offerId, String title) {
        signIn(viewer);
        AllOffersDetail detail = openBeforeAnswers(AllOffersDetail.class, new Intent(context(), AllOffersDetail.class).putExtra("offerId", offerId));
        CollapsingToolbarLayout bar = view(detail, R.id.collapsing_toolbar);
        // The title is the first sign that the offer answer has been applied. String.valueOf turns
        // a null title into "null", which never equals a real title, so the wait simply keeps
        // polling.
        waitUntil(() -> title.equals(String.valueOf(bar.getTitle())));
        // then the pictures, block and saved-state loads it chains
        settle();
        return detail;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private static MenuItem item(AllOffersDetail detail, int id) {
        return ((Toolbar) view(detail, R.id.toolbar)).getMenu().findItem(id);
    }

    /**
     * The icon is compared by the resource id it was created from, since two drawables can't be
     * compared by content. The screen's saved state is observed only through this icon.
     */
    private static boolean icon(AllOffersDetail detail, int drawable) {
        return shadowOf(item(detail, R.id.saveAd).getIcon()).getCreatedFromResId() == drawable;
    }

    /**
     * Moves the main looper's clock forward by the given time, running whatever work the screen
     * posted for that span.
     */
    private static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void dealerSeesAnotherDealersOfferWithPicturesAndCanReadAllItsRemarks() {
        // Dealer 1 views offer 4, which belongs to dealer 2, so the contact bar and the save item
        // must both be shown.
        AllOffersDetail detail = detail(1, 4, "Toyota Corolla Altis");
        // The price gets a currency prefix and thousands separators. The city line joins the
        // seller's showroom and city with a comma.
        assertEquals("PKR 2,750,000", text(detail, R.id.price));
        assertEquals("Bilal Autos, Karachi", text(detail, R.id.city));
        assertEquals("2017", text(detail, R.id.year));
        assertEquals("30000 KM", text(detail, R.id.mileage));
        assertEquals("Karachi", text(detail, R.id.regsCity));
        assertEquals("Black", text(detail, R.id.color));
        assertEquals("Used", text(detail, R.id.condition));
        assertTrue(text(detail, R.id.Remarks).startsWith("Single owner car driven with great care."));
        assertTrue(shown(view(detail, R.id.mainLayout)));
        assertTrue(item(detail, R.id.saveAd).isVisible());
        ViewPager pager = view(detail, R.id.view_pager);
        // Three pictures are on record for offer 4, so the pager has three pages.
        assertEquals(3, pager.getAdapter().getCount());

        TextView remarks = view(detail, R.id.Remarks);
        TextView readMore = view(detail, R.id.readMore);
        // The toggle appears only after the remarks have been laid out, so the test waits for it
        // rather than checking at once.
        waitUntil(() -> shown(readMore));
        // Collapsed, the remarks take three lines. Expanded, they need more than four, and
        // collapsing brings them back to four or fewer.
        assertEquals(3, remarks.getLineCount());
        readMore.performClick();
        // The 300 ms idle lets the work posted by the click run before the label and line count
        // are read.
        idleFor(300);
        assertEquals("Read Less", readMore.getText().toString());
        assertTrue(remarks.getLineCount() > 4);
        readMore.performClick();
        idleFor(300);
        assertEquals("Read More", readMore.getText().toString());
        assertTrue(remarks.getLineCount() <= 4);
    }

    @Test
    public void contactBarCallsTextsAndChatsWithTheSeller() {
        AllOffersDetail detail = detail(1, 4, "Toyota Corolla Altis");
        view(detail, R.id.call).performClick();
        // The call button opens a dialog with the seller's name and number. Its own call button
        // then starts a dial intent and dismisses the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Bilal Ahmed : 03211234567", ((TextView) dialog.findViewById(R.id.sellerNum)).getText().toString());
        dialog.findViewById(R.id.callButton).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call in this test
        // sees the next screen started.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // ACTION_DIAL only fills in the number in the dialer; the user still places the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:03211234567"), dial.getData());
        assertFalse(dialog.isShowing());

        view(detail, R.id.sms).performClick();
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals(Uri.parse("sms:03211234567"), sms.getData());

        view(detail, R.id.chat).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(Chats.class.getName(), started(chat));
        // The chat screen receives the offer id, the seller's id (2) as user_two, and a marker
        // naming the screen it came from.
        assertEquals(4, chat.getIntExtra("offer_id", 0));
        assertEquals(2, chat.getIntExtra("user_two", 0));
        assertEquals("OfferDetail", chat.getStringExtra("chat"));
    }

    @Test
    public void menuSendsAFriendRequestOnceAndSavesThenUnsavesTheAd() throws Exception {
        // dealer 6 and the seller, dealer 2, have no friends row and 6 has saved nothing
        AllOffersDetail detail = detail(6, 4, "Toyota Corolla Altis");
        // Dealer 6 sends a request to the seller. The server adds a friends row with status 0,
        // meaning pending, and a push row in its outbox with the seller's token as regId, the
        // sender's id and the seller's name as title.
        shadowOf(detail).clickMenuItem(R.id.addFriend);
        waitUntil(() -> server.table("outbox").length() == 1);
        JSONObject push = server.table("outbox").getJSONObject(0);
        assertEquals("token-bilal-0002", push.getString("regId"));
        assertEquals("6", push.getString("user_id"));
        assertEquals("Bilal Ahmed", push.getString("title"));
        assertEquals(1, rowsWhere("friends", "user_one_id", 6).stream()
                .filter(r -> r.optInt("user_two_id") == 2 && r.optInt("status") == 0).count());
        // The second tap is refused because the server finds the pending row and answers "Request
        // already sent". No second push is written.
        shadowOf(detail).clickMenuItem(R.id.addFriend);
        waitForToast("Request already sent");
        assertEquals(1, server.table("outbox").length());

        // The save item works as a toggle. Its icon changes only after each server answer arrives,
        // and the saved_ads row appears and then goes away.
        shadowOf(detail).clickMenuItem(R.id.saveAd);
        waitUntil(() -> icon(detail, R.drawable.saved));
        assertEquals(4, rowsWhere("saved_ads", "user_id", 6).get(0).getInt("offer_id"));
        shadowOf(detail).clickMenuItem(R.id.saveAd);
        waitUntil(() -> icon(detail, R.drawable.notsaved));
        assertTrue(rowsWhere("saved_ads", "user_id", 6).isEmpty());
    }

    @Test
    public void noContactBarOrMenuOnOwnOfferOrABlockedDealersOffer() throws Exception {
        // On dealer 1's own offer 1, neither the contact bar nor the save item is shown.
        AllOffersDetail own = detail(1, 1, "Toyota Corolla GLI");
        assertFalse(shown(view(own, R.id.mainLayout)));
        assertFalse(item(own, R.id.saveAd).isVisible());

        // Status 2 marks a block. The row is edited in place, and the server's block check looks
        // up the pair in either direction, so the next check reports it.
        rowsWhere("friends", "user_one_id", 1).stream().filter(r -> r.optInt("user_two_id") == 2)
                .findFirst().get().put("status", 2); // dealer 1 blocks dealer 2
        AllOffersDetail blocked = detail(1, 4, "Toyota Corolla Altis");
        assertFalse(shown(view(blocked, R.id.mainLayout)));
        assertFalse(item(blocked, R.id.saveAd).isVisible());

        // the block and saved-state answers come before the screen has a menu
        AllOffersDetail early = Robolectric.buildActivity(AllOffersDetail.class, new Intent(context(), AllOffersDetail.class).putExtra("offerId", 4)).create().get();
        // Unlike the helper, this activity is only created, never resumed or shown. Still signed
        // in as dealer 1 with the block in place, the contact bar must stay hidden even when the
        // block answer comes first.
        CollapsingToolbarLayout bar = view(early, R.id.collapsing_toolbar);
        waitUntil(() -> "Toyota Corolla Altis".equals(String.valueOf(bar.getTitle())));
        settle();
        assertFalse(shown(view(early, R.id.mainLayout)));
    }

    @Test
    public void tappedPictureOpensFullScreenOnItAndPagesThroughAll() {
        AllOffersDetail detail = detail(1, 4, "Toyota Corolla Altis");
        ViewPager pager = view(detail, R.id.view_pager);
        waitUntil(() -> pager.getChildCount() == 2); // the current page and the next
        ((ViewGroup) pager.getChildAt(1)).findViewById(R.id.viewPagerItem_image1).performClick();
        // The tap on the second child, the page after the current one, sends that page's position
        // 1 as imgId.
        Intent full = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageFullScreen.class.getName(), started(full));
        assertEquals(1, full.getIntExtra("imgId", -1));
        // The URLs are sorted before comparison, so the order in which the server returned them is
        // not asserted.
        List<String> urls = new ArrayList<>((List<String>) full.getSerializableExtra("image"));
        urls.sort(null);
        // Each picture address is the server base URL followed by uploads/offer4_ and the
        // picture's number.
        String base = ApiRequest.DOMAIN_URL + "uploads/offer4_";
        assertEquals(Arrays.asList(base + "1.png", base + "2.png", base + "3.png"), urls);

        // The full-screen pager opens on the tapped position and can still move to the last of the
        // three pages.
        ImageFullScreen screen = open(ImageFullScreen.class, full);
        ViewPager pages = view(screen, R.id.pager);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        pages.setCurrentItem(2);
        assertEquals(2, pages.getCurrentItem());
    }
}
