/*
 * Lists the signed-in user's offers and lets the user delete all of them at once. onCreate empties
 * the shared CommanVariables.offersList, reads the user id and starts GetUserOffers. GetUserOffers
 * hides the list behind a progress bar while the offers call runs, then shows either the no-car
 * image or a RecyclerView bound to that shared list. The delete-all menu item opens a yes/no
 * dialog. Choosing yes posts the user id through deleteAllOffers, which shows the server message
 * and then recreates the activity so the list is fetched again.
 */
package com.app.motordealer;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.motordealer.ApiCall.ApiRequest;
import com.app.motordealer.ApiCall.ApiUserAllOffers;
import com.app.motordealer.adapter.UserOfferAdapter;
import com.app.motordealer.model.Offers;
import com.app.motordealer.utils.CommanVariables;
import com.app.motordealer.utils.UserPassword;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyAds extends AppCompatActivity {

    RecyclerView recycler_view;
    ImageView noCarFound;
    UserOfferAdapter offersAdapter;
    String strUserId;
    ProgressBar progressBar;
    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myads);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recycler_view = findViewById(R.id.recycler_view);
        noCarFound = findViewById(R.id.noCarFound);
        progressBar = findViewById(R.id.progressBar);
        // The list is emptied before each fetch, so the size check in GetUserOffers sees only what
        // this load put into the shared list and no entries left from an earlier screen.
        CommanVariables.offersList = new ArrayList<>();
        noCarFound.setAlpha(0.4f);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        // The same id is later sent as user_id by the delete-all dialog.
        strUserId = UserPassword.getUserId(MyAds.this);
        new GetUserOffers().execute(strUserId);

    }

    /**
     * The inflated menu carries the delete_all item that onOptionsItemSelected handles; returning
     * true makes the menu show.
     */
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.delete_all_offers, menu);
        return true;
    }
    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case (R.id.delete_all):
                // A confirmation dialog: yes starts the delete with the body "user_id=<id>" and
                // closes the dialog, while no only closes it. Returning true marks the item as
                // handled.
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.delete_all_offers);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.setTitle("Dealer Number");
                dialog.show();
                Button yes = dialog.findViewById(R.id.yes);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String params = "user_id=" + strUserId;
                        new deleteAllOffers().execute(params);
                        dialog.dismiss();
                    }
                });
                Button no = dialog.findViewById(R.id.no);
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }


    }

    private class deleteAllOffers extends AsyncTask<String, Void, Void> {

        /**
         * Starts as the failure text, so the toast still says something when the request or the
         * JSON parsing throws.
         */
        String responseMsg = CommanVariables.requestFailed;

        @Override
        protected Void doInBackground(String... params) {
            try {
                // The body is sent as "user_id=<id>"; if the call or JSON parsing throws,
                // responseMsg keeps the failure text for the toast.
                JSONObject response = ApiRequest.post("api.php?action=deleteAllOffers", params[0]);
                JSONObject result = response.getJSONObject("result");
                responseMsg = result.getString("message");
                response.getInt("code");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Toast.makeText(getApplication(), responseMsg, Toast.LENGTH_SHORT).show();
            // Finishing and restarting with the same intent rebuilds the screen, which runs
            // onCreate again and reloads the offer list after the delete.
            finish();
            startActivity(getIntent());

        }
    }



    private class GetUserOffers extends AsyncTask<String, Void, Offers> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
        }

        @Override
        protected Offers doInBackground(String... params) {

            // Any exception is only logged; onPostExecute still runs and shows whatever the shared
            // list holds.
            try {
                ApiUserAllOffers.getUserAllOffers(params[0]);
            } catch (Exception e) {
                Log.e("Offers Exception", e.getMessage() != null ? e.getMessage() : e.toString());
            }
            // Returns null, so onPostExecute works from CommanVariables.offersList and not from
            // its result argument.
            return null;
        }

        @Override
        protected void onPostExecute(Offers result) {
            progressBar.setVisibility(View.GONE);
            recycler_view.setVisibility(View.VISIBLE);


            // An empty list, for example when nothing was added after the reset in onCreate, shows
            // the no-car image instead of the list.
            if(CommanVariables.offersList.size() == 0){
                noCarFound.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);
            } else {
                recycler_view.setVisibility(View.VISIBLE);
                noCarFound.setVisibility(View.GONE);
            }
            // A new adapter and layout manager are set on every load, over the shared list as it
            // stands at that moment.
            offersAdapter = new UserOfferAdapter(MyAds.this,CommanVariables.offersList);
            recycler_view.setAdapter(offersAdapter);
            recycler_view.setLayoutManager(new LinearLayoutManager(MyAds.this));
        }
    }


}
