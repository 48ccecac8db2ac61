/*
 * Reads the stored user id and email from the private MyPrefs preferences, returning an empty
 * string when a key is missing. The id key is the same one SentRequests reads directly.
 */
package com.app.motordealer.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPassword {

    public static String getUserId(Context context) {
        SharedPreferences preferences;
        preferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return preferences.getString("user_idList", "");
    }

    public static String getUserEmail(Context context) {
        SharedPreferences preferences;
        preferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return preferences.getString("email","");
    }
}
