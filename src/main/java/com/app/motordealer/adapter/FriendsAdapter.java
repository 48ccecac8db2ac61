/*
 * Shows a list of users as RecyclerView cards, each with showroom, name, thumbnail and an "Un
 * Friend" button. Binding sets the card to open DealerDetail for that user and the button to start
 * the UnFriend task, which posts both user ids to the server and toasts the reply. The row is
 * removed from the shared list at once, without waiting for that reply. The current user's id is
 * read from preferences when a holder is created and kept in a field for UnFriend, so a request
 * always follows holder creation.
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

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class FriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this with the caller's own list, not a copy, so removals made on
     * un-friend also change the caller's list.
     */
    private List<UserInfo> data= Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;
    private String strUserId;


    public FriendsAdapter(Context context,List<UserInfo> data){
        this.context=context;
        inflater= LayoutInflater.from(context);
        this.data=data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.friendslist, parent, false);
        SharedPreferences mPrefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
         // Read again for every new holder; it stays empty if the preference was never saved, and
         // UnFriend sends it as user_one.
         strUserId = mPrefs.getString("user_idList", "");
        MyHolder holder=new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        MyHolder myHolder = (MyHolder) holder;
        // Both click listeners capture this friend; each rebind replaces them, so a recycled row
        // always acts on its current friend.
        final UserInfo userfriends = data.get(position);
        myHolder.showRoom.setText(userfriends.getShow_room());
        myHolder.userName.setText(userfriends.getName());

        myHolder.unFriend.setText("Un Friend");
        myHolder.unFriend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request runs in the background; the row is removed below without waiting for
                // its answer.
                new UnFriend().execute(String.valueOf(userfriends.getUserId()));
                // Removes this friend, not the position captured at bind time, which an earlier
                // removal without rebinding may have shifted.
                data.remove(userfriends);
                // Refreshes every row rather than animating the single removal.
                notifyDataSetChanged();
            }
        });
        myHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DealerDetail.class);
                // The detail screen receives the friend's id under the "userId" extra.
                intent.putExtra("userId", userfriends.getUserId());
                context.startActivity(intent);

            }
        });
        // An empty thumbnail string means no picture: the placeholder drawable is set and no
        // download is started. Otherwise ImageDownload is handed the row's image view, the URL and
        // its progress bar.
        if (!userfriends.getThumbnail().equals("")) {
            new ImageDownload(myHolder.thumbnail, userfriends.getThumbnail(), myHolder.progressBar).execute();
        } else {
            myHolder.thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.nofriendimg));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private class MyHolder extends RecyclerView.ViewHolder{

        TextView showRoom;
        ImageView thumbnail;
        TextView unFriend;
        CardView cardView;
        TextView userName;
        ProgressBar progressBar;

        MyHolder(View itemView) {
            super(itemView);
            showRoom= itemView.findViewById(R.id.showRoom);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            unFriend = itemView.findViewById(R.id.UnFriend);
            cardView=itemView.findViewById(R.id.card_view) ;
            userName = itemView.findViewById(R.id.userName) ;
            progressBar = itemView.findViewById(R.id.progressBar);



        }
    }

    /**
     * Runs the unfriend request off the main thread and reports the server's message as a long
     * toast.
     */
    private class UnFriend extends AsyncTask<String, Void, Void> {
        Boolean IsSuccess=false;
        String resultResponse = CommanVariables.requestFailed;

        @Override
        protected Void doInBackground(String... args) {
            // Form-encoded body with the stored user as user_one and the friend id passed to
            // execute() as user_two, e.g. ids 7 and 12 give "user_one=7&user_two=12".
            String params = "user_one=" + strUserId + "&user_two=" + args[0];
            try {
                JSONObject response = ApiRequest.post("api.php?action=unFriend", params);
                JSONObject result = response.getJSONObject("result");
                // Read before the code check, so the message is shown whatever the code is; if
                // the request or parsing fails it keeps the failure text.
                resultResponse= result.getString("message");
                if (response.getInt("code")==200) {
                    IsSuccess = result.getBoolean("IsSuccess");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, where the toast can be shown.
            Toast.makeText(context,resultResponse,Toast.LENGTH_LONG).show();
        }
    }
}
