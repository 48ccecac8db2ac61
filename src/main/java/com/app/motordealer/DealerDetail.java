/*
 * Shows one dealer's profile and offers, looked up by the "userId" intent extra, and lets the
 * signed-in user call, text, befriend, block or unblock that dealer. onCreate binds the views and
 * starts UserInfoAPI, which loads the profile and offers off the main thread and then fills the
 * header and the offer list. When the dealer is not the signed-in user and the menu already
 * exists, it starts getBlockUserById, whose status decides whether the offer area and the friend
 * menu show. The blockUser and unBlockUser tasks are started from the menu. They change the shared
 * isBlock flag and the block item's title only when the server reports success.
 */
package com.app.motordealer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.motordealer.ApiCall.ApiRequest;
import com.app.motordealer.ApiCall.ApiSendRequest;
import com.app.motordealer.ApiCall.ApiUserAllOffers;
import com.app.motordealer.ApiCall.ApiUserInfo;
import com.app.motordealer.adapter.OffersAdapter;
import com.app.motordealer.model.Offers;
import com.app.motordealer.model.UserInfo;
import com.app.motordealer.utils.CommanVariables;
import com.app.motordealer.utils.UserPassword;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.json.JSONObject;

public class DealerDetail extends AppCompatActivity {

    /**
     * Set by UserInfoAPI's background step and read later by the call, SMS and menu handlers. It
     * is null until that step has run.
     */
    UserInfo userInfo;
    RecyclerView recycler_view;
    OffersAdapter offersAdapter;
    TextView name, city,email, member,viewAll;
    Offers offers;
    ImageView noCarFound;
    ProgressDialog pDialog;
    Button call, sms;
    CollapsingToolbarLayout collapsing_toolbar;
    /**
     * Dealer whose profile is shown, read from the intent. It is 0 when the extra is absent.
     */
    int userId = 0;
    /**
     * These three are written only by blockUser. unBlockUser keeps its own fields with the same
     * roles.
     */
    JSONObject response=null;
    JSONObject result=null;
    String resultResponse="";
    String strUserId= "";
    /**
     * Block state shared by the three block tasks and the menu handler. 2 means blocked, and
     * unBlockUser sets it back to 0.
     */
    private int isBlock=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // Goes through the normal back handling, then finish closes the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        // Id of the signed-in user, kept as text. It is the first user in every friend and block
        // request, and it is compared with the dealer's id to tell whether this is the user's own
        // profile.
        strUserId = UserPassword.getUserId(this);


        dealerLayout = findViewById(R.id.dealerLayout);
        mainLayout = findViewById(R.id.mainLayout);




