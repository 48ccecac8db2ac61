/*
 * Drives MyAds and SavedAds as dealer 1 against the stub server's seed data. Each test reads the
 * rows a list lays out and checks the stub's tables to confirm that deletes and unsaves reach the
 * server. After each change a fresh list screen is started, so the tests open that started intent
 * and check the reloaded list.
 */
package com.app.motordealer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 18 and 19: the dealer's own ads and the ads he saved. */
public class AdsTest extends AppTestBase {

    /**
     * The adapter is set, or the empty view is shown instead, only once the background load ends.
     * Reading rows any earlier would see an empty list.
     */
    private static RecyclerView list(android.app.Activity screen) {
        RecyclerView list = view(screen, R.id.recycler_view);
        waitUntil(() -> list.getAdapter() != null || shown(view(screen, R.id.noCarFound)));
        return list;
    }

    /**
     * Clicks the button in the newest dialog and checks that the dialog closed, so a dialog that
     * stays open fails the test here.
     */
    private static void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * The toolbar's navigation button is its ImageButton child. The first one found is clicked,
     * and a toolbar with none fails the test.
     */
    private static void toolbarBack(android.app.Activity screen) {
        Toolbar toolbar = view(screen, R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no back button");
    }

    /**
     * Sorted as strings, so the order the stub keeps does not matter; note that "10" would sort
     * before "2".
     */
    private List<String> offerIdsOf(int userId) throws Exception {
        return rowsWhere("offers", "user_id", userId).stream().map(r -> r.optString("offer_id")).sorted().collect(Collectors.toList());
    }

    @Test
    public void myAdsListsTheDealersOffersWithPicturesAndDeletesOne() throws Exception {
        signIn(1);
        MyAds ads = open(MyAds.class);
        RecyclerView list = list(ads);
        assertEquals(Arrays.asList("Suzuki Mehran VXR", "Toyota Corolla GLI"), texts(list, R.id.DealerName));
        assertEquals(Arrays.asList("PKR 560,000", "PKR 1,950,000"), texts(list, R.id.price));
        // the thumbnails come from the server (a picture loaded by Picasso, not the error image)
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // Picasso delivers in batches 200 ms apart
            return rows(list).stream().allMatch(row ->
                    ((ImageView) row.findViewById(R.id.thumbnail)).getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        });

        // The first row is the Suzuki, offer 2, so only offer 1 should remain for dealer 1.
        rows(list).get(0).findViewById(R.id.deleteOffer).performClick();
        answer(R.id.yes);
        waitUntil(() -> ads.isFinishing());
        assertEquals(Collections.singletonList("1"), offerIdsOf(1));
        // The screen restarts itself instead of updating in place, so the reloaded list is read
        // from the started copy.
        Intent again = shadowOf(ads).getNextStartedActivity();
        assertEquals(MyAds.class.getName(), started(again));
        assertEquals(Collections.singletonList("Toyota Corolla GLI"), texts(list(open(MyAds.class, again)), R.id.DealerName));
    }

    @Test
    public void deleteAllAsksFirstThenLeavesTheDealerWithNoCars() throws Exception {
        signIn(1);
        MyAds ads = open(MyAds.class);
        list(ads);
        shadowOf(ads).clickMenuItem(R.id.delete_all);
        // Answering no must leave both offers and keep the screen open. The settle call lets any
        // task queued by a wrong answer finish before the check.
        answer(R.id.no);
        settle();
        assertEquals(Arrays.asList("1", "2"), offerIdsOf(1));
        assertFalse(ads.isFinishing());
        shadowOf(ads).clickMenuItem(R.id.delete_all);
        answer(R.id.yes);
        waitUntil(() -> ads.isFinishing());
        assertTrue(offerIdsOf(1).isEmpty());
        // Dealer 2's offers 3 and 4 must survive, so delete all is limited to the signed-in
        // dealer.
        assertEquals(Arrays.asList("3", "4"), offerIdsOf(2));
        MyAds empty = open(MyAds.class, shadowOf(ads).getNextStartedActivity());
        list(empty);
        assertTrue(shown(view(empty, R.id.noCarFound)));
        assertFalse(shown(view(empty, R.id.recycler_view)));
    }

    @Test
    public void savedAdOpensItsDetailAndComesBackToAFreshListAfterUnsaving() throws Exception {
        signIn(1);
        SavedAds saved = open(SavedAds.class);
        RecyclerView list = list(saved);
        assertEquals(Arrays.asList("Toyota Corolla Altis", "Honda Civic"), texts(list, R.id.DealerName));
        rows(list).get(1).findViewById(R.id.card_view).performClick();
        // The second row opens offer 5; only the first row's intent is checked in full.
        assertEquals(5, shadowOf(saved).getNextStartedActivity().getIntExtra("offerId", 0));
        rows(list).get(0).findViewById(R.id.card_view).performClick();
        Intent detailIntent = shadowOf(saved).getNextStartedActivity();
        assertEquals(AllOffersDetail.class.getName(), started(detailIntent));
        assertEquals(4, detailIntent.getIntExtra("offerId", 0));
        assertEquals(2, detailIntent.getIntExtra("onBack", 0));

        // Opened before the stub answers, so the menu exists first. The save icon must switch to
        // saved once the saved state arrives, then to notsaved after the click.
        AllOffersDetail detail = openBeforeAnswers(AllOffersDetail.class, detailIntent);
        Toolbar toolbar = view(detail, R.id.toolbar);
        waitUntil(() -> shadowOf(toolbar.getMenu().findItem(R.id.saveAd).getIcon()).getCreatedFromResId() == R.drawable.saved);
        shadowOf(detail).clickMenuItem(R.id.saveAd);
        waitUntil(() -> shadowOf(toolbar.getMenu().findItem(R.id.saveAd).getIcon()).getCreatedFromResId() == R.drawable.notsaved);
        toolbarBack(detail);
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(SavedAds.class.getName(), started(back));
        assertTrue(detail.isFinishing());
        assertEquals(Collections.singletonList("Honda Civic"), texts(list(open(SavedAds.class, back)), R.id.DealerName));
    }
}
