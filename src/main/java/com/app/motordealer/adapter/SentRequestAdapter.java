/*
 * Lists the users the current user has sent a request to, each card showing a show room, a name
 * and a thumbnail. A card's cancel text opens a yes/no dialog. Yes starts a background POST to
 * CancelSentRequest, drops the user from the list and redraws. Tapping the card opens DealerDetail
 * with that user's id. The current user's id comes from shared preferences and is read when card
 * views are created, so it is loaded before any cancel click can start the task that sends it.
 */
package com.app.motordealer.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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

public class SentRequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<UserInfo> data = Collections.emptyList();
    private Context context;
    private LayoutInflater inflater;
    /**
     * strUserId is the sender id used in the cancel request; it is filled in onCreateViewHolder
     * and empty until then.
     */
    private String strUserId="",userName="",userToken="";
    public SentRequestAdapter(Context context, List<UserInfo> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sent_request, parent, false);
        // Read again for every new card view, so it holds the stored value at that time; a missing
        // key gives an empty string.
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        strUserId = sharedPreferences.getString("user_idList", "");
        MyHolder holder = new MyHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyHolder myHolder = (MyHolder) holder;
        // Final so the cancel, confirm and card listeners all act on the user bound here, not on
        // whatever the holder shows later.
        final UserInfo userFriends = data.get(position);
        userName = userFriends.getName();
        userToken = userFriends.getToken();
        myHolder.showRoom.setText(userFriends.getShow_room());
        myHolder.userName.setText(userFriends.getName());
        myHolder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click and closed by either button.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.delete_all_offers);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.setTitle("Dealer Number");
                dialog.show();
                // The dialog reuses the delete_all_offers layout, and its sellerNum view carries
                // the question.
                TextView dialog_text = dialog.findViewById(R.id.sellerNum);
                dialog_text.setText("Are you sure to cancel sent request ?");
                Button yes = dialog.findViewById(R.id.yes);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The task runs off the UI thread, and the row is removed at once without
                        // waiting for the server's answer.
                        new cancelRequest().execute(String.valueOf(userFriends.getUserId()));
                        // The row's user, not the position captured when it was bound.
                        data.remove(userFriends);
                        // Redraws the whole list, because only the object is removed and no
                        // position is tracked.
                        notifyDataSetChanged();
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
            }
        });
        myHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, DealerDetail.class);
                intent.putExtra("userId",userFriends.getUserId());
                context.startActivity(intent);
            }
        });
        // getThumbnail must not return null. An empty string shows the placeholder drawable, and
        // any other value is loaded into the thumbnail by ImageDownload together with the card's
        // progress bar.
        if (!userFriends.getThumbnail().equals("")){
            ImageDownload imageDownload=new ImageDownload(myHolder.thumbnail,userFriends.getThumbnail(),myHolder.progressBar);
            imageDownload.execute();
        }
        else {
            myHolder.thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.nofriendimg));
        }
    }
    @Override
    public int getItemCount() {
        return data.size();
    }
    private class MyHolder extends RecyclerView.ViewHolder {
        TextView showRoom,cancel,userName;
        ImageView thumbnail;
        CardView cardView;
        ProgressBar progressBar;
        public MyHolder(View itemView) {
            super(itemView);
            showRoom = itemView.findViewById(R.id.showRoom);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            cancel = itemView.findViewById(R.id.cancel);
            cardView = itemView.findViewById(R.id.card_view);
            userName = itemView.findViewById(R.id.userName);
            // The progress bar goes to ImageDownload along with the image view.
            progressBar = itemView.findViewById(R.id.progressBar); // initiate the progress bar
        }
    }
    /**
     * One instance per cancel. Its fields carry the outcome from doInBackground to onPostExecute,
     * which AsyncTask runs on the UI thread after the background part finishes.
     */
    private class cancelRequest extends AsyncTask<String,Void,Void> {
        /**
         * Stays false unless the server answers with code 200 and a true IsSuccess.
         */
        Boolean IsSuccess = false;
        String resultResponse = CommanVariables.requestFailed;
        @Override
        protected Void doInBackground(String... args) {
            // Form-encoded body; with strUserId "12" and argument "34" it is
            // "user_one=12&user_two=34".
            String strPost="user_one=" + strUserId + "&user_two=" + args[0];
            try {
                // Any exception from the call or from a missing JSON key is caught below, so the
                // task always reaches onPostExecute.
                JSONObject response = ApiRequest.post("api.php?action=CancelSentRequest", strPost);
                JSONObject jsonObject=response.getJSONObject("result");
                // The message goes into this task's field that onPostExecute reads. If the
                // request throws before this line, it keeps the failure text.
                resultResponse = jsonObject.getString("message");
                int code = jsonObject.getInt("code");
                if(code==200) {
                    IsSuccess = jsonObject.getBoolean("IsSuccess");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This runs on the UI thread and toasts the stored message, the failure text if no
            // response was parsed.
            Toast.makeText(context,resultResponse,Toast.LENGTH_LONG).show();
        }
    }
}
