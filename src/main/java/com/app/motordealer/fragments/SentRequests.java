/*
 * Lists the users on the other side of the stored user's sent friend requests whose status is 0.
 * onCreateView reads the user id from the MyPrefs preferences and starts the sentRequests task
 * with it. The task's background step fetches the requests, then makes one user lookup for each
 * matching entry and fills userFriends. onPostExecute shows either the list or the no-request
 * text.
 */
package com.app.motordealer.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.motordealer.ApiCall.ApiRequest;
import com.app.motordealer.R;
import com.app.motordealer.adapter.SentRequestAdapter;
import com.app.motordealer.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SentRequests extends Fragment{
    SentRequestAdapter sentRequestAdapter;
    UserInfo userInfo;
    List<UserInfo> userFriends = new ArrayList<>();
    SharedPreferences preferences;
    /**
     * Read once in onCreateView, then compared in doInBackground to decide which side of each
     * request is the other user.
     */
    String strUserId = "";
    RecyclerView recycler_view;
    ProgressBar progressBar;
    TextView noRequest;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sent_request, container, false);
        preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        strUserId = preferences.getString("user_idList", "");
        progressBar = view.findViewById(R.id.progressBar);
        recycler_view = view.findViewById(R.id.recycler_view);
        noRequest = view.findViewById(R.id.noRequest);
        new sentRequests().execute(strUserId);

        return view;
    }

    private class sentRequests extends AsyncTask<String, Void, Void> {

        /**
         * Captured when the task object is built in onCreateView, and used later for the adapter
         * and the layout manager.
         */
        Context context = getActivity();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Cleared first so a new run starts without earlier users.
                userFriends.clear();
                JSONObject request_result = ApiRequest.get("api/sentFriendRequest.php?user_id="+params[0]);

                JSONObject result = request_result.getJSONObject("result");
                // IsSuccess is not checked; a missing requests array throws, and the catch leaves
                // the list empty.
                JSONArray friendsArr = result.getJSONArray("requests");

                for(int i=0;i<friendsArr.length();i++) {
                    JSONObject friendObj = friendsArr.getJSONObject(i);
                    int status = friendObj.getInt("status");
                    int userOne = friendObj.getInt("user_one_id");
                    int userTwo = friendObj.getInt("user_two_id");

                    // Entries with any other status are skipped without a further request.
                    if (status == 0) {

                        // load the other user of the pending request
                        JSONObject UserResponse;
                        // Example: with a stored id of 5, an entry with user_one_id 5 and
                        // user_two_id 9 loads user 9, and any entry whose user_one_id is not 5
                        // loads its user_one_id. If the stored id is not a number, Integer.valueOf
                        // throws at the first matching entry and the list stays empty.
                        if (userOne == Integer.valueOf(strUserId)) {
                            // Each matching entry costs one extra request, made one after another
                            // on the background thread.
                            UserResponse = ApiRequest.get("api/GetUserById.php?user_id="+userTwo);
                        } else {
                            UserResponse = ApiRequest.get("api/GetUserById.php?user_id="+userOne);
                        }

                        JSONObject jsonUser = UserResponse.getJSONObject("result").getJSONObject("user");

                        // The field is reassigned each time, but every entry gets its own new
                        // UserInfo.
                        userInfo = new UserInfo();
                        userInfo.setShow_room(jsonUser.getString("show_room"));
                        userInfo.setUserId(jsonUser.getInt("user_id"));
                        userInfo.setName(jsonUser.getString("name"));
                        userInfo.setToken(jsonUser.getString("token"));
                        userFriends.add(userInfo);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void Void) {
            super.onPostExecute(Void);
            progressBar.setVisibility(View.GONE);
            // The list is made visible before the size check and is hidden again in the empty
            // branch.
            recycler_view.setVisibility(View.VISIBLE);
            if (userFriends.size() != 0) {
                sentRequestAdapter = new SentRequestAdapter(context, userFriends);
                recycler_view.setAdapter(sentRequestAdapter);
                noRequest.setVisibility(View.GONE);
                recycler_view.setLayoutManager(new LinearLayoutManager(context));
            } else {
                noRequest.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);
            }
        }
    }
}
