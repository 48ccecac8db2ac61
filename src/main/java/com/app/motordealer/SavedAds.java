/*
 * Fetches the ads the signed-in dealer saved and lists them. onCreate wires the views and starts
 * getSavedAds with the user id. The task builds an Offers entry from each returned ad off the main
 * thread. onPostExecute shows the entries through OffersAdapter, or shows the empty-state image
 * when the list is empty.
 */
package com.app.motordealer;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.app.motordealer.ApiCall.ApiRequest;
import com.app.motordealer.adapter.OffersAdapter;
import com.app.motordealer.model.Offers;
import com.app.motordealer.utils.UserPassword;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ads the dealer saved. An ad opened from here comes back to a fresh copy of this list, so an
 * ad unsaved there is gone.
 */
public class SavedAds extends AppCompatActivity {

    RecyclerView recycler_view;
    ImageView noCarFound;
    ProgressBar progressBar;
    Toolbar toolbar;
    OffersAdapter offersAdapter;
    /**
     * Written only by getSavedAds in the background, and read in onPostExecute after the task
     * ends.
     */
    List<Offers> offersList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as AllChats: list, empty-state image and progress bar.
        setContentView(R.layout.activity_myads);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recycler_view = findViewById(R.id.recycler_view);
        noCarFound = findViewById(R.id.noCarFound);
        progressBar = findViewById(R.id.progressBar);
        // Dims the empty-state image that is shown when no ads come back.
        noCarFound.setAlpha(0.4f);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        // Starting the load here means each new SavedAds instance fetches the list afresh.
        new getSavedAds().execute(UserPassword.getUserId(this));
    }

    private class getSavedAds extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // The list stays hidden until the result is known, so an empty list is never on
            // screen.
            recycler_view.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                JSONObject result = ApiRequest.get("api/getSavedAdById.php?user_id=" + params[0]).getJSONObject("result");
                // If IsSuccess is false the list stays empty, which onPostExecute treats as no
                // saved ads.
                if (result.getBoolean("IsSuccess")) {
                    JSONArray jsonArrOffers = result.getJSONArray("offers");
                    for (int i = 0; i < jsonArrOffers.length(); i++) {
                        JSONObject jsonOffers = jsonArrOffers.getJSONObject(i);
                        Offers offers = new Offers();
                        offers.setOfferId(jsonOffers.getInt("offer_id"));
                        offers.setCompanyName(jsonOffers.getString("company_name"));
                        offers.setCarName(jsonOffers.getString("car_name"));
                        // Price arrives as a whole number and is stored as an int; a non-numeric
                        // value throws and ends the loop.
                        offers.setPrice(jsonOffers.getInt("price"));
                        offers.setThumbnail(jsonOffers.getString("thumbnail"));
                        offers.setCreatedAt(jsonOffers.getString("created_at"));
                        offersList.add(offers);
                    }
                }
            } catch (Exception e) {
                // Any failure ends parsing, but ads already added still appear.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.GONE);
            // An empty list, whether from no saved ads or a failed call, shows only the image and
            // leaves the list hidden.
            if (offersList.size() == 0) {
                noCarFound.setVisibility(View.VISIBLE);
            } else {
                recycler_view.setVisibility(View.VISIBLE);
                noCarFound.setVisibility(View.GONE);
                offersAdapter = new OffersAdapter(SavedAds.this, offersList);
                recycler_view.setAdapter(offersAdapter);
                recycler_view.setLayoutManager(new LinearLayoutManager(SavedAds.this));
            }
        }
    }
}