        recycler_view = findViewById(R.id.recycler_view);
        member = findViewById(R.id.member);
        name = findViewById(R.id.name);
        city = findViewById(R.id.city);
        viewAll = findViewById(R.id.viewAll);
        email = findViewById(R.id.email);
        call = findViewById(R.id.call);
        sms = findViewById(R.id.sms);
        noCarFound = findViewById(R.id.noCarFound);
        // Faded to 40% opacity. It is made visible only when the dealer has no offers.
        noCarFound.setAlpha(0.4f);
        collapsing_toolbar = findViewById(R.id.collapsing_toolbar);
        userId = getIntent().getIntExtra("userId", 0);
        // Reset before the load starts, so offers left from an earlier screen never appear.
        // UserInfoAPI reads this shared list when it finishes.
        CommanVariables.offersList = new ArrayList<>();
        // Passes on the same dealer id, so the full offer list belongs to the dealer shown here.
        viewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DealerAllOffers.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        });

        // Started after every view that its onPostExecute writes to has been bound.
        new UserInfoAPI().execute();

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a dialog with no title bar that spans the screen width and shows the
                // dealer's name and phone number before dialing.
                final Dialog dialog = new Dialog(DealerDetail.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.call_dialog);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.setTitle("Dealer Number");
                TextView sellerNumber = dialog.findViewById(R.id.sellerNum);
                sellerNumber.setText(userInfo.getName() + " : " + userInfo.getPhone());
                dialog.show();
                Button callButton = dialog.findViewById(R.id.callButton);
                callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phone = userInfo.getPhone();
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to start the call.
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                        startActivity(phoneIntent);
                        dialog.dismiss();
                    }
                });
            }
        });
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = userInfo.getPhone();
                // ACTION_VIEW with an sms: URI opens a messaging app addressed to the dealer's
                // number.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number, null)));
            }
        });

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the background tasks can change the menu items and the friend group after they
        // finish. It is null until this method runs.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.send_request, menu);
        return true;
    }

    private Menu menu;
    RelativeLayout mainLayout;
    CardView dealerLayout;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled=true;

        int id = item.getItemId();

        if (id == R.id.addFriend) {
            // Form-encoded body. For example, signed-in id "7" and dealer id 12 give
            // "user_one_id=7&user_two_id=12".
            String params = "user_one_id=" + strUserId + "&user_two_id=" + String.valueOf(userInfo.getUserId());
            new ApiSendRequest(this, params, userInfo.getName(), strUserId, userInfo.getToken()).execute();
            handled=true;

        }else if (id == R.id.blockUser) {

            // A value of 2 is what getBlockUserById reads as "status" and what blockUser sets
            // after a successful call, so this branch sends the unblock request instead. unBlockUser
            // resets isBlock once the server has unblocked.
            if(isBlock==2){
                new unBlockUser().execute(strUserId,String.valueOf(userInfo.getUserId()));
                handled=true;
            }else{
                new blockUser().execute(strUserId,String.valueOf(userInfo.getUserId()));
            }
            // Both block branches return the superclass result rather than handled, so the flag set
            // above is never returned from this path.
            return super.onOptionsItemSelected(item);
        }else{
            return super.onOptionsItemSelected(item);
        }
         return handled;
    }

    /**
     * Sends the unblock request. Its own response, result and message fields hide the activity's
     * fields, so it never changes what blockUser wrote.
     */
    private class unBlockUser extends AsyncTask<String, Void, Void>{
        JSONObject response;
        JSONObject result;
        /**
         * Starts as the failure text, so the toast still has a message if the request or parsing
         * throws.
         */
        String responseMessage = CommanVariables.requestFailed;
        Boolean IsSuccess = false;
        @Override
        protected Void doInBackground(String... args) {

            // args[0] is the signed-in user and args[1] is the dealer, in the order
            // onOptionsItemSelected passes them.
            String params="user_one="+args[0]+"&user_two="+args[1];
            try {
                // Any failure in the request or parsing leaves the failure text, and the toast
                // still shows.
                response= ApiRequest.post("api.php?action=unBlockFriend",params);
                result=response.getJSONObject("result");
                responseMessage=result.getString("message");
                // The code is read but its value is not kept; only IsSuccess decides the outcome.
                result.getInt("code");
                IsSuccess=result.getBoolean("IsSuccess");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Toast.makeText(getApplicationContext(),responseMessage,Toast.LENGTH_LONG).show();
            if(IsSuccess){
                isBlock=0;
                // menu is set here, because this task is started only from a menu item.
                MenuItem unblockItem = menu.findItem(R.id.blockUser);
                unblockItem.setTitle("Block");
            }
        }
    }

    /**
     * Sends the block request and, on success, moves the screen's flag and the menu title to the
     * blocked state.
     */
    private class blockUser extends AsyncTask<String, Void, Void> {
        Boolean IsSuccess = false;

        @Override
        protected Void doInBackground(String... args) {
            String params="user_one="+args[0]+"&user_two="+args[1];
            try {
                response= ApiRequest.post("api.php?action=blockfriend",params);
                result=response.getJSONObject("result");
                resultResponse=result.getString("message");
                // Unlike in unBlockUser, this code is read from the top-level response rather than
                // from result. IsSuccess is read only when the code is 200; otherwise it stays
                // false.
                int statusCode=response.getInt("code");
                if(statusCode==200){
                    IsSuccess=result.getBoolean("IsSuccess");
                }

            } catch (Exception e) {
                // Overwrites any message already read, so a failure after the message was parsed
                // still shows the failure text.
                resultResponse=CommanVariables.requestFailed;
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Toast.makeText(DealerDetail.this, resultResponse, Toast.LENGTH_LONG).show();
            MenuItem block = menu.findItem(R.id.blockUser);
            // isBlock and the title switch to the blocked state only when the server blocked.
            if(IsSuccess){
                isBlock=2;
                block.setTitle("Unblock");
            }
        }
    }

    /**
     * Asks the server for the stored block status between the signed-in user and the dealer passed
     * as args[0]. It then shows or hides the offer area and the friend menu to match.
     */
    private class getBlockUserById extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... args) {
            try {
                // Query string. For example, signed-in id "7" and dealer 12 give
                // user_one=7&user_two=12.
                JSONObject response= ApiRequest.get("api/getBlockUserById.php?user_one="+strUserId+"&user_two="+String.valueOf(args[0]));
                JSONObject result=response.getJSONObject("result");
                Boolean IsSuccess=result.getBoolean("IsSuccess");
                // When the lookup throws or IsSuccess is false, isBlock keeps its current value,
                // which is 0 on a fresh screen, so the dealer is treated as not blocked.
                if(IsSuccess){
                    JSONObject block=result.getJSONObject("Block");
                    isBlock=block.getInt("status");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
                // menu is set here, because UserInfoAPI starts this task only after checking that
                // menu is not null.
                if(isBlock==2){
                    ((ViewGroup.MarginLayoutParams) dealerLayout.getLayoutParams()).setMargins(0,10,0,20);
                    dealerLayout.requestLayout();
                    mainLayout.setVisibility(View.GONE);
                    menu.setGroupVisible(R.id.userFriendMenu, false);
                }else {
                    mainLayout.setVisibility(View.VISIBLE);
                    menu.setGroupVisible(R.id.userFriendMenu, true);
                }
        }
    }

    /**
     * Loads the profile and offers in the background behind a progress dialog. It then fills the
     * header, the offer list and the friend menu.
     */
    private class UserInfoAPI extends AsyncTask<String, Void, UserInfo> {

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(DealerDetail.this);
            pDialog.setIndeterminate(true);
            pDialog.setMessage("Loading Detail...");
            pDialog.show();
            // Not cancelable, so the back button cannot dismiss the dialog while loading.
            pDialog.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected UserInfo doInBackground(String... voids) {
            // If getUserInfo throws, the field keeps this empty UserInfo rather than becoming
            // null.
            userInfo = new UserInfo();
            try {
                userInfo = ApiUserInfo.getUserInfo(String.valueOf(userId));
                if (userInfo != null) {
                    // Offer errors are caught separately, so a failed offer load still lets the
                    // profile show.
                    try {
                        ApiUserAllOffers.getUserAllOffers(String.valueOf(userId));
                    } catch (Exception e) {
                        Log.e("Offers Exception", e.getMessage() != null ? e.getMessage() : "error");
                    }
                }
            } catch (Exception e) {
                Log.e("User Profile Exception", e.getMessage() != null ? e.getMessage() : "error");
            }
            return userInfo;
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected void onPostExecute(UserInfo userInfo) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // Equal ids mean the signed-in user is viewing their own profile. In that case the
            // friend group is hidden and no block lookup is made.
            if(!Objects.equals(strUserId, String.valueOf(userInfo.getUserId()))){
                // menu is null if onCreateOptionsMenu has not run yet. Then neither the friend
                // group nor the block lookup is set up.
                if(menu!=null) {
                    menu.setGroupVisible(R.id.userFriendMenu, true);
                    //Get The Block User By ID
                    new getBlockUserById().execute(userInfo.getUserId());
                }
            }else if(menu!=null){
                menu.setGroupVisible(R.id.userFriendMenu, false);
            }
            // An empty list shows the faded placeholder image and hides both the list and the View
            // All link.
            if (CommanVariables.offersList.size() != 0) {
                offersAdapter = new OffersAdapter(DealerDetail.this, CommanVariables.offersList);
                recycler_view.setAdapter(offersAdapter);
                recycler_view.setLayoutManager(new LinearLayoutManager(DealerDetail.this));
            } else {
                noCarFound.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);
                viewAll.setVisibility(View.GONE);
            }


            // Turns the account creation time, given as a full date and time to the second, into
            // the day, short month name and two-digit year.
            String inputPattern = "yyyy-MM-dd HH:mm:ss";
            String outputPattern = "dd-MMM-yy";
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

            // Stays null if parsing fails, and the member field then shows no date.
            String memberSince = null;

            try {
                Date date = inputFormat.parse(userInfo.getCreatedAt());
                memberSince = outputFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The show room name goes into the collapsing toolbar's title, and the other profile
            // fields go into their text views.
            collapsing_toolbar.setTitle(userInfo.getShow_room());
            name.setText(userInfo.getName());
            city.setText(userInfo.getCity());
            email.setText(userInfo.getEmail());
            member.setText(memberSince);

        }
    }
}
