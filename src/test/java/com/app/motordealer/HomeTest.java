/*
 * Covers the home screen: which tab the newsValue extra selects, the menu items that start other
 * screens, and the lists in the News, Cars, Buy Car, Sell Car and Dealers tabs. Each list test
 * signs in, opens MainActivity, finds the fragment's view through tab, and waits on the list
 * before asserting. Searches are typed into a tab's search box and checked by waiting for the
 * filtered rows. The Buy Car test points ApiRequest.DOMAIN_URL at an address where nothing
 * answers, then back at the server, to see the offerKey cache fill the list. Sell Car tests set
 * their filter in default shared preferences before opening the tab.
 */
package com.app.motordealer;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.app.motordealer.ApiCall.ApiRequest;
import com.app.motordealer.fragments.BuyCar;
import com.app.motordealer.fragments.Cars;
import com.app.motordealer.fragments.Dealers;
import com.app.motordealer.fragments.News;
import com.app.motordealer.fragments.SellCar;
import com.app.motordealer.utils.CommanVariables;

import org.json.JSONArray;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    private static MainActivity openTab(String newsValue) {
        return open(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("newsValue", newsValue));
    }

    /** The view of the activity's fragment of that type, once created. */
    private static View tab(MainActivity main, Class<? extends Fragment> type) {
        // A one-element array lets the lambda record the view. The wait also covers fragments
        // whose view is not created yet, and the last match wins.
        View[] found = new View[1];
        waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f.getView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static int currentTab(MainActivity main) {
        return ((ViewPager) view(main, R.id.viewpager)).getCurrentItem();
    }

    private static List<String> sorted(List<String> list) {
        // Sorts a copy so the caller's list is unchanged. Used where the row order is not fixed.
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }

    private static void search(View tab, String text) {
        ((EditText) tab.findViewById(R.id.search_view)).setText(text);
    }

    @Test
    public void nineTabsTheTabChosenByNewsValueAndTheMenuScreens() {
        signIn(1);
        MainActivity main = open(MainActivity.class);
        TabLayout tabs = view(main, R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("News", "Cars", "Buy Car", "Sell Car", "Dealers", "Friends", "Requests", "Sent", "Blocked"), titles);
        // With no extra the first tab is selected. myprofile, buyCar and SellCar select positions
        // 5, 2 and 3.
        assertEquals(0, currentTab(main));
        assertEquals(5, currentTab(openTab("myprofile")));
        assertEquals(2, currentTab(openTab("buyCar")));
        assertEquals(3, currentTab(openTab("SellCar")));

        // The two arrays pair by index. Each item must be handled, so clickMenuItem returns true,
        // and each must start its screen.
        int[] items = {R.id.myAds, R.id.savedAds, R.id.allChats, R.id.profile, R.id.changePassword};
        Class<?>[] screens = {MyAds.class, SavedAds.class, AllChats.class, Profile.class, ChangePassword.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(main).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), started(shadowOf(main).getNextStartedActivity()));
        }
    }

    @Test
    public void newsListsFirstPageLoadsTheNextOnScrollAndSearchesEveryLoadedPage() {
        signIn(1);
        // The home screen is opened with the intent the splash starts, as on a real launch.
        MainActivity main = open(MainActivity.class, nextStarted(open(SplashActivity.class)));
        View news = tab(main, News.class);
        RecyclerView list = news.findViewById(R.id.recycler_view);
        // Before any scrolling the list holds five offers.
        assertEquals(Arrays.asList("Hyundai Santro", "Suzuki Cultus VXR", "Honda Civic", "Honda Civic", "Toyota Corolla Altis"),
                texts(list, R.id.DealerName));
        assertEquals(Arrays.asList("PKR 620,000", "PKR 980,000", "PKR 2,900,000", "PKR 3,250,000", "PKR 2,750,000"),
                texts(list, R.id.price));

        // Search ignores case: the mixed-case query keeps the two offers of that brand, which show
        // as the two prices.
        search(news, "hONDA");
        waitUntil(() -> texts(list, R.id.price).equals(Arrays.asList("PKR 2,900,000", "PKR 3,250,000")));
        search(news, "santro");
        waitUntil(() -> texts(list, R.id.DealerName).equals(Collections.singletonList("Hyundai Santro")));
        search(news, "");
        waitUntil(() -> rows(list).size() == 5);

        // a short list window, scrolled down
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // The list is laid out 300 pixels high and scrolled by 200. The next page then arrives and
        // the rows grow from five to eight.
        list.layout(0, 0, 1080, 300);
        list.scrollBy(0, 200);
        waitUntil(() -> rows(list).size() == 8);
        assertTrue(texts(list, R.id.DealerName).containsAll(Arrays.asList("Honda City", "Suzuki Mehran VXR", "Toyota Corolla GLI")));
        assertTrue(texts(list, R.id.price).contains("PKR 1,950,000"));
        // The shared requestCode reads 3 after the scroll-triggered load.
        assertEquals(3, CommanVariables.requestCode);

        // the search covers the pages loaded by scrolling, and clearing it shows them all again
        search(news, "mehrn");
        // A query with a letter left out matches nothing, so close spellings are not matched.
        waitUntil(() -> rows(list).isEmpty());
        search(news, "mehran");
        waitUntil(() -> texts(list, R.id.DealerName).equals(Collections.singletonList("Suzuki Mehran VXR")));
        search(news, "");
        waitUntil(() -> rows(list).size() == 8);
    }

    @Test
    public void carsListsTheOffersOfBothFriendsAndSearchesThem() {
        signIn(1);
        View cars = tab(open(MainActivity.class), Cars.class);
        RecyclerView list = cars.findViewById(R.id.recycler_view);
        // The four rows may come in any order, so prices are compared after sorting.
        waitUntil(() -> rows(list).size() == 4);
        // friend 2 (pair 1,2) has offers 3 and 4, friend 3 (pair 3,1) offers 5 and 6
        assertEquals(sorted(Arrays.asList("PKR 1,650,000", "PKR 2,750,000", "PKR 2,900,000", "PKR 3,250,000")),
                sorted(texts(list, R.id.price)));
        search(cars, "CITY");
        waitUntil(() -> texts(list, R.id.DealerName).equals(Collections.singletonList("Honda City")));
        search(cars, "");
        waitUntil(() -> rows(list).size() == 4);
    }

    @Test
    public void dealerWithoutFriendsSeesNoOffersAndNoSearchBox() {
        // Dealer 9 has no friends, so the tab shows its no-offers view and hides both the search
        // box and the list.
        signIn(9);
        View cars = tab(open(MainActivity.class), Cars.class);
        waitUntil(() -> shown(cars.findViewById(R.id.noOffers)));
        assertFalse(shown(cars.findViewById(R.id.search_view)));
        assertFalse(shown(cars.findViewById(R.id.recycler_view)));
    }

    @Test
    public void buyCarListsOffersMatchingTheSearchesAndShowsThemFromCacheNextTime() throws Exception {
        signIn(1);
        ApiRequest.DOMAIN_URL = "http://127.0.0.1:1/"; // nothing answers, and nothing is cached yet
        View offline = tab(openTab("buyCar"), BuyCar.class);
        // The failed request is given time to finish before the list is checked.
        settle();
        assertFalse(shown(offline.findViewById(R.id.rv_recycler_view)));
        // Requests go back to the test server for the openings below.
        ApiRequest.DOMAIN_URL = server.url();

        // With the server reachable, the tab lists three offers and writes the offerKey file.
        RecyclerView list = tab(openTab("buyCar"), BuyCar.class).findViewById(R.id.rv_recycler_view);
        List<String> prices = sorted(Arrays.asList("PKR 2,750,000", "PKR 3,250,000", "PKR 2,900,000"));
        waitUntil(() -> sorted(texts(list, R.id.price)).equals(prices));
        assertTrue(new File(context().getFilesDir(), "offerKey").exists());

        // the server now has no searches, so only the cache can fill the list
        JSONArray searches = server.table("searches");
        // Removes from the front, since each remove shifts the later items down.
        while (searches.length() > 0) {
            searches.remove(0);
        }
        // The same three prices appear again, read from the file written above.
        RecyclerView cached = tab(openTab("buyCar"), BuyCar.class).findViewById(R.id.rv_recycler_view);
        waitUntil(() -> sorted(texts(cached, R.id.price)).equals(prices));
    }

    @Test
    public void sellCarListsTheBuyersMatchingTheFilterAndOpensOne() {
        signIn(1);
        // Only a brand is stored, so the two searches for that brand match.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("company_name", "Honda").commit();
        MainActivity main = openTab("SellCar");
        RecyclerView list = tab(main, SellCar.class).findViewById(R.id.rv_recycler_view);
        waitUntil(() -> rows(list).size() == 2);
        assertEquals(Arrays.asList("Ali Khan", "Usman Tariq"), texts(list, R.id.buyerName));
        assertEquals(Arrays.asList("want to buy Honda Civic.", "want to buy Honda City registered from Karachi , model 2016 & color White."),
                texts(list, R.id.buy));
        // Tapping the second buyer's row opens that buyer's dealer page with id 3.
        rows(list).get(1).performClick();
        Intent detail = nextStarted(main);
        assertEquals(DealerDetail.class.getName(), started(detail));
        assertEquals(3, detail.getIntExtra("userId", 0));
    }

    @Test
    public void sellCarReadsEveryFilterKeyListsAllWithoutFilterAndShowsNoResult() {
        signIn(1);
        // With all five keys set only one search matches, so each key narrows the list.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("company_name", "Honda").putString("carName", "City")
                .putString("model", "2016").putString("color", "White").putString("reg_city", "Karachi").commit();
        View sell = tab(openTab("SellCar"), SellCar.class);
        RecyclerView list = sell.findViewById(R.id.rv_recycler_view);
        waitUntil(() -> rows(list).size() == 1);
        assertEquals(Collections.singletonList("Usman Tariq"), texts(list, R.id.buyerName));

        // Clearing every key brings back all five searches.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().clear().commit();
        RecyclerView all = tab(openTab("SellCar"), SellCar.class).findViewById(R.id.rv_recycler_view);
        waitUntil(() -> rows(all).size() == 5);

        // A brand that no search names hides the list and shows the no-result view.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("company_name", "Nissan").commit();
        View none = tab(openTab("SellCar"), SellCar.class);
        waitUntil(() -> shown(none.findViewById(R.id.noResult)));
        assertFalse(shown(none.findViewById(R.id.rv_recycler_view)));
    }

    @Test
    public void dealersListsEveryDealerAndSearchesByShowRoomOrName() {
        signIn(1);
        MainActivity main = open(MainActivity.class);
        ((ViewPager) view(main, R.id.viewpager)).setCurrentItem(4);
        // The Dealers fragment is looked for after paging to position 4.
        View dealers = tab(main, Dealers.class);
        RecyclerView list = dealers.findViewById(R.id.recycler_view);
        // All nine dealers are listed in a fixed order, with join dates shown as day, short month
        // and two-digit year.
        waitUntil(() -> rows(list).size() == 9);
        assertEquals(Arrays.asList("Ali Motors", "Bilal Autos", "Capital Cars", "Malik Motors", "Quetta Auto House", "Pindi Car Point",
                "Mardan Motors", "Javed Car Bazaar", "Hyderabad Auto Zone"), texts(list, R.id.ShowRoom));
        assertEquals(Arrays.asList("Ali Khan", "Bilal Ahmed"), texts(list, R.id.DealerName).subList(0, 2));
        assertEquals(Arrays.asList("05-Jan-18", "07-Jan-18"), texts(list, R.id.createdDate).subList(0, 2));

        // Search ignores case and matches the showroom. The owner's name also counts: the second
        // query finds a showroom whose own name lacks it.
        search(dealers, "MOTORS");
        waitUntil(() -> texts(list, R.id.ShowRoom).equals(Arrays.asList("Ali Motors", "Malik Motors", "Mardan Motors")));
        search(dealers, "usman");
        waitUntil(() -> texts(list, R.id.ShowRoom).equals(Collections.singletonList("Capital Cars")));
        search(dealers, "");
        waitUntil(() -> rows(list).size() == 9);
    }
}
