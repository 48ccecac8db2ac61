/*
 * Checks that email and password are filled in, then posts them to the login API on a background
 * task. The task records the outcome in its fields. onPostExecute reads those fields on the main
 * thread and either saves the session and opens MainActivity or shows the server's message.
 */
package com.app.motordealer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.motordealer.ApiCall.ApiRequest;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Signs a dealer in; on success the email and user id go into "MyPrefs", which SplashActivity and
 * every other screen read, and MainActivity opens.
 */
public class LoginActivity extends AppCompatActivity {

    EditText email, password;
    Button signIn;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        signIn = findViewById(R.id.signIn);
        progressBar = findViewById(R.id.progressBar);

        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the email is trimmed; the password is sent exactly as typed, spaces
                // included.
                String strEmail = email.getText().toString().trim();
                String strPassword = password.getText().toString();
                // Empty fields are caught before any request is made; the password is checked only
                // once the email is filled in.
                if (strEmail.equalsIgnoreCase("")) {
                    Toast.makeText(LoginActivity.this, "Enter Email", Toast.LENGTH_LONG).show();
                } else if (strPassword.equalsIgnoreCase("")) {
                    Toast.makeText(LoginActivity.this, "Enter Password", Toast.LENGTH_LONG).show();
                } else {
                    new signIn().execute(strEmail, strPassword);
                }
            }
        });
    }

    private class signIn extends AsyncTask<String, Void, Void> {

        String message = "";
        Boolean IsSuccess = false;
        String userEmail = "";
        String userId = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // Disabling the button stops a second tap from starting a parallel sign-in while one
            // is running.
            signIn.setEnabled(false);
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Both values are URL-encoded, so characters such as '&' or '+' in a password
                // reach the server intact.
                String param = "email=" + URLEncoder.encode(params[0], "UTF-8") + "&password=" + URLEncoder.encode(params[1], "UTF-8");
                JSONObject response = ApiRequest.post("api.php?action=login", param);
                JSONObject result = response.getJSONObject("result");
                // The message is read before the success check, so a rejected login can still show
                // the server's reason.
                message = result.getString("message");
                // Success needs both a 200 code in the body and a true IsSuccess; either one alone
                // leaves IsSuccess false.
                if (response.getInt("code") == 200 && result.getBoolean("IsSuccess")) {
                    JSONObject user = result.getJSONObject("user");
                    userEmail = user.getString("email");
                    userId = String.valueOf(user.getInt("user_id"));
                    IsSuccess = true;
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
            // Re-enabled on both outcomes so that a failed attempt can be retried.
            signIn.setEnabled(true);
            if (IsSuccess) {
                SharedPreferences.Editor editor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit();
                editor.putString("email", userEmail);
                // The user id is stored as text under "user_idList"; for example, a JSON 42
                // becomes "42".
                editor.putString("user_idList", userId);
                editor.apply();
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // Finishing removes the login screen, so Back from MainActivity does not return to
                // it.
                finish();
            } else {
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
