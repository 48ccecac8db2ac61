package com.app.motordealer.ApiCall;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.app.motordealer.utils.CommanVariables;
import com.app.motordealer.utils.CommonMethods;

import org.json.JSONObject;

/**
 * Sends a friend request in the background and, when the server accepts it, posts a push
 * notification to the other user.
 */
public class ApiSendRequest extends AsyncTask<String, Void, String> {

    private String params;
    private Context context;
    // Stays the failure text unless the server answers with code 200
    private String message = CommanVariables.requestFailed;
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

                message = result.getString("message");

                //convert success string into boolean

                isSuccess = result.getBoolean("IsSuccess");

                //if IsSucces is true then send notification else show error message

                if (isSuccess) {

                    String param = "title=" + CommonMethods.encode(offerUserName) + "&message=you have receive friend request" + "&push_type=individual&user_id=" + CommonMethods.encode(strUserId) + "&regId=" + CommonMethods.encode(userToken);
                    ApiRequest.post("api/index.php", param);
                }
            }

        } catch (Exception e) {
            Log.e("Error", e.getMessage() != null ? e.getMessage() : e.toString());
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs whenever IsSuccess is false, including after an exception, when the toast shows the
        // failure text.
        if(!isSuccess){
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
