/*
 * Shows the car offers posted by the current user's friends, with a text filter over them.
 * onCreateView reads the user id from the "MyPrefs" preferences, starts the userFriends task and
 * wires the search box. The task fetches the friend list in the background and then each friend's
 * offers into userOffers. On the main thread it builds the OffersAdapter over that list and swaps
 * the progress bar for either the list or the empty-state text. The search box filters nothing
 * until that adapter exists.
 */
package com.app.motordealer.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.motordealer.ApiCall.ApiRequest;
import com.app.motordealer.R;
import com.app.motordealer.adapter.OffersAdapter;
import com.app.motordealer.model.Offers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cars extends Fragment {

    RecyclerView recycler_view;
    EditText search_view;
    TextView noOffers;
    ProgressBar progressBar;
    SharedPreferences preferences;
    /**
     * Filled by the background task and handed to the adapter as is. It is cleared at each load,
     * so a re-created view does not duplicate offers.
     */
    List<Offers> userOffers = new ArrayList<>();
    OffersAdapter offersAdapter;
    /**
     * Besides being sent to the server, it is compared with each friendship's two ids, so an empty
     * stored value makes Integer.valueOf throw for every entry.
     */
    String strUserId = "";
    public Cars() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cars, container, false);
        recycler_view = view.findViewById(R.id.recycler_view);
        noOffers = view.findViewById(R.id.noOffers);
        progressBar = view.findViewById(R.id.progressBar);
        search_view = view.findViewById(R.id.search_view);
        preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        strUserId = preferences.getString("user_idList","");
        // The task starts before the listener below is attached. It cannot finish before this
        // method returns, because onPostExecute runs on the main thread.
        new userFriends().execute(strUserId);
        search_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Null until onPostExecute builds the adapter, so text typed while loading is not
                // applied.
                if (offersAdapter != null)
                    offersAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }


    /**
     * The Boolean it returns is not read in onPostExecute, which judges the outcome from the size
     * of userOffers.
     */
    private class userFriends extends AsyncTask<String, Void, Boolean>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            recycler_view.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                // A failure here or while reading result.friends jumps to the outer catch before
                // the list is cleared, so offers from a previous load stay in place.
                JSONObject response = ApiRequest.get("api/checkFriendsOfUser.php?user="+params[0]);

                JSONObject result = response.getJSONObject("result");

                JSONArray friendsArr = result.getJSONArray("friends");
                userOffers.clear();
                for (int i = 0 ; i < friendsArr.length(); i++) {
                    // Errors are caught per friend. A bad entry or failed request drops only that
                    // friend's remaining offers, and offers already added from that friend stay.
                    try {
                        JSONObject friendObj = friendsArr.getJSONObject(i);
                        int status = friendObj.getInt("status");
                        int userOne = friendObj.getInt("user_one_id");
                        int userTwo = friendObj.getInt("user_two_id");
                        if (status == 1) {
                            JSONObject UserResponse;
                            // The friend is whichever id is not the current user's. With a stored
                            // id of "7", entries 7/12 and 12/7 both fetch offers for user 12.
                            if (userOne == Integer.valueOf(strUserId)) {
                                UserResponse = ApiRequest.get("api/getOfferById.php?user_id=" + userTwo);
                            } else {
                                UserResponse = ApiRequest.get("api/getOfferById.php?user_id=" + userOne);
                            }

                            int code = UserResponse.getInt("code");
                            // Overwrites the outer result variable. The friends array was already
                            // taken from it, so the loop is unaffected.
                            result = UserResponse.getJSONObject("result"); // result of a particular user

                            // The result object was read before this check, so a response without
                            // it throws and the friend is skipped whatever the code is.
                            if (code == 200) {
                                JSONArray jsonArrOffers = result.getJSONArray("offers");

                                // Walks the array from the end, so a friend's offers are added in
                                // reverse of the server's order: for three offers j takes 2, 1, 0.
                                for (int j = jsonArrOffers.length() - 1; j >= 0; j--) {
                                    JSONObject jsonOffers = jsonArrOffers.getJSONObject(j);

                                    // Each key below must be present with a usable type, or the
                                    // getter throws and this friend's later offers are lost.
                                    Offers offers = new Offers();
                                    offers.setOfferId(jsonOffers.getInt("offer_id"));
                                    offers.setUserName(jsonOffers.getString("name"));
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

                                    userOffers.add(offers);
                                }

                            }
                        }
                    }catch(Exception e)
                    {
                        // The friend is skipped, with a trace of why.
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            recycler_view.setVisibility(View.VISIBLE);

            // Built even when the list is empty, so offersAdapter stops being null for the search
            // listener.
            offersAdapter = new OffersAdapter(getActivity(), userOffers);
            if(userOffers.size() != 0) {
                recycler_view.setAdapter(offersAdapter);
                noOffers.setVisibility(View.GONE);
                // The layout manager is set only in this branch. The empty branch hides the list,
                // and hides the search box too, since there is nothing to filter.
                recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
            }else {
                noOffers.setVisibility(View.VISIBLE);
                search_view.setVisibility(View.GONE);
                recycler_view.setVisibility(View.GONE);

            }
        }
    }

}
