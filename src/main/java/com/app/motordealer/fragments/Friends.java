/*
 * Lists the current user's friends by name and showroom. onCreateView reads the user id from the
 * "MyPrefs" preferences and starts the userFriends task. For each friendship entry with status 1,
 * the task fetches the user record of the other party and collects them in userFriends.
 * onPostExecute then shows that list through a FriendsAdapter or, if nothing was collected, the
 * noFriend text.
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
import com.app.motordealer.adapter.FriendsAdapter;
import com.app.motordealer.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Friends extends Fragment {

    SharedPreferences preferences;
    RecyclerView recycler_view;
    TextView noFriend;
    String strUserId = "";
    ProgressBar progressBar;
    FriendsAdapter friendsAdapter;
    /**
     * Cleared and refilled in doInBackground, then passed as is to the adapter.
     */
    List<UserInfo> userFriends = new ArrayList<>();
    /**
     * Reassigned for every status 1 entry, so each list element is a separate object.
     */
    UserInfo userInfo;

    public Friends() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_friends, container, false);
        preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        strUserId = preferences.getString("user_idList","");
        progressBar = view.findViewById(R.id.progressBar);
        recycler_view = view.findViewById(R.id.recycler_view);
        noFriend = view.findViewById(R.id.noFriend);
        // Each new view starts a fresh load. Clearing the list inside the task keeps repeated
        // loads from stacking entries.
        new userFriends().execute(strUserId);
        return view;
    }

    private class userFriends extends AsyncTask<String, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(String... params) {

            // One try covers the whole loop. Any failed request, missing key or unparsable stored
            // id ends the load there, and users added before the failure are still shown.
            try {

                // Cleared before any request, so after a failure the list holds only what this run
                // added.
                userFriends.clear();
                JSONObject response = ApiRequest.get("api/checkFriendsOfUser.php?user="+params[0]);
                JSONObject responsObj = response.getJSONObject("result");
                JSONArray friendsArr = responsObj.getJSONArray("friends");

                for (int i = 0 ; i < friendsArr.length(); i++) {
                    JSONObject friendObj = friendsArr.getJSONObject(i);
                    int status = friendObj.getInt("status");
                    int userOne = friendObj.getInt("user_one_id");
                    int userTwo = friendObj.getInt("user_two_id");

                    // Entries with any other status are skipped without a request.
                    if (status == 1) {
                        userInfo = new UserInfo();
                        JSONObject UserResponse;
                        // Picks the id that is not the current user's. With a stored "7", entries
                        // 7/12 and 12/7 both fetch user 12.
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
                        userInfo.setName(jsonUser.getString("name"));
                        userInfo.setUserId(jsonUser.getInt("user_id"));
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
            // Made visible first, then hidden again in the empty branch below.
            recycler_view.setVisibility(View.VISIBLE);

            if(userFriends.size() != 0) {
                // The adapter and layout manager are created only when there is something to show.
                friendsAdapter = new FriendsAdapter(getActivity(), userFriends);
                recycler_view.setAdapter(friendsAdapter);
                noFriend.setVisibility(View.GONE);
                recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
            }else {
                noFriend.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);

            }
        }
    }
}
