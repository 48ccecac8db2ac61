/*
 * Shows the offers available to buy, using the cache first. onCreateView resets the shared
 * CommanVariables.buyOfferList, reads any saved list from InternalStorage under
 * CommanVariables.offerKey and binds it to an OffersAdapter. Only when no non-empty list is saved
 * does it start GetUserOffers. That task fetches the offers, fills buyOfferList, saves it and
 * reads it back into cachedEntries, and onPostExecute binds whichever list it has. The filter
 * button opens the Filter activity with the extra filter set to buyCar.
 */
package com.app.motordealer.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.app.motordealer.ApiCall.ApiRequest;
import com.app.motordealer.Filter;
import com.app.motordealer.R;
import com.app.motordealer.adapter.OffersAdapter;
import com.app.motordealer.model.Offers;
import com.app.motordealer.utils.CommanVariables;
import com.app.motordealer.utils.InternalStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyCar extends Fragment {
    RecyclerView rv_recycler_view;
    String strUserId = "";
    OffersAdapter offersAdapter;
    ProgressBar progressBar;
    Button filter;
    List<Offers> cachedEntries;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add items to the options menu.
        setHasOptionsMenu(true);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        rv_recycler_view = view.findViewById(R.id.rv_recycler_view);
        filter = view.findViewById(R.id.filter);

        // Holds the user id from preferences, or an empty string when none was saved; it is sent
        // as the user_id query parameter.
        strUserId = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("user_idList", "");

        // Each view creation replaces the shared list, and the task fills the new one later.
        CommanVariables.buyOfferList = new ArrayList<Offers>();
        try {
            // A read failure is only printed. It leaves cachedEntries null, so the offers are
            // fetched instead.
            cachedEntries = (List<Offers>) InternalStorage.readObject(getActivity(), CommanVariables.offerKey);
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Show cached offers if present, otherwise fetch them from the server
        if (cachedEntries != null && !cachedEntries.isEmpty()) {
            // Once a non-empty list is saved, this branch binds it, and this fragment makes no
            // request.
            offersAdapter = new OffersAdapter(getActivity(), cachedEntries);
            rv_recycler_view.setAdapter(offersAdapter);
            rv_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            new GetUserOffers().execute(strUserId);
        }

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity().getApplicationContext(), Filter.class);
                intent.putExtra("filter", "buyCar");
                startActivity(intent);
            }
        });

        return view;
    }

    private class GetUserOffers extends AsyncTask<String, Void, Offers> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            rv_recycler_view.setVisibility(View.GONE);
        }

        @Override
        protected Offers doInBackground(String... strings) {
            try {
                JSONObject Response = ApiRequest.get("api/getBuyOffer.php?user_id=" + strings[0]);
                JSONObject jsonOffers;
                Offers offers;

                // Cleared before parsing, so a failed or unsuccessful response leaves an empty
                // list.
                CommanVariables.buyOfferList.clear();
                int code = Response.getInt("code");
                // Offers are read only when the code is 200 and result.IsSuccess is true.
                // Otherwise the list stays empty and nothing is saved.
                if (code == 200) {
                    JSONObject respObj = Response.getJSONObject("result");
                    boolean isSuccess = respObj.getBoolean("IsSuccess");
                    if (isSuccess) {
                        JSONArray jsonArrOffers = respObj.getJSONArray("User Data");
                        // Walks the array from the end, which reverses the server's order: an
                        // array of offers A, B, C is listed as C, B, A.
                        for (int i = jsonArrOffers.length() - 1; i >= 0; i--) {
                            jsonOffers = jsonArrOffers.getJSONObject(i);
                            offers = new Offers();
                            offers.setUserName(jsonOffers.getString("name"));
                            offers.setOfferId(jsonOffers.getInt("offer_id"));
                            offers.setCompanyName(jsonOffers.getString("company_name"));
                            offers.setCarName(jsonOffers.getString("car_name"));
                            offers.setYear(jsonOffers.getInt("year"));
                            offers.setPrice(jsonOffers.getInt("price"));
                            offers.setCarNum(jsonOffers.getString("car_No"));
                            offers.setColor(jsonOffers.getString("color"));
                            offers.setCarCondition(jsonOffers.getString("car_condition"));
                            offers.setRemarks(jsonOffers.getString("remarks"));
                            offers.setThumbnail(jsonOffers.getString("thumbnail"));
                            offers.setCreatedAt(jsonOffers.getString("created_at"));

                            CommanVariables.buyOfferList.add(offers);
                        }

                        try {
                            // Saves the new list and reads it back. The adapter then gets the list
                            // as read from storage, and the next onCreateView finds it cached.
                            InternalStorage.writeObject(getActivity(), CommanVariables.offerKey, CommanVariables.buyOfferList);
                            cachedEntries = (List<Offers>) InternalStorage.readObject(getActivity(), CommanVariables.offerKey);
                        } catch (IOException | ClassNotFoundException e) {
                            Log.e("buy offer msg", e.getMessage() != null ? e.getMessage() : e.toString());
                        }
                    }
                }

            } catch (Exception e) {
                // Log.e with a null message throws, so an exception without one is logged by name.
                String error = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.e("Offers Exception", error);
            }
            // The result is always null; the loaded offers reach onPostExecute through
            // buyOfferList and cachedEntries.
            return null;
        }

        @Override
        protected void onPostExecute(Offers offers) {
            progressBar.setVisibility(View.GONE);
            rv_recycler_view.setVisibility(View.VISIBLE);
            // An empty list hides the RecyclerView, yet an adapter is still attached below.
            if (CommanVariables.buyOfferList.size() == 0) {
                rv_recycler_view.setVisibility(View.GONE);
            } else
                rv_recycler_view.setVisibility(View.VISIBLE);

            // If the request or the cache write failed, cachedEntries may be null here and
            // OffersAdapter receives the loaded list instead.
            offersAdapter = new OffersAdapter(getActivity(), cachedEntries != null ? cachedEntries : CommanVariables.buyOfferList);
            rv_recycler_view.setAdapter(offersAdapter);
            rv_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));


        }
    }


}
