/*
 * Loads the signed-in dealer's chats once, when the screen is created, and shows them in a list.
 * onCreate wires the views and starts getAllChats with the user id. The task fetches the chats off
 * the main thread and fills offersList and userList side by side. onPostExecute then hands both
 * lists to AllChatAdapter, or shows the empty-state image when nothing came back.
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
import com.app.motordealer.adapter.AllChatAdapter;
import com.app.motordealer.model.Offers;
import com.app.motordealer.utils.UserPassword;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The dealer's conversations, one row per offer and other dealer; a row opens Chats.
 */
public class AllChats extends AppCompatActivity {

    RecyclerView recycler_view;
    ImageView noCarFound;
    ProgressBar progressBar;
    Toolbar toolbar;
    AllChatAdapter allChatAdapter;
    /**
     * Filled only by getAllChats on its background thread, and read only after the task finishes,
     * in onPostExecute.
     */
    List<Offers> offersList = new ArrayList<>();
    /**
     * Kept parallel to offersList: entry i here belongs to offer i there.
     */
    List<Integer> userList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares its layout with SavedAds, which holds the list, the empty-state image and the
        // progress bar.
        setContentView(R.layout.activity_myads);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recycler_view = findViewById(R.id.recycler_view);
        noCarFound = findViewById(R.id.noCarFound);
        progressBar = findViewById(R.id.progressBar);
        // Dims the empty-state image; it stays hidden until a load returns no chats.
        noCarFound.setAlpha(0.4f);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        // The user id goes straight into the query string of the request.
        new getAllChats().execute(UserPassword.getUserId(this));
    }

    private class getAllChats extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // The list stays hidden until a non-empty result arrives, so an empty or failed load
            // never shows it.
            recycler_view.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                JSONObject result = ApiRequest.get("api/getAllChatById.php?user_id=" + params[0]).getJSONObject("result");
                // A false IsSuccess adds nothing and leaves both lists empty, which onPostExecute
                // shows as the empty state.
                if (result.getBoolean("IsSuccess")) {
                    JSONArray jsonArrChats = result.getJSONArray("chats");
                    for (int i = 0; i < jsonArrChats.length(); i++) {
                        JSONObject jsonChat = jsonArrChats.getJSONObject(i);
                        Offers offers = new Offers();
                        offers.setOfferId(jsonChat.getInt("offer_id"));
                        offers.setCompanyName(jsonChat.getString("company_name"));
                        offers.setCarName(jsonChat.getString("car_name"));
                        offers.setThumbnail(jsonChat.getString("thumbnail"));
                        offersList.add(offers);
                        // the other dealer of the conversation, at the same position as its offer
                        userList.add(jsonChat.getInt("other_user_id"));
                    }
                }
            } catch (Exception e) {
                // A network or parse failure also ends here; chats read before the failure stay in
                // the lists.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.GONE);
            // Zero chats, whether from an empty answer or a failed call, shows the image and keeps
            // the list hidden.
            if (offersList.size() == 0) {
                noCarFound.setVisibility(View.VISIBLE);
            } else {
                recycler_view.setVisibility(View.VISIBLE);
                noCarFound.setVisibility(View.GONE);
                allChatAdapter = new AllChatAdapter(AllChats.this, offersList, userList);
                recycler_view.setAdapter(allChatAdapter);
                recycler_view.setLayoutManager(new LinearLayoutManager(AllChats.this));
            }
        }
    }
}
