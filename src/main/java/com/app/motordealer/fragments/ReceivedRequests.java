/*
 * Lists the other users in the entries returned by the received-request endpoint that have status
 * 0. onCreateView reads the user id from "MyPrefs" and starts the receivedRequests task. For each
 * such entry, the task fetches the other party's user record and stores its showroom, id, name and
 * token in userFriends. onPostExecute then shows them through a ReceivedRequestAdapter or, if
 * there are none, the noRequest text.
 */
package com.app.motordealer.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.app.motordealer.adapter.ReceivedRequestAdapter;
import com.app.motordealer.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceivedRequests extends Fragment {
    SharedPreferences preferences;
    TextView noRequest;
    RecyclerView recycler_view;
    ProgressBar progressBar;
    ReceivedRequestAdapter requestAdapter;
    UserInfo userInfo;
    String strUserId = "";
    /**
     * Filled in the background and passed as is to the adapter. It is cleared at each load, so
     * repeated loads do not stack entries.
     */
    List<UserInfo> userFriends = new ArrayList<>();
    public ReceivedRequests() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_received_request, container, false);
        preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        strUserId = preferences.getString("user_idList","");
        progressBar = view.findViewById(R.id.progressBar);
        recycler_view = view.findViewById(R.id.recycler_view);
        noRequest = view.findViewById(R.id.noRequest);
        new receivedRequests().execute(strUserId);
        return view;
    }
    private class receivedRequests extends AsyncTask<String, Void, Void> {
        /**
         * Captured when the task is created in onCreateView, then used in onPostExecute for the
         * adapter and layout manager.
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

            // A single try wraps the loop. The first failed request, missing key or unparsable
            // stored id ends it, keeping the users added so far.
            try {
                userFriends.clear();
                JSONObject response = ApiRequest.get("api/receivedFriendRequest.php?user_id="+params[0]);
                JSONObject jsonObjectRes = response.getJSONObject("result");
                JSONArray friendsArr = jsonObjectRes.getJSONArray("requests");

                for (int i = 0 ; i < friendsArr.length(); i++) {
                    JSONObject friendObj = friendsArr.getJSONObject(i);
                    int status = friendObj.getInt("status");
                    int userOne = friendObj.getInt("user_one_id");
                    int userTwo = friendObj.getInt("user_two_id");

                    // Entries with any other status are skipped without a request.
                    if (status == 0) {
                        userInfo = new UserInfo();
                        JSONObject UserResponse;
                        // The other party is whichever id differs from the stored one. With "7",
                        // entries 7/12 and 12/7 both fetch user 12.
                        if(userOne == Integer.valueOf(strUserId)) {
                            UserResponse = ApiRequest.get("api/GetUserById.php?user_id=" + userTwo);
                        }
                        else
                        {
                            UserResponse = ApiRequest.get("api/GetUserById.php?user_id=" + userOne);
                        }
                        JSONObject res = UserResponse.getJSONObject("result"); // result of a particular user
                        JSONObject jsonUser = res.getJSONObject("user");

                        userInfo.setShow_room(jsonUser.getString("show_room"));
                        userInfo.setUserId(jsonUser.getInt("user_id"));
                        userInfo.setName(jsonUser.getString("name"));
                        // The token is read too. A record without it throws here before add, so
                        // that user and all later ones are dropped.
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            recycler_view.setVisibility(View.VISIBLE);

            // The adapter and layout manager are set only when there is something to show.
            // Otherwise the list is hidden again and noRequest is shown.
            if(userFriends.size() != 0) {

                requestAdapter = new ReceivedRequestAdapter(context, userFriends);
                recycler_view.setAdapter(requestAdapter);
                noRequest.setVisibility(View.GONE);
                recycler_view.setLayoutManager(new LinearLayoutManager(context));
            }else {
                noRequest.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);

            }
        }
    }

}
