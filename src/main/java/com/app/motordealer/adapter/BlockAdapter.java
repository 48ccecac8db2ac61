package com.app.motordealer.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.motordealer.ApiCall.ApiRequest;
import com.app.motordealer.ApiCall.ImageDownload;
import com.app.motordealer.DealerDetail;
import com.app.motordealer.R;
import com.app.motordealer.model.UserInfo;
import com.app.motordealer.utils.CommanVariables;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Lists blocked users, and each row lets the logged-in user unblock them.
 */
public class BlockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;

    //user data and user id of login user

    private List<UserInfo> data = Collections.emptyList();
    private String strUserId;

    public BlockAdapter(Context context, List<UserInfo> data) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //get layout of single view

        View view = inflater.inflate(R.layout.block_list, parent, false);
        //get and store session

        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // The logged-in user's id is read from prefs under "user_idList" and sent as user_one when
        // unblocking.
        strUserId = prefs.getString("user_idList", "");
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        final UserInfo blockedUser = data.get(position);
        myHolder.showRoom.setText(blockedUser.getShow_room());
        myHolder.userName.setText(blockedUser.getName());

        //on click listener on unblock button

        myHolder.unblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //remove blocked user data from list and api

                data.remove(blockedUser);
                new UnBlockUser().execute(String.valueOf(blockedUser.getUserId()));

                //update UI on item remove

                notifyDataSetChanged();
            }
        });

        //on click listener on cardview user can open user info

        myHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //passing user id on click to open dealer detail activity

                Intent i = new Intent(context, DealerDetail.class);
                i.putExtra("userId", blockedUser.getUserId());
                context.startActivity(i);
            }
        });

        //set thumbnail in Image View

        if (!blockedUser.getThumbnail().equals("")) {

            //if thumbnail has any url then image will load from that url

            new ImageDownload(myHolder.thumbnail, blockedUser.getThumbnail(), myHolder.progressBar).execute();
        } else {

            //if thumbnail has not any url then show default image

            myHolder.thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.nofriendimg));
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private class MyHolder extends RecyclerView.ViewHolder {

        //views of a single row

        TextView showRoom, unblock, userName;
        ImageView thumbnail;
        CardView cardView;
        ProgressBar progressBar;

        MyHolder(View itemView) {
            super(itemView);
            showRoom = itemView.findViewById(R.id.showRoom);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            unblock = itemView.findViewById(R.id.unblock);
            cardView = itemView.findViewById(R.id.card_view);
            userName = itemView.findViewById(R.id.userName);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    //Unblock User in Background

    private class UnBlockUser extends AsyncTask<String, Void, Void> {
        Boolean IsSuccess = false;
        String resultResponse = CommanVariables.requestFailed;

        @Override
        protected Void doInBackground(String... params) {

            String param = "user_one=" + strUserId + "&user_two=" + params[0];
            try {
                JSONObject response = ApiRequest.post("api.php?action=unBlockFriend", param);
                JSONObject result = response.getJSONObject("result");
                // Each unblock keeps its own message; a failure keeps the failure text.
                resultResponse = result.getString("message");

                //if result code is 200 then convert success message into boolean

                if (result.getInt("code") == 200) {
                    IsSuccess = result.getBoolean("IsSuccess");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            //show response message
            Toast.makeText(context, resultResponse, Toast.LENGTH_SHORT).show();
        }
    }
}
