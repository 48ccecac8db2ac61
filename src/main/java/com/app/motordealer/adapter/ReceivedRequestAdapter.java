/*
 * Lists incoming friend requests and lets the user accept or decline each one, open the sender's
 * dealer profile, or see the sender's picture. Accepting or declining removes the row at once and
 * starts an AsyncTask that posts the pair of user ids to the API and toasts the server's message;
 * a successful accept then starts a third task that pushes a notification to the sender's device
 * token. The current user's id is read from shared preferences when holders are created and
 * reaches all three tasks through the field strUserId, as do the name and token captured for the
 * notification.
 */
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
import com.app.motordealer.utils.CommonMethods;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ReceivedRequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private List<UserInfo> data = Collections.emptyList();
    /**
     * The signed-in user's id, sent as user_one; empty until the first holder is created, which
     * happens before any row can be clicked.
     */
    private String strUserId = "";
    /**
     * Overwritten on every bind with that row's sender; AcceptRequest copies both when it is
     * constructed.
     */
    private String userName = "";
    private String userToken = "";

    public ReceivedRequestAdapter(Context context, List<UserInfo> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.received_request, parent, false);

        // Reread each time a holder is created, so a stored id that changes is picked up by rows
        // created later.
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        strUserId = sharedPreferences.getString("user_idList", "");

        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final MyHolder myHolder = (MyHolder) holder;
        final UserInfo userFriends = data.get(position);
        userName = userFriends.getName();

        userToken = userFriends.getToken();

        myHolder.showRoom.setText(userFriends.getShow_room());
        myHolder.userName.setText(userFriends.getName());

        myHolder.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the notification goes to the accepted user, not the last bound row
                userName = userFriends.getName();
                userToken = userFriends.getToken();
                new AcceptRequest().execute(String.valueOf(userFriends.getUserId()));
                // The row's user, not the position captured when it was bound: after one removal,
                // later rows shift until notifyDataSetChanged rebinds them.
                data.remove(userFriends);
                notifyDataSetChanged();
            }
        });
        // Opens the sender's dealer profile by user id.
        myHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DealerDetail.class);
                intent.putExtra("userId", userFriends.getUserId());
                context.startActivity(intent);
            }
        });
        myHolder.decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row disappears immediately, whatever the server later answers; only the
                // toast reports the outcome.
                data.remove(userFriends);
                new DeclineRequest().execute(String.valueOf(userFriends.getUserId()));
                notifyDataSetChanged();
            }
        });

        // getThumbnail must not be null; a blank value shows the default friend image, otherwise
        // ImageDownload gets the image view, path and progress bar.
        if (!userFriends.getThumbnail().equals("")) {

            new ImageDownload(myHolder.thumbnail, userFriends.getThumbnail(), myHolder.progressBar).execute();

        } else {

            myHolder.thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.nofriendimg));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private class MyHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        CardView cardView;
        TextView showRoom, userName;
        TextView accept, decline;
        ProgressBar progressBar;

        MyHolder(View itemView) {
            super(itemView);

            showRoom = itemView.findViewById(R.id.showRoom);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            accept = itemView.findViewById(R.id.accept);
            decline = itemView.findViewById(R.id.decline);
            cardView = itemView.findViewById(R.id.card_view);
            userName = itemView.findViewById(R.id.userName);
            progressBar = itemView.findViewById(R.id.progressBar);
        }

    }

    /**
     * Runs the decline call off the UI thread: posts both ids to the deleteRequest action and
     * keeps the server's message for the toast.
     */
    private class DeclineRequest extends AsyncTask<String, Void, Void> {

        Boolean IsSuccess = false;
        /**
         * Stays the failure text unless the reply holds result.message, so a network error or
         * malformed reply still yields a toast.
         */
        String resultResponse = CommanVariables.requestFailed;

        @Override
        protected Void doInBackground(String... params) {

            String param = "user_one=" + strUserId + "&user_two=" + params[0];

            try {

                JSONObject jsonObject = ApiRequest.post("api.php?action=deleteRequest", param).getJSONObject("result");
                resultResponse = jsonObject.getString("message");

                // IsSuccess is read only for a code of 200; any other code, or a thrown exception,
                // leaves it false.
                if (jsonObject.getInt("code") == 200) {

                    IsSuccess = jsonObject.getBoolean("IsSuccess");

                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);
            // onPostExecute runs on the UI thread, so the toast can be shown here.
            Toast.makeText(context, resultResponse, Toast.LENGTH_LONG).show();


        }

    }


    private class AcceptRequest extends AsyncTask<String, Void, Void> {

        /**
         * Same success rule as DeclineRequest: true only when the code is 200 and the reply's
         * IsSuccess is true.
         */
        Boolean IsSuccess = false;
        String resultResponse = CommanVariables.requestFailed;
        // Taken when accept is clicked: the rebind that follows overwrites the adapter's fields
        String name = userName, token = userToken;

        @Override
        protected Void doInBackground(String... params) {

            String param = "user_one=" + strUserId + "&user_two=" + params[0];

            try {

                JSONObject jsonObject = ApiRequest.post("api.php?action=acceptRequest", param).getJSONObject("result");
                resultResponse = jsonObject.getString("message");

                if (jsonObject.getInt("code") == 200) {

                    IsSuccess = jsonObject.getBoolean("IsSuccess");

                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);
            Toast.makeText(context, resultResponse, Toast.LENGTH_LONG).show();

            // Sent only after a confirmed accept, using the name and token captured at click time.
            if (IsSuccess) {

                new sendNotification().execute(name, token);

            }

        }

    }

    /**
     * Posts an individual push to the accepted sender's registration id, with a fixed message and
     * the current user's id.
     */
    private class sendNotification extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            // params[0] is used as the title and params[1] as the device registration id, both
            // encoded into the form body.
            String param = "title=" + CommonMethods.encode(params[0]) + "&message=your friend request has been accepted&push_type=individual&user_id=" + strUserId + "&regId=" + CommonMethods.encode(params[1]);

            try {

                // The reply is only walked down to result.data; a missing key throws and, like a
                // network failure, is just logged, with nothing shown to the user.
                ApiRequest.post("api/index.php", param).getJSONObject("result").getJSONObject("data");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }
    }

}
