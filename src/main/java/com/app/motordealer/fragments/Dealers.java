/*
 * Loads the full dealer list into a searchable list when the fragment's view is created.
 * onCreateView wires the views, starts getDealers and hooks the search box to the adapter's
 * filter. getDealers rebuilds userInfoList off the main thread. onPostExecute creates
 * DealerAdapter over that list, or shows the no-dealer text and hides the search box when the list
 * is empty.
 */
package com.app.motordealer.fragments;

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
import com.app.motordealer.adapter.DealerAdapter;
import com.app.motordealer.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists every dealer the API knows, searched by show room or name through the search box.
 */
public class Dealers extends Fragment {

    RecyclerView recycler_view;
    EditText search_view;
    TextView noDealer;
    ProgressBar progressBar;
    DealerAdapter dealerAdapter;
    /**
     * Belongs to the fragment, not to its view, so it outlives a view that is destroyed and
     * recreated.
     */
    List<UserInfo> userInfoList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dealers, container, false);
        recycler_view = view.findViewById(R.id.recycler_view);
        noDealer = view.findViewById(R.id.noDealer);
        progressBar = view.findViewById(R.id.progressBar);
        search_view = view.findViewById(R.id.search_view);
        // The load runs each time the view is created, so the list is fetched again whenever the
        // pager rebuilds this tab's view.
        new getDealers().execute();
        search_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text typed before the first load finishes has no adapter to filter, and it is
                // not applied once the adapter arrives.
                if (dealerAdapter != null)
                    dealerAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    private class getDealers extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Cleared first so that a repeated load replaces the earlier dealers instead of
                // appending to them.
                userInfoList.clear();
                JSONObject result = ApiRequest.get("api/getAllUsers.php").getJSONObject("result");
                // A false IsSuccess leaves the list empty, which ends in the no-dealer state.
                if (result.getBoolean("IsSuccess")) {
                    JSONArray jsonArrUsers = result.getJSONArray("users");
                    for (int i = 0; i < jsonArrUsers.length(); i++) {
                        JSONObject jsonUser = jsonArrUsers.getJSONObject(i);
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserId(jsonUser.getInt("user_id"));
                        userInfo.setName(jsonUser.getString("name"));
                        userInfo.setShow_room(jsonUser.getString("show_room"));
                        userInfo.setThumbnail(jsonUser.getString("thumbnail"));
                        userInfo.setCreatedAt(jsonUser.getString("created_at"));
                        userInfoList.add(userInfo);
                    }
                }
            } catch (Exception e) {
                // On failure, the dealers parsed so far are still shown.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            if (userInfoList.size() != 0) {
                // Each load makes a fresh adapter over the same list object.
                dealerAdapter = new DealerAdapter(getActivity(), userInfoList);
                recycler_view.setAdapter(dealerAdapter);
                recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
                recycler_view.setVisibility(View.VISIBLE);
                noDealer.setVisibility(View.GONE);
            } else {
                noDealer.setVisibility(View.VISIBLE);
                // With nothing to search, the search box is hidden too, and nothing in this
                // fragment shows it again.
                search_view.setVisibility(View.GONE);
            }
        }
    }
}
