/*
 * Checks the sentences that SellAdapter and InterestAdapter build from a Sell's fields, and the
 * search filter of OffersAdapter, without any activity. Each adapter is placed in a RecyclerView
 * with a linear layout manager under the app theme, so its rows get bound and their texts can be
 * read back by view id. The seven Sell items mix company, car, model, colour and city being set or
 * blank, with model 0 counting as blank. The expected strings pin down each adapter's exact
 * spacing and punctuation.
 */
package com.app.motordealer;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;

import com.app.motordealer.adapter.InterestAdapter;
import com.app.motordealer.adapter.OffersAdapter;
import com.app.motordealer.adapter.SellAdapter;
import com.app.motordealer.model.Offers;
import com.app.motordealer.model.Sell;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class RulesTest extends AppTestBase {

    private static Context themed() {
        // The rows are inflated with the app's theme applied.
        return new ContextThemeWrapper(context(), R.style.AppTheme);
    }

    private static Sell sell(String company, String car, int model, String color, String city) {
        Sell s = new Sell();
        s.setCompanyName(company);
        s.setCarName(car);
        s.setModel(model);
        s.setColor(color);
        s.setRegCity(city);
        return s;
    }

    private static Offers offer(String company, String car) {
        Offers o = new Offers();
        o.setCompanyName(company);
        o.setCarName(car);
        o.setCreatedAt("2018-03-01 10:15:00");
        return o;
    }

    private static RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(themed());
        list.setLayoutManager(new LinearLayoutManager(themed()));
        list.setAdapter(adapter);
        return list;
    }

    private static List<String> search(OffersAdapter adapter, RecyclerView list, String query) {
        // The filter works off the main thread and reports back through the listener. The
        // one-element array lets the lambda set the flag, and the texts are read only after it is
        // set.
        boolean[] done = {false};
        adapter.getFilter().filter(query, count -> done[0] = true);
        waitUntil(() -> done[0]);
        return texts(list, R.id.DealerName);
    }

    @Test
    public void buySentencesOfSellAndInterestAdapters() {
        List<Sell> items = Arrays.asList(
                sell("Honda", "City", 2016, "White", "Karachi"),
                sell("Honda", "Civic", 0, "", ""),
                sell("", "", 0, "", "Lahore"),
                sell("", "", 2017, "Black", ""),
                sell("Honda", "", 0, "Red", ""),
                sell("Honda", "", 2015, "Red", ""),
                sell("", "", 0, "", ""));
        // Only the first item carries a user name, so each of the other six shows "You " in the
        // buyer column.
        items.get(0).setUserName("Usman Tariq");

        RecyclerView sells = list(new SellAdapter(themed(), items));
        // This list differs from the interest list in two sentences only. Here the first has a
        // space before the comma after the city, and the fourth has a single space where
        // InterestAdapter puts two.
        assertEquals(Arrays.asList(
                "want to buy Honda City registered from Karachi , model 2016 & color White.",
                "want to buy Honda Civic.",
                "want to buy Lahore registered car.",
                "want to buy 2017 model in Black color",
                "want to buy  Honda car in Red color",
                "want to buy  Honda 2015 model in Red color.",
                "want to buy any car."), texts(sells, R.id.buy));
        assertEquals(Arrays.asList("Usman Tariq", "You ", "You ", "You ", "You ", "You ", "You "), texts(sells, R.id.buyerName));

        RecyclerView interests = list(new InterestAdapter(themed(), items));
        assertEquals(Arrays.asList(
                "want to buy Honda City registered from Karachi, model 2016 & color White.",
                "want to buy Honda Civic.",
                "want to buy Lahore registered car.",
                "want to buy  2017 model in Black color",
                "want to buy  Honda car in Red color",
                "want to buy  Honda 2015 model in Red color.",
                "want to buy any car."), texts(interests, R.id.buy));
    }

    @Test
    public void offersSearchMatchesCarOrCompanyOnceEachAndEmptyRestoresAll() {
        List<Offers> offers = new ArrayList<>(Arrays.asList(offer("Honda", "Civic"), offer("Suzuki", "Cultus"), offer("Toyota", "Corolla")));
        OffersAdapter adapter = new OffersAdapter(themed(), offers);
        RecyclerView list = list(adapter);
        // Matching ignores case and looks at both the car name and the company name.
        assertEquals(Collections.singletonList("Honda Civic"), search(adapter, list, "CIVIC"));
        assertEquals(Collections.singletonList("Suzuki Cultus"), search(adapter, list, "suzuki"));
        // "o" is in Honda, and in both Toyota and Corolla
        assertEquals(Arrays.asList("Honda Civic", "Toyota Corolla"), search(adapter, list, "O"));
        // An empty query brings back all three offers in their original order.
        assertEquals(Arrays.asList("Honda Civic", "Suzuki Cultus", "Toyota Corolla"), search(adapter, list, ""));
    }
}
