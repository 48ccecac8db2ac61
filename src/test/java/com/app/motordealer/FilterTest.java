/*
 * Drives the search filter screen in the two modes picked by its filter extra. In SellCar mode it
 * stores the spinner choices in default shared preferences and reopens the home screen. In buyCar
 * mode it lists the signed-in user's saved searches and saves a new one on the server.
 * openFilterFrom reaches the screen as a user does: it runs the splash first, taps the tab's
 * filter button, then checks the intent that button starts. The offerKey file in app storage is
 * expected to exist once saved searches are listed and to be gone after a new search is saved.
 */
package com.app.motordealer;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.Adapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.motordealer.fragments.BuyCar;
import com.app.motordealer.fragments.SellCar;
import com.app.motordealer.utils.CarBrands;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FilterTest extends AppTestBase {

    /** Runs the splash for the spinner lists, opens the tab and taps its filter button. */
    private Filter openFilterFrom(String newsValue, Class<? extends Fragment> tab) {
        signIn(1);
        // The splash's next intent is discarded; only running the splash matters here.
        nextStarted(open(SplashActivity.class));
        MainActivity main = open(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("newsValue", newsValue));
        // Taps the filter button of each fragment of the requested type. The resulting Filter
        // intent is then taken from the home screen.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                f.getView().findViewById(R.id.filter).performClick();
            }
        }
        Intent intent = nextStarted(main);
        assertEquals(Filter.class.getName(), started(intent));
        // Filter receives the tab's newsValue as its filter extra, and the tests below see its
        // behaviour follow that value.
        assertEquals(newsValue, intent.getStringExtra("filter"));
        return open(Filter.class, intent);
    }

    /**
     * Selects the spinner item whose text equals value, keeping the last match, and fails with
     * value as the message if nothing matches. Idling the main looper lets selection listeners run
     * before the next choice, such as the brand spinner refilling the car spinner.
     */
    private static void choose(Filter filter, int spinnerId, String value) {
        Spinner spinner = view(filter, spinnerId);
        Adapter items = spinner.getAdapter();
        // -1 marks no match, since any hit is at index 0 or above.
        int position = -1;
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).toString().equals(value)) {
                position = i;
            }
        }
        assertTrue(value, position >= 0);
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File cache() {
        // The tests only check whether this file exists.
        return new File(context().getFilesDir(), "offerKey");
    }

    /** The texts of the reopened Sell Car tab's rows, once it shows the given number. */
    private static List<String> sellCarRows(MainActivity main, int count) {
        // The lambda can only add to an effectively final list, so the texts are gathered inside
        // the wait condition.
        List<String> shown = new ArrayList<>();
        waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Matches only a Sell Car fragment whose view exists and which lists exactly count
                // rows. Fewer rows means the data is still loading, so the wait goes on.
                if (f instanceof SellCar && f.getView() != null && rows(f.getView().findViewById(R.id.rv_recycler_view)).size() == count) {
                    shown.addAll(texts(f.getView().findViewById(R.id.rv_recycler_view), R.id.buy));
                    return true;
                }
            }
            return false;
        });
        return shown;
    }

    @Test
    public void sellCarFilterStoresTheChoicesAndReopensTheSellCarTab() throws Exception {
        // Adds a search from user 3 that matches the choices below, so the reopened Sell Car tab
        // has exactly one buyer to show.
        server.table("searches").put(new JSONObject().put("notification_id", 6).put("user_id", 3).put("company_name", "Nissan")
                .put("car_name", "Qashqai +2").put("model", 2017).put("color", "").put("reg_city", "Karachi"));
        Filter filter = openFilterFrom("SellCar", SellCar.class);
        choose(filter, R.id.companySpinner, "Nissan");
        // Picking a brand swaps the car spinner's items for that brand's list, so the item count
        // must equal that list's size.
        assertEquals(CarBrands.NissanList.size(), ((Spinner) view(filter, R.id.carSpinner)).getAdapter().getCount());
        choose(filter, R.id.carSpinner, "Qashqai +2");
        choose(filter, R.id.modelSpinner, "2017");
        choose(filter, R.id.regCitySpinner, "Karachi");
        view(filter, R.id.search).performClick();

        // Search stores each choice under its own key: the car under carName, the others under the
        // server's field names.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context());
        assertEquals("Nissan", prefs.getString("company_name", null));
        assertEquals("Qashqai +2", prefs.getString("carName", null));
        assertEquals("2017", prefs.getString("model", null));
        assertEquals("", prefs.getString("color", null)); // left at "Any"
        assertEquals("Karachi", prefs.getString("reg_city", null));
        // Filter starts the home screen on the Sell Car tab and finishes itself.
        Intent main = nextStarted(filter);
        assertEquals(MainActivity.class.getName(), started(main));
        assertEquals("SellCar", main.getStringExtra("newsValue"));
        assertTrue(filter.isFinishing());
        // The one row is the search seeded above. Its empty color leaves no color part in the
        // sentence.
        assertEquals(Arrays.asList("want to buy Nissan Qashqai +2 , model 2017 & Karachi registered car."),
                sellCarRows(open(MainActivity.class, main), 1));
    }

    @Test
    public void untouchedSpinnersStoreNoChoiceAndSellCarListsEveryBuyerAgain() {
        // A stored brand shows that searching with untouched spinners overwrites earlier choices
        // with empty strings.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("company_name", "Honda").commit();
        Filter filter = openFilterFrom("SellCar", SellCar.class);
        // With no brand chosen, the car spinner holds only the SelectCompany list.
        assertEquals(CarBrands.SelectCompany.size(), ((Spinner) view(filter, R.id.carSpinner)).getAdapter().getCount());
        view(filter, R.id.search).performClick();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context());
        assertEquals("", prefs.getString("company_name", null));
        assertEquals("", prefs.getString("carName", null));
        // Empty choices filter nothing, so the tab lists all five saved searches.
        sellCarRows(open(MainActivity.class, nextStarted(filter)), 5);
    }

    @Test
    public void buyCarFilterListsTheSavedSearchesAndSavesANewOne() throws Exception {
        Filter filter = openFilterFrom("buyCar", BuyCar.class);
        RecyclerView list = view(filter, R.id.recycler_view);
        // Both conditions are needed: the two saved searches of user 1 on screen, and the offerKey
        // file written.
        waitUntil(() -> rows(list).size() == 2 && cache().exists());
        assertEquals(Arrays.asList("want to buy Honda Civic.", "want to buy Toyota Corolla Altis, Black color &  model 2017."),
                texts(list, R.id.buy));
        assertEquals(Arrays.asList("Ali Khan", "Ali Khan"), texts(list, R.id.buyerName));

        choose(filter, R.id.companySpinner, "Suzuki"); // the car stays at "Select Brand", colour and city at "Any"
        choose(filter, R.id.modelSpinner, "2016");
        view(filter, R.id.search).performClick();
        Intent main = nextStarted(filter);
        assertEquals(MainActivity.class.getName(), started(main));
        assertEquals("buyCar", main.getStringExtra("newsValue"));
        // The new search comes after user 1's two existing ones. Untouched spinners are saved as
        // empty strings and the model as a number.
        List<JSONObject> mine = rowsWhere("searches", "user_id", 1);
        assertEquals(3, mine.size());
        JSONObject saved = mine.get(2);
        assertEquals(Arrays.asList("Suzuki", "", 2016, "", ""), Arrays.asList(saved.get("company_name"), saved.get("car_name"),
                saved.get("model"), saved.get("color"), saved.get("reg_city")));
        // Saving a new search removes the offerKey file.
        assertFalse(cache().exists());
    }

    @Test
    public void deletingASavedSearchAsksFirstAndRelaunchesTheFilter() throws Exception {
        signIn(1);
        // Opened directly in buyCar mode without the home screen, since only the saved-search list
        // is needed.
        Filter filter = open(Filter.class, new Intent(context(), Filter.class).putExtra("filter", "buyCar"));
        RecyclerView list = view(filter, R.id.recycler_view);
        waitUntil(() -> rows(list).size() == 2);
        assertEquals("want to buy Honda Civic.", texts(list, R.id.buy).get(0));

        // Delete first opens a confirmation dialog. No closes it and leaves the server row and the
        // filter screen as they were.
        rows(list).get(0).findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to delete this search ?", ((TextView) dialog.findViewById(R.id.sellerNum)).getText().toString());
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, rowsWhere("searches", "notification_id", 1).size());
        assertFalse(filter.isFinishing());

        // Yes deletes search 1 on the server, leaving four of five. It also finishes this Filter
        // and starts a new one in buyCar mode.
        rows(list).get(0).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Intent again = nextStarted(filter);
        assertEquals(Filter.class.getName(), started(again));
        assertEquals("buyCar", again.getStringExtra("filter"));
        assertTrue(rowsWhere("searches", "notification_id", 1).isEmpty());
        assertEquals(4, server.table("searches").length());
        assertTrue(filter.isFinishing());
    }
}
