/*
 * Shows one conversation between the signed-in user and the user passed as user_two about one
 * offer, and lets the user send messages or delete the conversation. onCreate reads the offer id,
 * the other user's id and a chat origin tag from the Intent, then starts three background tasks:
 * one loads the offer for the toolbar, one loads the message history into chatList, and one
 * fetches the other user's profile into userInfo. Sending posts the message, adds a local bubble
 * at once and, after a successful reply, posts a push request that uses that profile's name and
 * token. Deleting asks for confirmation, posts the delete and on success closes the screen, going
 * to AllChats when the origin tag contains AllChat.
 */
package com.app.motordealer;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.motordealer.ApiCall.ApiRequest;
import com.app.motordealer.ApiCall.ApiUserInfo;
import com.app.motordealer.ApiCall.ApiUserOffer;
import com.app.motordealer.adapter.SingleChatAdapter;
import com.app.motordealer.model.ChatMessage;
import com.app.motordealer.model.Offers;
import com.app.motordealer.model.UserInfo;
import com.app.motordealer.utils.CommanVariables;
import com.app.motordealer.utils.CommonMethods;
import com.app.motordealer.utils.UserPassword;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Chats extends AppCompatActivity implements View.OnClickListener {

    TextView DealerName;
    public SingleChatAdapter chatAdapter;
    public ArrayList<ChatMessage> chatList;
    private EditText msg_edittext;
    ListView msgListView;
    Toolbar toolbar;
    ChatMessage chatMessage;
    UserInfo userInfo;
    Offers offers;
    /**
     * offerId and userId fall back to 0 when the Intent lacks the extras, and the requests are
     * then sent with 0.
     */
    int offerId = 0;
    int userId = 0;
    /**
     * Kept as text; sendTextMessage parses it with Integer.parseInt, so a non-numeric stored id
     * throws there.
     */
    String strUserId = "";

    ProgressBar progressBar;
    /**
     * Origin tag from the chat extra. It is null when the extra is absent, which deleteChat checks
     * before calling contains.
     */
    String chats = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_layout);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progressBar = findViewById(R.id.progressBar);

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        strUserId = UserPassword.getUserId(Chats.this);


        offerId = getIntent().getIntExtra("offer_id", 0);
        userId = getIntent().getIntExtra("user_two", 0);
        chats = getIntent().getStringExtra("chat");



        DealerName = findViewById(R.id.DealerName);
        msg_edittext = findViewById(R.id.messageEditText);
        msgListView = findViewById(R.id.msgListView);
        FrameLayout sendButton = findViewById(R.id.sendMessageButton);
        sendButton.setOnClickListener(this);


        // Always scrolls to the newest item when the data changes. Stacking from the bottom keeps
        // a short conversation pinned to the input field.
        msgListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        msgListView.setStackFromBottom(true);
        chatList = new ArrayList<>();
        chatAdapter = new SingleChatAdapter(this, this, chatList,strUserId);
        msgListView.setAdapter(chatAdapter);


        // execute() uses the default serial executor, so these three tasks run one at a time in
        // this order, and a sendMessage started later queues behind them.
        new getOffer().execute(String.valueOf(offerId));
        new getChats().execute();
        new getToken().execute();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Intentionally does not save instance state.
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.deleteconversation, menu);

        // Returning true shows the inflated menu, whose deleteChat item is handled in
        // onOptionsItemSelected.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.deleteChat) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.delete_all_offers);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.setTitle("Dealer Number");
            TextView sellerNum = dialog.findViewById(R.id.sellerNum);
            sellerNum.setText("Are you sure to delete this conversation ?");

            dialog.show();


            Button yes = dialog.findViewById(R.id.yes);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // userId and offerId are ints, and strUserId goes in as stored; none of them
                    // passes through encode here.
                    String params = "user_one="+strUserId+"&user_two="+userId+"&offer_id="+offerId;

                    new deleteChat().execute(params);
                    // The dialog closes immediately; the outcome arrives later as a toast from
                    // deleteChat.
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

            // Returning true marks the delete item as handled; every other item falls through to
            // the superclass.
            return true;
        }


        return super.onOptionsItemSelected(item);
    }



    public void sendTextMessage(View v) {
        String message = msg_edittext.getEditableText().toString();

        // The body is built before the empty check. The other user is the one this screen was
        // opened for, so sending does not wait for getToken.
        String params = "user_one="+encode(strUserId)+"&user_two="+userId+"&offer_id="+offerId+"&message="+encode(message);

        // Comparing with "" ignoring case is only an emptiness check, so a message of only spaces
        // counts as non-empty and is sent.
        if (!message.equalsIgnoreCase("")) {

            // The message is added to the list optimistically, right after the request starts. The
            // local bubble stays even if the server later rejects it; a toast then tells so.
            new sendMessage().execute(params);

            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setBody(message);
            // The local bubble stores the signed-in id as its action user, the same id the adapter
            // was given. Loaded messages carry their sender in action_user, so both kinds hold the
            // same kind of id.
            chatMessage.setSender("sender");
            chatMessage.setTime(CommonMethods.getCurrentTime());
            chatMessage.setActionUser(Integer.parseInt(strUserId));

            // The field is cleared before the list update so it is ready for the next message.
            msg_edittext.setText("");
            chatAdapter.add(chatMessage);

            chatAdapter.notifyDataSetChanged();

        }
    }

    /**
     * String.valueOf turns null into "null" instead of throwing. UTF-8 is required on every Java
     * platform, so the rethrow is not expected to happen.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the send button is registered with this listener, so no other id reaches the
        // switch.
        switch (v.getId()) {
            case R.id.sendMessageButton:
                sendTextMessage(v);
                break;
        }
    }

    /**
     * Sends a push request titled with the other user's name and aimed at their token, both read
     * from userInfo, which getToken fills. If userInfo is still null, or the profile call failed,
     * getName throws and the catch drops the push without any message to the user.
     */
    private class sendNotification extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            try {

                String strUrl = "api/index.php";
                // user_id is the signed-in user's id, while the title and regId come from the
                // other user's profile.
                String param = "push_type=individual&user_id="+encode(strUserId)+"&title="+encode(userInfo.getName())+"&message=you have receive a message&regId="+encode(userInfo.getToken());

                JSONObject response = ApiRequest.post(strUrl, param);
                JSONObject result = response.getJSONObject("result");
                result.getJSONObject("data");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private class sendMessage extends AsyncTask<String, Void, Void> {

        /**
         * Starts as the shared failure text, so a network or parse error still produces a toast;
         * IsSuccess stays false in that case.
         */
        String message=CommanVariables.requestFailed;
        Boolean IsSuccess=false;

        @Override
        protected Void doInBackground(String... params) {
            try {
                JSONObject response = ApiRequest.post("api.php?action=sendmessage", params[0]);
                JSONObject result = response.getJSONObject("result");

                // If IsSuccess is missing after message was read, the server's text is kept and
                // IsSuccess stays false, so that text is shown as the failure toast.
                message = result.getString("message");
                IsSuccess = result.getBoolean("IsSuccess");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (IsSuccess) {

                // Only a successful send starts the push request. A failed send leaves the local
                // bubble in place and shows the toast instead.
                new sendNotification().execute();

            } else {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * The server's chats are parsed on the background thread and handed to chatList and its
     * adapter on the main thread. A failure partway through keeps the messages parsed up to that
     * point.
     */
    private class getChats extends AsyncTask<String, Void, ChatMessage> {
        /**
         * Written only on the background thread and read only in onPostExecute, so chatList itself
         * changes only on the main thread.
         */
        ArrayList<ChatMessage> loadedChats = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ChatMessage doInBackground(String... params) {
            try {

                // The ids go into the query string as stored, and the server's order of
                // result.chats is kept in the list.
                String strUrl = "api/getchatbyId.php?user_one="+strUserId+"&user_two="+userId+"&offer_id="+offerId;
                JSONObject response = ApiRequest.get(strUrl);
                JSONObject result = response.getJSONObject("result");

                JSONArray jsonArrChats = result.getJSONArray("chats");

                for (int i = 0; i < jsonArrChats.length(); i++) {

                    // Assigns the activity's chatMessage field on each pass; loadedChats keeps its
                    // own reference to every row, so reusing the field does not overwrite earlier
                    // messages.
                    chatMessage = new ChatMessage();

                    JSONObject jsonChats = jsonArrChats.getJSONObject(i);

                    chatMessage.setBody(jsonChats.getString("message"));
                    chatMessage.setActionUser(jsonChats.getInt("action_user"));
                    // message_time fills both the time and the date; no separate date field is
                    // read.
                    chatMessage.setTime(jsonChats.getString("message_time"));
                    chatMessage.setDate(jsonChats.getString("message_time"));

                    loadedChats.add(chatMessage);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ChatMessage chatMessage) {
            super.onPostExecute(chatMessage);

            // addAll appends, so a bubble sent before the history arrives stays ahead of the
            // loaded messages.
            chatList.addAll(loadedChats);
            chatAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the other user's profile in the userInfo field rather than acting in onPostExecute;
     * sendNotification reads it later. If the call throws, userInfo keeps its previous value,
     * which is null at first.
     */
    private class getToken extends AsyncTask<String, Void, UserInfo> {
        @Override
        protected UserInfo doInBackground(String... params) {

            try {
                userInfo = ApiUserInfo.getUserInfo(String.valueOf(userId));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return userInfo;
        }


    }

    private class deleteChat extends AsyncTask<String, Void, Void> {

        /**
         * Default text, so a network or parse error still gives a readable toast while isSuccess
         * stays false.
         */
        String message = CommanVariables.requestFailed;
        Boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                JSONObject response = ApiRequest.post("api.php?action=deleteOneChat", params[0]);

                JSONObject result = response.getJSONObject("result");


                message = result.getString("message");
                isSuccess = result.getBoolean("IsSuccess");




            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            // The toast is shown whether or not the delete succeeded. After a network or parse
            // error it shows the failure text.
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

            if(isSuccess){

                // For example, chat="AllChat" opens AllChats and then closes this screen, while a
                // null tag or any text without AllChat just closes back to the caller. Because
                // contains matches substrings, a tag such as "AllChats" also takes the first
                // branch.
                if(chats!=null && chats.contains("AllChat")){

                    Intent intent = new Intent(getApplicationContext(),AllChats.class);

                    startActivity(intent);
                    finish();

                }else{
                    finish();
                }

            }




        }
    }


    private class getOffer extends AsyncTask<String, Void, Offers> {


        @Override
        protected Offers doInBackground(String... params) {

            // Starts as a blank Offers object, so if the call throws, that blank object reaches
            // onPostExecute and is displayed with the defaults Offers has.
            offers = new Offers();


            try {
                offers = ApiUserOffer.getUserOffer(params[0]);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return offers;
        }

        @Override
        protected void onPostExecute(Offers offers) {
            super.onPostExecute(offers);

            // Only a null returned by getUserOffer itself skips the toolbar update.
            if (offers != null) {

                // Groups thousands and shows no decimals; for example, 1500000 formats as
                // 1,500,000 with an English locale's separators.
                DecimalFormat formatter = new DecimalFormat("#,###,###");
                String price = formatter.format(offers.getPrice());

                DealerName.setText(offers.getShowRoom());
                toolbar.setTitle(offers.getCompanyName() + " " + offers.getCarName());
                toolbar.setSubtitle("PKR " +price);
            }

        }

    }



}
