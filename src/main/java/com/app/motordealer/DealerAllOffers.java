/*
 * Lists every offer of one user, whose id comes from the userId extra and falls back to 0 when the
 * extra is absent. onCreate starts one background task that fetches the offers, parses each into
 * an Offers object walking the array from its end, and fills offersList. onPostExecute then builds
 * the OffersAdapter over that list and attaches it with a vertical LinearLayoutManager. The list
 * is filled off the main thread and reaches the view only after parsing ends.
 */
package com.app.motordealer;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.app.motordealer.ApiCall.ApiRequest;
import com.app.motordealer.adapter.OffersAdapter;
import com.app.motordealer.model.Offers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealerAllOffers extends AppCompatActivity {

    Toolbar toolbar;
    OffersAdapter offersAdapter;
    RecyclerView recycler_view;

    List<Offers> offersList = new ArrayList<>();
    /**
     * Holds an int user id despite the name; it is sent in the query as its decimal text.
     */
    int strUserId=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_offers);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
                finish();

            }
        });

        recycler_view=findViewById(R.id.recycler_view);
        strUserId = getIntent().getIntExtra("userId",0);
        new GetAllOffers().execute(String.valueOf(strUserId));
    }

    private class GetAllOffers extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            try {
                JSONObject response = ApiRequest.get("api/getOfferById.php?user_id=" + params[0]);

                // A reply code other than 200 leaves offersList as it was, so the adapter built
                // afterwards shows nothing new.
                if (response.getInt("code") == 200) {

                    JSONObject result = response.getJSONObject("result");

                    JSONArray jsonArrOffers = result.getJSONArray("offers");

                    // Cleared just before parsing. A parse error midway leaves the offers read so
                    // far in the list, and those are still shown.
                    offersList.clear();

                    // Newest offers first
                    for (int i = jsonArrOffers.length() - 1; i >= 0; i--) {

                        // With three offers at indexes 0, 1 and 2, the list receives 2, then 1,
                        // then 0.
                        JSONObject jsonOffers = jsonArrOffers.getJSONObject(i);

                        Offers offers = new Offers();

                        offers.setOfferId(jsonOffers.getInt("offer_id"));
                        offers.setUserName(jsonOffers.getString("name"));
                        offers.setCompanyName(jsonOffers.getString("company_name"));
                        offers.setCarName(jsonOffers.getString("car_name"));
                        offers.setYear(jsonOffers.getInt("year"));
                        // getInt throws if price is missing or cannot be read as a number, which
                        // ends the loop through the catch.
                        offers.setPrice(jsonOffers.getInt("price"));
                        offers.setCarNum(jsonOffers.getString("car_No"));
                        offers.setColor(jsonOffers.getString("color"));
                        offers.setCarCondition(jsonOffers.getString("car_condition"));
                        offers.setRemarks(jsonOffers.getString("remarks"));
                        offers.setThumbnail(jsonOffers.getString("thumbnail"));
                        offers.setCreatedAt(jsonOffers.getString("created_at"));

                        offersList.add(offers);

                    }
                }

            } catch (Exception e) {
                // Falls back to toString when getMessage is null, so the log line always has text.
                Log.e("Offers Exception", e.getMessage() != null ? e.getMessage() : e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Runs on the main thread even after a failed fetch, so the screen then shows an empty
            // or partial list.
            offersAdapter = new OffersAdapter(DealerAllOffers.this, offersList);
            recycler_view.setAdapter(offersAdapter);
            recycler_view.setLayoutManager(new LinearLayoutManager(DealerAllOffers.this));
        }
    }



}
