/*
 * Runs SplashActivity against the test server and checks the static lists it fills in
 * CommanVariables, CarBrands and SpinnerValues, along with the screen it opens next. These lists
 * are static, so they survive a second start in the same process. The first test uses that to
 * check that loading again appends no duplicates. The offline test clears the active network, so
 * the splash shows its retry dialog instead of loading.
 */
package com.app.motordealer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;

import com.app.motordealer.model.Offers;
import com.app.motordealer.utils.CarBrands;
import com.app.motordealer.utils.CommanVariables;
import com.app.motordealer.utils.SpinnerValues;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTestBase {

    /**
     * Collects the ids of the loaded offers in list order.
     */
    private static List<Integer> offerIds() {
        List<Integer> ids = new ArrayList<>();
        for (Offers o : CommanVariables.offersNewList) {
            ids.add(o.getOfferId());
        }
        return ids;
    }

    @Test
    public void loadsReferenceListsAndFirstOffersThenOpensLoginOrHome() {
        Intent next = nextStarted(open(SplashActivity.class));
        // With no one signed in, the splash opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), started(next));
        assertEquals(11, CommanVariables.arrCompany.size());
        assertEquals("Adam", CommanVariables.arrCompany.get(0));
        assertEquals(Arrays.asList("Any", "2010"), CommanVariables.arrModel.subList(0, 2));
        assertEquals(Arrays.asList("Any", "White", "Black", "Silver", "Red", "Blue", "Grey"), CommanVariables.arrColor);
        assertEquals(Arrays.asList("Any", "Lahore", "Karachi", "Islamabad", "Peshawar", "Multan", "Quetta"), CommanVariables.arrRegCity);
        // Only the first page of offers is loaded: five of them, newest first, here ids 8 down to
        // 4.
        assertEquals(Arrays.asList(8, 7, 6, 5, 4), offerIds());
        assertEquals(2, CommanVariables.requestCode);

        // a second start in the same process, now signed in, goes home and doubles nothing
        int honda = CarBrands.HondaList.size();
        // The sizes are taken before the second start so they can be compared after it.
        int provinces = SpinnerValues.provinceSpinner.size();
        signIn(1);
        next = nextStarted(open(SplashActivity.class));
        assertEquals(MainActivity.class.getName(), started(next));
        assertEquals(honda, CarBrands.HondaList.size());
        // Counting a known entry checks directly for duplicates, alongside the size checks.
        assertEquals(1, Collections.frequency(CarBrands.HondaList, "Civic"));
        assertEquals(provinces, SpinnerValues.provinceSpinner.size());
        assertEquals(1, Collections.frequency(SpinnerValues.provinceSpinner, "Punjab"));
        assertEquals(11, CommanVariables.arrCompany.size());
        assertEquals(10, CommanVariables.arrModel.size());
        assertEquals(7, CommanVariables.arrColor.size());
        assertEquals(7, CommanVariables.arrRegCity.size());
        assertEquals(Arrays.asList(8, 7, 6, 5, 4), offerIds());
    }

    @Test
    public void offlineAsksToRetryOrCancel() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        SplashActivity splash = open(SplashActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((Button) dialog.findViewById(R.id.retry)).performClick();
        // Retry finishes this splash and starts a new one.
        assertTrue(splash.isFinishing());
        Intent again = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started(again));

        // The network is still null, so the second splash shows the dialog again. Cancel finishes
        // it, closes the dialog and starts nothing.
        SplashActivity second = open(SplashActivity.class);
        dialog = ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(R.id.cancel)).performClick();
        assertTrue(second.isFinishing());
        assertTrue(!dialog.isShowing());
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
