/*
 * Checks the profile screen and the password change against the test server's users table. The
 * profile helper runs SplashActivity first, because the spinners on the profile are filled from
 * lists that start-up loads. It then waits until the city spinner shows the stored city, proof
 * that both the lists and the profile answer are in place. Each test checks what the screen does
 * and then reads dealer 1's row back from the server, so refused or failed requests must leave
 * that row as seeded.
 */
package com.app.motordealer;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.motordealer.utils.CommanVariables;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The dealer's own profile (Profile) and the password change (ChangePassword). */
public class ProfileTest extends AppTestBase {

    /** Dealer 1 starts the app (Splash fills the province and city lists) and opens the profile. */
    private static Profile profile() {
        signIn(1);
        nextStarted(open(SplashActivity.class));
        Profile p = open(Profile.class);
        // The city is the value that shows the profile answer has reached the spinners; the
        // province is only checked afterwards.
        waitUntil(() -> "Lahore".equals(String.valueOf(spinner(p, R.id.citySpinner).getSelectedItem())));
        return p;
    }

    private static Spinner spinner(Profile p, int id) {
        return view(p, id);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private JSONObject user1() throws Exception {
        return rowsWhere("users", "user_id", 1).get(0);
    }

    @Test
    public void profileLoadsAndUpdates() throws Exception {
        Profile p = profile();
        assertEquals("Ali Khan", text(p, R.id.userName));
        assertEquals("Ali Motors", text(p, R.id.userShowRoom));
        assertEquals("03001234567", text(p, R.id.userPhone));
        assertEquals("ali@dealer.test", text(p, R.id.userEmail));
        assertEquals("Punjab", spinner(p, R.id.provinceSpinner).getSelectedItem());

        ((EditText) view(p, R.id.userName)).setText("Ali Raza");
        ((EditText) view(p, R.id.userShowRoom)).setText("Raza & Sons Motors");
        // Choosing position 8 reloads the city list, so the city spinner drops back to its Select
        // City prompt before a city can be picked.
        spinner(p, R.id.provinceSpinner).setSelection(8);
        waitUntil(() -> "Select City".equals(spinner(p, R.id.citySpinner).getSelectedItem()));
        // Position 4 in the newly loaded list is the city expected below as Hyderabad with city_id
        // 4.
        spinner(p, R.id.citySpinner).setSelection(4);
        shadowOf(p).clickMenuItem(R.id.update);

        // A successful update opens MainActivity with newsValue set to myprofile.
        Intent next = nextStarted(p);
        assertEquals(MainActivity.class.getName(), started(next));
        assertEquals("myprofile", next.getStringExtra("newsValue"));
        JSONObject u = user1();
        assertEquals("Ali Raza", u.getString("name"));
        assertEquals("Raza & Sons Motors", u.getString("show_room"));
        // The phone was not edited on screen, so the stored value is still the seeded one.
        assertEquals("03001234567", u.getString("phone"));
        assertEquals("Sindh", u.getString("province"));
        assertEquals("Hyderabad", u.getString("city"));
        // The stored ids match the spinner positions chosen above, 8 and 4.
        assertEquals(8, u.getInt("province_id"));
        assertEquals(4, u.getInt("city_id"));
    }

    @Test
    public void missingNameOrProvinceIsAskedForAndAFailedUpdateStays() throws Exception {
        Profile p = profile();
        ((EditText) view(p, R.id.userName)).setText("");
        // An empty name is caught on the device: the toast appears at once and no request is made.
        shadowOf(p).clickMenuItem(R.id.update);
        assertEquals("Enter User Name", ShadowToast.getTextOfLatestToast());

        ((EditText) view(p, R.id.userName)).setText("Ali Raza");
        // Position 0 is the prompt, which counts as no province chosen.
        spinner(p, R.id.provinceSpinner).setSelection(0);
        shadowOf(p).clickMenuItem(R.id.update);
        assertEquals("Select Province", ShadowToast.getTextOfLatestToast());

        // With no dialog shown and no screen started, neither check reached the server, and the
        // stored name is unchanged.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(p).getNextStartedActivity());
        assertEquals("Ali Khan", user1().getString("name"));

        spinner(p, R.id.provinceSpinner).setSelection(7);
        // The first city of province 7 can only be picked once that province's city list has
        // loaded.
        waitUntil(() -> spinner(p, R.id.citySpinner).getCount() > 1);
        spinner(p, R.id.citySpinner).setSelection(1);
        // With the server stopped, the request fails. The screen shows
        // CommanVariables.requestFailed, stays where it is, and closes the dialog it had opened.
        server.stop();
        shadowOf(p).clickMenuItem(R.id.update);
        waitForToast(CommanVariables.requestFailed);
        assertNull(shadowOf(p).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Signs in as dealer 1, fills the three fields and taps the button; each caller then waits for
     * the resulting toast.
     */
    private static ChangePassword changePassword(String old, String fresh, String confirm) {
        signIn(1);
        ChangePassword c = open(ChangePassword.class);
        ((EditText) view(c, R.id.oldPassword)).setText(old);
        ((EditText) view(c, R.id.newPassword)).setText(fresh);
        ((EditText) view(c, R.id.confirmPassword)).setText(confirm);
        view(c, R.id.changePassword).performClick();
        return c;
    }

    @Test
    public void passwordIsChangedAndProfileOpens() throws Exception {
        ChangePassword c = changePassword("ali123", "ali&456", "ali&456");
        // The server stores the new password only after all its checks pass, and the screen then
        // moves on to Profile.
        waitForToast("Password has been changed.");
        assertEquals("ali&456", user1().getString("password"));
        assertEquals(Profile.class.getName(), started(shadowOf(c).getNextStartedActivity()));
    }

    @Test
    public void refusedPasswordChangeShowsTheServersMessageAndStays() throws Exception {
        ChangePassword c = changePassword("wrong", "ali456", "ali456");
        // A wrong old password is refused by the server, and its message is shown as it was sent.
        waitForToast("Old password is incorrect");
        assertFalse(c.isFinishing());

        c = changePassword("ali123", "ali456", "ali789");
        // The mismatch between new and confirm passwords is reported with the server's own
        // message, and no new screen opens.
        waitForToast("New password and confirm password do not match");
        assertFalse(c.isFinishing());
        assertNull(shadowOf(c).getNextStartedActivity());
        // After both refusals, the stored password is still the seeded one.
        assertEquals("ali123", user1().getString("password"));
    }
}
