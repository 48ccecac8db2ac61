/*
 * Shows a paged feed of all car offers that grows as the user scrolls down, with a text filter.
 * onCreateView attaches an OffersAdapter over the shared CommanVariables.offersNewList, plus a
 * scroll listener. Each downward scroll calls getData, which starts a GetAllOffers task while
 * loading is true. The task requests the page numbered by the static CommanVariables.requestCode,
 * so the count carries across instances of this fragment. The task builds one Offers object per
 * entry and advances that number on success, and onPostExecute appends the page to the adapter.
 * The first failure sets loading to false and stops further requests.
 */
package com.app.motordealer.fragments;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.app.motordealer.ApiCall.ApiRequest;
import com.app.motordealer.R;
import com.app.motordealer.adapter.OffersAdapter;
import com.app.motordealer.model.Offers;
import com.app.motordealer.utils.CommanVariables;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is marked as needing API level 23 or above.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class News extends Fragment {

    /**
     * Stays true until a request or parse fails. After that, getData starts no task, and a task
     * already queued skips its request.
     */
    Boolean loading = true;
    RecyclerView recycler_view;
    EditText search_view;
    OffersAdapter offersAdapter;
    LinearLayoutManager mLayoutManager;
    ProgressBar progressBar;

    private int requestCount = 1;//Default start to 1

    public News() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_news_tab, container, false);
        search_view = view.findViewById(R.id.search_view);
        progressBar = view.findViewById(R.id.progressBar);
        recycler_view = view.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(mLayoutManager);

        // The adapter wraps the shared list directly; the task hands it each later page.
        offersAdapter = new OffersAdapter(getActivity(), CommanVariables.offersNewList);
        recycler_view.setAdapter(offersAdapter);

        recycler_view.addOnScrollListener (new RecyclerView.OnScrollListener ()
        {
            @Override
            public void onScrolled (RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled (recyclerView, dx, dy);
                // load the next page when scrolling down
                if (dy > 0){
                    getData();
                }
            }
        });

        search_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (offersAdapter != null)
                    offersAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        return view;
    }

    private void getData(){
        if (loading) {
            // The passed value is not read by doInBackground, which builds its URL from
            // CommanVariables.requestCode as it stands when the task runs.
            new GetAllOffers().execute(CommanVariables.requestCode);
        }
    }

    private class GetAllOffers extends AsyncTask<Integer, Void, Void> {

        /**
         * Each task has its own buffer, so it hands only its own page to the adapter.
         */
        List<Offers> page = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Integer... params) {
            // Checked again because loading may have turned false after this task was started.
            if (loading) {
                try {

                    JSONObject response = ApiRequest.get("api/getOffers.php?page="+CommanVariables.requestCode);
                    int code = response.getInt("code");
                    // Any code other than 200 adds nothing and leaves the page number unchanged,
                    // so the next scroll asks for the same page again.
                    if(code == 200) {
                        JSONObject result = response.getJSONObject("result");
                        // The value is discarded. A missing or non-boolean key still throws and
                        // stops paging.
                        result.getBoolean("IsSuccess");
                        JSONArray jsonArrOffers = result.getJSONArray("Offers");

                        for(int i=0; i < jsonArrOffers.length(); i++){
                            JSONObject jsonOffers = jsonArrOffers.getJSONObject(i);

                            Offers offers = new Offers();
                            offers.setNativeAd(0);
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

                            page.add(offers);
                        }

                        // Advanced only after the whole page is parsed. If page 3 fails partway,
                        // requestCode stays 3 and loading turns false.
                        CommanVariables.requestCode++;
                    }
                } catch (Exception e) {
                    // Falls back to toString when the exception has no message.
                    Log.e("Offers Exception", e.getMessage() != null ? e.getMessage() : e.toString());
                    loading = false;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {

            progressBar.setVisibility(View.GONE);
            // Appends this task's page. After an exception the page still holds the offers parsed
            // before it, and those are added too.
            offersAdapter.addOffers(page);

        }
    }
}
