/*
 * Shows the users the current user has blocked, or a no-blocks message when there are none.
 * onCreateView reads the user id from shared preferences and starts blockDealers. On a worker
 * thread, that task fetches the user's relations, keeps those with status 2, fetches the other
 * user of each pair and collects them in userFriends. onPostExecute then reads userFriends on the
 * UI thread and either binds a BlockAdapter or shows noBlock.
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
import com.app.motordealer.adapter.BlockAdapter;
import com.app.motordealer.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlockDealers extends Fragment {

    /**
     * Holds the user id read from preferences under user_idList. Both the request URL and the pair
     * comparison in the task use it.
     */
    String strUserId = "";
    RecyclerView recycler_view;
    BlockAdapter blockAdapter;
    List<UserInfo> userFriends = new ArrayList<>();
    ProgressBar progressBar;
    SharedPreferences preferences;
    TextView noBlock;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_block, container, false);
        preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        strUserId = preferences.getString("user_idList", "");
        progressBar = view.findViewById(R.id.progressBar);
        recycler_view = view.findViewById(R.id.recycler_view);
        noBlock = view.findViewById(R.id.noBlock);
        // The same id is passed to the task, which puts it in the request URL.
        new blockDealers().execute(strUserId);

        return view;
    }

    private class blockDealers extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the list while loading so that only the progress bar shows.
            progressBar.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                // Cleared first so that a repeated run does not keep users from an earlier one.
                userFriends.clear();
                JSONObject Response = ApiRequest.get("api/blockFriends.php?user_id=" + strings[0]);
                JSONArray friendsArr = Response.getJSONObject("result").getJSONArray("Block");
                for (int i = 0; i < friendsArr.length(); i++) {

                    JSONObject friendObj = friendsArr.getJSONObject(i);
                    int status = friendObj.getInt("status");
                    int userOne = friendObj.getInt("user_one_id");
                    int userTwo = friendObj.getInt("user_two_id");
                    JSONObject UserResponse;
                    JSONObject jsonUser;
                    // status 2 marks a blocked relation; fetch the other user of the pair
                    if (status == 2) {
                        // Picks whichever side of the pair is not this user. For a pair with
                        // user_one_id 7 and user_two_id 12, user 7 fetches user 12, and any other
                        // user id fetches user 7.
                        if (userOne == Integer.valueOf(strUserId)) {
                            UserResponse = ApiRequest.get("api/GetUserById.php?user_id=" + userTwo);
                        } else {
                            UserResponse = ApiRequest.get("api/GetUserById.php?user_id=" + userOne);
                        }

                        // Of the fetched user, only show_room, name and user_id are kept.
                        jsonUser = UserResponse.getJSONObject("result").getJSONObject("user");
                        UserInfo userInfo = new UserInfo();
                        userInfo.setShow_room(jsonUser.getString("show_room"));
                        userInfo.setName(jsonUser.getString("name"));
                        userInfo.setUserId(jsonUser.getInt("user_id"));
                        userFriends.add(userInfo);

                    }
                }

            } catch (Exception e) {
                // Any failed request or missing key ends the loop, keeping only the users added
                // before it.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            recycler_view.setVisibility(View.VISIBLE);
            // An empty result hides the list again and shows the noBlock text instead.
            if (userFriends.size() != 0) {
                blockAdapter = new BlockAdapter(getActivity(), userFriends);
                recycler_view.setAdapter(blockAdapter);
                noBlock.setVisibility(View.GONE);
                // The layout manager is attached after the adapter; the list lays nothing out
                // until then.
                recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
            } else {
                noBlock.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);
            }

        }
    }

}
