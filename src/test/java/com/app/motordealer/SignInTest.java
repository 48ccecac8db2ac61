/*
 * Signs in through LoginActivity against the test server and checks what is kept in the MyPrefs
 * preferences. A good sign-in stores the user id and email and opens MainActivity. A refusal from
 * the server, or an empty field, stores nothing, and empty fields are caught with a toast before
 * any request.
 */
package com.app.motordealer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class SignInTest extends AppTestBase {

    private LoginActivity signInWith(String email, String password) {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) view(login, R.id.email)).setText(email);
        ((EditText) view(login, R.id.password)).setText(password);
        ((Button) view(login, R.id.signIn)).performClick();
        return login;
    }

    @Test
    public void seededDealerSignsInAndLandsOnHome() {
        LoginActivity login = signInWith("ali@dealer.test", "ali123");
        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), started(next));
        SharedPreferences prefs = context().getSharedPreferences("MyPrefs", 0);
        // The user id is kept as a string, under the key user_idList.
        assertEquals("1", prefs.getString("user_idList", null));
        assertEquals("ali@dealer.test", prefs.getString("email", null));
    }

    @Test
    public void refusedSignInShowsTheServersMessageAndStoresNothing() {
        signInWith("ali@dealer.test", "wrong");
        waitForToast("Invalid email or password");
        assertFalse(context().getSharedPreferences("MyPrefs", 0).contains("email"));
    }

    @Test
    public void emptyFieldsAreAskedForBeforeAnyCall() {
        // Each empty field has its own toast: email is checked with a filled password, and
        // password with a filled email.
        signInWith("", "ali123");
        assertEquals("Enter Email", ShadowToast.getTextOfLatestToast());
        signInWith("ali@dealer.test", "");
        assertEquals("Enter Password", ShadowToast.getTextOfLatestToast());
        assertNull(context().getSharedPreferences("MyPrefs", 0).getString("email", null));
    }
}
