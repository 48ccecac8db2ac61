/*
 * Lets the signed-in user change their password by posting the old password, the new one, the
 * confirmation and the stored user id as one form-encoded body. A background task sends the body,
 * reads the server's message and reads its IsSuccess flag only when the response code is 200. On
 * the main thread, success shows a toast and opens the Profile screen, and any other outcome shows
 * the server's message. The user id is read once in onCreate, so every request from this screen
 * carries the value stored at that time.
 */
package com.app.motordealer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.motordealer.ApiCall.ApiRequest;
import com.app.motordealer.adapter.DealerAdapter;
import com.app.motordealer.model.UserInfo;
import com.app.motordealer.utils.UserPassword;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity {

    TextInputEditText oldPassword, newPassword,confirmPassword;
    Button changePassword;
    ProgressBar progressBar;
    Toolbar toolbar;

    RecyclerView rv_recycler_view;
    DealerAdapter dealerAdapter;
    EditText search_view;

    List<UserInfo> userInfoList = new ArrayList<>();
    String strUserId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        oldPassword = findViewById(R.id.oldPassword);
        newPassword = findViewById(R.id.newPassword);
        confirmPassword = findViewById(R.id.confirmPassword);
        changePassword = findViewById(R.id.changePassword);


        // Read once, before the click listener is set; the handler below sends this value, not a
        // fresh lookup.
        strUserId = UserPassword.getUserId(this);

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });


        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each value is URL-encoded, so an & or = in a password cannot split the body into
                // extra fields; for example, a&b is sent as a%26b. Empty or mismatched fields are
                // sent as typed, and the only feedback is the server's message shown afterwards.
                String params = "old_password="+encode(oldPassword.getText().toString())+"&new_password="+encode(newPassword.getText().toString())+"&confirm_password="+encode(confirmPassword.getText().toString())+"&user_id="+encode(strUserId);

                new changePassword().execute(params);


            }
        });



    }

    /**
     * String.valueOf turns null into the text "null" instead of throwing. UTF-8 support is
     * required on every Java platform, so the checked exception is rewrapped as an unchecked one
     * that should not occur.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Both fields are written in doInBackground and read in onPostExecute, which AsyncTask runs on
     * the main thread after the background step ends.
     */
    private class changePassword extends AsyncTask<String, Void, Void> {

        String resultResponse = "";
        Boolean IsSuccess=false;

        @Override
        protected Void doInBackground(String... params) {
            try {
                JSONObject response = ApiRequest.post("api.php?action=changePassword", params[0]);

                JSONObject result = response.getJSONObject("result");

                // The message is read before the code check, so a non-200 reply that carries
                // result.message still shows that text. If result or message is missing, the
                // exception leaves resultResponse empty and IsSuccess false, so an empty toast
                // follows.
                resultResponse = result.getString("message");

                // Any code other than 200 keeps IsSuccess false, even when the result body says
                // true.
                if(response.getInt("code")==200){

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

                if(IsSuccess){
                    Toast.makeText(ChangePassword.this,"Password has been changed.", Toast.LENGTH_SHORT).show();
                    // finish() after starting Profile removes this form from the back stack, so
                    // pressing back does not return to it.
                    Intent intent = new Intent(getApplicationContext(), Profile.class);
                    startActivity(intent);
                    finish();

                }else{
                    Toast.makeText(ChangePassword.this,resultResponse, Toast.LENGTH_SHORT).show();
                }

        }
    }





}
