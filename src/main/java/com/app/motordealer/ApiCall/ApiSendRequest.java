package com.app.motordealer.ApiCall;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Sends a friend request in the background and, when the server accepts it, posts a push
 * notification to the other user.
 */
public class ApiSendRequest extends AsyncTask<String, Void, String> {

    private String params;
    private Context context;
    private String message;
    private Boolean isSuccess = false;
    private String offerUserName;
    private String strUserId;
    private String userToken;

    public ApiSendRequest(Context context, String params, String offerUserName, String strUserId, String userToken) {

        this.userToken = userToken;
        this.strUserId = strUserId;
        this.offerUserName = offerUserName;
        this.params = params;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {

        try {

            JSONObject response = ApiRequest.post("api.php?action=sendFriendRequest", params);
            // The result object is read before the code check, so a response without "result"
            // throws even when the code is not 200.
            JSONObject result = response.getJSONObject("result");

            //if response success, store data in String

            if (response.getInt("code") == 200) {

                // The message is only set inside the 200 branch, so a non-200 response leaves it
                // null for the toast in onPostExecute.
                message = result.getString("message");

                //convert success string into boolean

                isSuccess = result.getBoolean("IsSuccess");

                //if IsSucces is true then send notification else show error message

                if (isSuccess) {

                    // The parameters are joined without URL encoding, so a name or token
                    // containing & or = would split into extra fields.
                    String param = "title=" + offerUserName + "&message=you have receive friend request" + "&push_type=individual&user_id=" + strUserId + "&regId=" + userToken;
                    ApiRequest.post("api/index.php", param);
                }
            }

        } catch (Exception e) {
            // Log.e with a null message throws, so an exception without a message escapes this
            // catch.
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs whenever IsSuccess is false, including after an exception, so the toast may show a
        // null or stale message.
        if(!isSuccess){
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
