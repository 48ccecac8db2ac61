/*
 * Fetches car entries from the getDemandCars endpoint using filter values kept in the default
 * shared preferences, and shows them in a list. onCreateView reads five filter values, builds a
 * query string and starts the getSeller task. The task clears and refills the fragment's sellList
 * on a background thread. onPostExecute then hides the progress bar and shows either the list or
 * the no-result text. The filter button opens the Filter activity with an extra naming this
 * screen.
 */
package com.app.motordealer.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.motordealer.ApiCall.ApiRequest;
import com.app.motordealer.Filter;
import com.app.motordealer.R;
import com.app.motordealer.adapter.SellAdapter;
import com.app.motordealer.model.Sell;
import com.app.motordealer.utils.CommonMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SellCar extends Fragment {

    /**
     * Shared by both steps of the task: doInBackground clears and refills it, and onPostExecute
     * reads it only after that step has returned. The adapter is given this same list object.
     */
    List<Sell> sellList = new ArrayList<>();
    SellAdapter sellAdapter;
    RecyclerView rv_recycler_view;
    ProgressBar progressBar;
    String params = "";
    TextView noResult;
    Button filter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment take part in its host's options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sell, container, false);
        noResult = view.findViewById(R.id.noResult);
        progressBar = view.findViewById(R.id.progressBar);
        rv_recycler_view = view.findViewById(R.id.rv_recycler_view);
        filter = view.findViewById(R.id.filter);

        // The stored key is carName while the query parameter is car_name; the other four keys
        // match their parameter names.
        SharedPreferences mSharedPreference =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
         String carName = mSharedPreference.getString("carName", "");
         String model = mSharedPreference.getString("model", "");
         String company_name = mSharedPreference.getString("company_name", "");
         String color = mSharedPreference.getString("color", "");
         String reg_city = mSharedPreference.getString("reg_city", "");

        // Values go into the query string encoded, and an empty preference sends an empty
        // parameter such as "model=&color=".
        params = "car_name=" + CommonMethods.encode(carName) + "&model=" + CommonMethods.encode(model) + "&company_name=" + CommonMethods.encode(company_name) + "&color=" + CommonMethods.encode(color) + "&reg_city=" + CommonMethods.encode(reg_city);

        // Runs once per view creation, so a recreated view fetches again with whatever preferences
        // are stored at that time.
        new getSeller().execute(params);

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(), Filter.class);
                // The extra tells the Filter activity which screen opened it.
                intent.putExtra("filter","SellCar");
                startActivity(intent);
            }
        });
        return view;
    }

    private class getSeller extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // The list stays hidden until onPostExecute decides between rows and the no-result
            // text.
            rv_recycler_view.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Cleared first so a new run never keeps rows from an earlier one; because the
                // clear comes before the request, a failing request leaves the list empty.
                sellList.clear();

                JSONObject request_result = ApiRequest.get("api/getDemandCars.php?"+params[0]);

                JSONObject result = request_result.getJSONObject("result");

                // When IsSuccess is false nothing is added, and onPostExecute shows the no-result
                // text.
                if (result.getBoolean("IsSuccess")) {
                    JSONArray jsonArray = result.getJSONArray("User Data");

                    // A missing key or a wrong type in any entry throws, and the catch below
                    // absorbs it; rows parsed before that entry stay in the list, so a partial
                    // result can be shown.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonSell = jsonArray.getJSONObject(i);
                        Sell sell = new Sell();
                        sell.setColor(jsonSell.getString("color"));
                        sell.setUserId(jsonSell.getInt("user_id"));
                        sell.setCarName(jsonSell.getString("car_name"));
                        sell.setCompanyName(jsonSell.getString("company_name"));
                        // The model value must be an integer here, although it is sent to the
                        // server as an encoded string.
                        sell.setModel(jsonSell.getInt("model"));
                        sell.setUserName(jsonSell.getString("name"));
                        sell.setRegCity(jsonSell.getString("reg_city"));
                        sellList.add(sell);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);

            // An empty list covers no matches, IsSuccess false, and any exception thrown before
            // the first row was added.
            if (sellList.size() == 0) {
                noResult.setVisibility(View.VISIBLE);
                rv_recycler_view.setVisibility(View.GONE);
            } else {
                rv_recycler_view.setVisibility(View.VISIBLE);
                // A new adapter is built on every run, over the same list instance.
                sellAdapter = new SellAdapter(getActivity(), sellList);
                rv_recycler_view.setAdapter(sellAdapter);
                rv_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
        }
    }
}
