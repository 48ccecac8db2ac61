/*
 * Loads the signed-in user's profile into editable fields and cascading province and city
 * spinners, and posts edits back to the server. onCreate fills the country and province spinners,
 * wires the province listener that swaps the city list by province name, and starts UserInfoAPI.
 * UserInfoAPI's onPostExecute fills the fields and selects the stored province and city, using
 * province_id and city_id as a one-time handoff to the listener. The update menu item checks the
 * fields in order, stores the chosen positions in those same two fields and runs updateUserInfo.
 * updateUserInfo posts a form body and, on success, opens MainActivity with a profile extra.
 */
package com.app.motordealer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.motordealer.ApiCall.ApiRequest;
import com.app.motordealer.ApiCall.ApiUserInfo;
import com.app.motordealer.model.UserInfo;
import com.app.motordealer.utils.CommanVariables;
import com.app.motordealer.utils.CommonMethods;
import com.app.motordealer.utils.SpinnerValues;
import com.app.motordealer.utils.UserPassword;

import org.json.JSONObject;

public class Profile extends AppCompatActivity {

    TextView userEmail;
    EditText userName, userShowRoom, userPhone;
    Spinner provinceSpinner, citySpinner, countrySpinner;
    ProgressDialog pDialog;
    SharedPreferences preferences;
    /**
     * response, result and resultResponse are written by updateUserInfo on its worker thread and
     * read in its onPostExecute; resultResponse holds the server message or the failure text shown
     * in the toast.
     */
    JSONObject response = null;
    JSONObject result = null;
    String resultResponse = "";
    String strUserId = "";
    ProgressBar progressBar;
    ScrollView scrollview;
    /**
     * city_id and province_id are list positions, not names. They first hold the stored positions
     * from the profile, then the positions chosen at update time, which are sent as city_id and
     * province_id. The listener sets province_id to -1 once it has restored the stored city, so
     * later province picks don't apply it again.
     */
    int city_id;
    /**
     * Name of the province picked last, used to choose which city list to load.
     */
    String provinceName = "";
    int province_id = 0;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        progressBar = findViewById(R.id.progressBar);
        scrollview = findViewById(R.id.scrollview);
        countrySpinner = findViewById(R.id.countrySpinner);
        provinceSpinner = findViewById(R.id.provinceSpinner);
        citySpinner = findViewById(R.id.citySpinner);
        userName = findViewById(R.id.userName);
        userShowRoom = findViewById(R.id.userShowRoom);
        userPhone = findViewById(R.id.userPhone);
        userEmail = findViewById(R.id.userEmail);
        strUserId = UserPassword.getUserId(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });


        // Both spinners list plain strings from SpinnerValues; positions in these lists are what
        // province_id and city_id refer to.
        provinceSpinner.setAdapter(new ArrayAdapter(Profile.this, android.R.layout.simple_spinner_dropdown_item, SpinnerValues.provinceSpinner));
        countrySpinner.setAdapter(new ArrayAdapter(Profile.this, android.R.layout.simple_spinner_dropdown_item, SpinnerValues.countrySpinner));
        // The country choice is read only when the user updates, so its selection changes need no
        // handling here.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // The name at this position picks the city list; any name not matched below gets
                // SelectCitySpinner.
                provinceName = SpinnerValues.provinceSpinner.get(position);
                if (provinceName.equalsIgnoreCase("Azad Jammu & Kashmir")) {
                    citySpinner.setAdapter(new ArrayAdapter(Profile.this, android.R.layout.simple_spinner_dropdown_item, SpinnerValues.AJKCitySpinner));
                } else if (provinceName.equalsIgnoreCase("Balochistan")) {
                    citySpinner.setAdapter(new ArrayAdapter(Profile.this, android.R.layout.simple_spinner_dropdown_item, SpinnerValues.BalochistanCitySpinner));
                } else if (provinceName.equalsIgnoreCase("Federally Administered Tribal Areas")) {
                    citySpinner.setAdapter(new ArrayAdapter(Profile.this, android.R.layout.simple_spinner_dropdown_item, SpinnerValues.FATACitySpinner));
                } else if (provinceName.equalsIgnoreCase("Gilgit-Baltistan")) {
                    citySpinner.setAdapter(new ArrayAdapter(Profile.this, android.R.layout.simple_spinner_dropdown_item, SpinnerValues.GBCitySpinner));
                } else if (provinceName.equalsIgnoreCase("Islamabad Capital Territory")) {
                    citySpinner.setAdapter(new ArrayAdapter(Profile.this, android.R.layout.simple_spinner_dropdown_item, SpinnerValues.ICTCitySpinner));
                } else if (provinceName.equalsIgnoreCase("Khyber Pakhtunkhwa")) {
                    citySpinner.setAdapter(new ArrayAdapter(Profile.this, android.R.layout.simple_spinner_dropdown_item, SpinnerValues.KPKCitySpinner));
                } else if (provinceName.equalsIgnoreCase("Punjab")) {
                    citySpinner.setAdapter(new ArrayAdapter(Profile.this, android.R.layout.simple_spinner_dropdown_item, SpinnerValues.PunjabCitySpinner));
                } else if (provinceName.equalsIgnoreCase("Sindh")) {
                    citySpinner.setAdapter(new ArrayAdapter(Profile.this, android.R.layout.simple_spinner_dropdown_item, SpinnerValues.SindhCitySpinner));
                } else {
                    citySpinner.setAdapter(new ArrayAdapter(Profile.this, android.R.layout.simple_spinner_dropdown_item, SpinnerValues.SelectCitySpinner));
                }
                // The stored province, selected once the profile loaded, keeps its stored city
                if (position == province_id) {
                    citySpinner.setSelection(city_id);
                    // Worked example: with stored province 6 and city 3, the callback for position
                    // 6 selects city 3 and sets province_id to -1. If the user later leaves
                    // position 6 and returns, the new city list is set with no stored city forced
                    // on it.
                    province_id = -1;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        // Started after the listeners are attached, so the province selection made in
        // onPostExecute goes through the listener above.
        new UserInfoAPI().execute();

    }

    /**
     * Inflates the offer_car menu, whose update item triggers the save below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.offer_car, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case (R.id.update):
                String strUserName = userName.getText().toString();
                String strShowRoom = userShowRoom.getText().toString();
                String strPhone = userPhone.getText().toString();
                String strCountry = countrySpinner.getSelectedItem().toString();
                String strProvince = provinceSpinner.getSelectedItem().toString();
                String strCity = citySpinner.getSelectedItem().toString();

                // Checks run in order and only the first failure is toasted. For example, a filled
                // name with an empty showroom shows "Enter Show Room Name" and nothing is sent.
                // Empty means exactly "", so a field holding only spaces passes.
                if (strUserName.equalsIgnoreCase("")) {
                    Toast.makeText(this, "Enter User Name", Toast.LENGTH_LONG).show();
                } else if (strShowRoom.equalsIgnoreCase("")) {
                    Toast.makeText(this, "Enter Show Room Name", Toast.LENGTH_LONG).show();
                } else if (strPhone.equalsIgnoreCase("")) {
                    Toast.makeText(this, "Enter Phone Number", Toast.LENGTH_LONG).show();
                } else if (strProvince.equalsIgnoreCase("Select Province")) {
                    Toast.makeText(this, "Select Province", Toast.LENGTH_LONG).show();
                } else if (strCity.equalsIgnoreCase("Select City") && !strProvince.equalsIgnoreCase("Select Province")) {
                    Toast.makeText(this, "Select City", Toast.LENGTH_LONG).show();
                }  else {

                    // The positions chosen now replace the stored ones, so the request reports the
                    // current selection by index as well as by name.
                    city_id = citySpinner.getSelectedItemPosition();
                    province_id = provinceSpinner.getSelectedItemPosition();

                    // Argument order matters: doInBackground reads name, showroom, phone, user id,
                    // province, city and country by index 0 to 6.
                    new updateUserInfo().execute(strUserName, strShowRoom, strPhone, strUserId, strProvince, strCity, strCountry);
                    return true;
                }

                // Any failed check returns false without starting a request.
                return false;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private class updateUserInfo extends AsyncTask<String, Void, String> {

        /**
         * IsSuccess stays false unless a code 200 response carries IsSuccess true. Any other
         * outcome shows the message and stays on this screen.
         */
        Boolean IsSuccess = false;

        @Override
        protected void onPreExecute() {
            // Stored in the activity field so onPostExecute can dismiss it.
            pDialog = new ProgressDialog(Profile.this);
            pDialog.setIndeterminate(true);
            pDialog.setMessage("Updating Profile...");
            pDialog.show();
            // Cancelable is turned off after show, so the dialog stays up until onPostExecute
            // dismisses it.
            pDialog.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... param) {
            // The values are encoded into a form body. Index 5 is city and index 4 is province, in
            // the order passed from onOptionsItemSelected.
            String params = "name=" + CommonMethods.encode(param[0]) + "&show_room=" + CommonMethods.encode(param[1]) + "&phone=" + CommonMethods.encode(param[2]) + "&user_id=" + CommonMethods.encode(param[3])
                    + "&city=" + CommonMethods.encode(param[5]) + "&province_id=" + province_id + "&city_id=" + city_id + "&province=" + CommonMethods.encode(param[4]) + "&country=" + CommonMethods.encode(param[6]);
            try {
                response = ApiRequest.post("api.php?action=update", params);
                result = response.getJSONObject("result");
                resultResponse = result.getString("message");
                int responseCode = response.getInt("code");
                // IsSuccess is set only on code 200; onPostExecute moves to MainActivity only when
                // the update worked.
                if (responseCode == 200) {
                    IsSuccess = result.getBoolean("IsSuccess");
                }
            } catch (Exception e) {
                // This replaces any message already read, so a failure after the message was
                // parsed still shows the failure text.
                resultResponse = CommanVariables.requestFailed;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Example: code 200 with IsSuccess false toasts the server message, and a thrown
            // exception toasts the failure text.
            if (!IsSuccess) {
                Toast.makeText(Profile.this, resultResponse, Toast.LENGTH_LONG).show();
                return;
            }
            // On success the extra newsValue=myprofile is passed to MainActivity.
            Intent intent = new Intent(Profile.this, MainActivity.class);
            intent.putExtra("newsValue", "myprofile");
            startActivity(intent);
        }
    }

    private class UserInfoAPI extends AsyncTask<String, Void, UserInfo> {

        @Override
        protected void onPreExecute() {
            // Hides the form until the profile arrives, so fields are not shown half filled.
            progressBar.setVisibility(View.VISIBLE);
            scrollview.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected UserInfo doInBackground(String... params) {
            // Starts from an empty UserInfo so that, if the call throws, onPostExecute still gets
            // an object instead of null.
            UserInfo userInfo = new UserInfo();
            try {
                userInfo = ApiUserInfo.getUserInfo(strUserId);
            } catch (Exception e) {
                Log.e("User Profile Exception", e.getMessage() == null ? "error" : e.getMessage());
            }
            return userInfo;
        }

        @Override
        protected void onPostExecute(final UserInfo userInfo) {

            scrollview.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            // Text fields are set directly from the fetched profile. Email goes into a TextView,
            // so it is shown but is not part of the update request.
            userName.setText(userInfo.getName());
            userShowRoom.setText(userInfo.getShow_room());
            userPhone.setText(userInfo.getPhone());
            userEmail.setText(userInfo.getEmail());
            // Province selection goes by the stored id as a list position, while the city list
            // below is picked by province name; the two must agree. The listener may run after
            // the posted city selection below, so it selects the stored city too.
            province_id = userInfo.getProvinceId();
            city_id = userInfo.getCityId();
            // The listener's callback for this position finds province_id still equal to it and
            // restores the stored city.
            provinceSpinner.setSelection(userInfo.getProvinceId(), true);

            // This is the same name-to-list mapping as in the listener, applied directly so the
            // city list matches the stored province without waiting for the callback.
            if (userInfo.getProvince().equalsIgnoreCase("Azad Jammu & Kashmir")) {
                citySpinner.setAdapter(new ArrayAdapter(Profile.this, android.R.layout.simple_spinner_dropdown_item, SpinnerValues.AJKCitySpinner));
            } else if (userInfo.getProvince().equalsIgnoreCase("Balochistan")) {
                citySpinner.setAdapter(new ArrayAdapter(Profile.this, android.R.layout.simple_spinner_dropdown_item, SpinnerValues.BalochistanCitySpinner));
            } else if (userInfo.getProvince().equalsIgnoreCase("Federally Administered Tribal Areas")) {
                citySpinner.setAdapter(new ArrayAdapter(Profile.this, android.R.layout.simple_spinner_dropdown_item, SpinnerValues.FATACitySpinner));
            } else if (userInfo.getProvince().equalsIgnoreCase("Gilgit-Baltistan")) {
                citySpinner.setAdapter(new ArrayAdapter(Profile.this, android.R.layout.simple_spinner_dropdown_item, SpinnerValues.GBCitySpinner));
            } else if (userInfo.getProvince().equalsIgnoreCase("Islamabad Capital Territory")) {
                citySpinner.setAdapter(new ArrayAdapter(Profile.this, android.R.layout.simple_spinner_dropdown_item, SpinnerValues.ICTCitySpinner));
            } else if (userInfo.getProvince().equalsIgnoreCase("Khyber Pakhtunkhwa")) {
                citySpinner.setAdapter(new ArrayAdapter(Profile.this, android.R.layout.simple_spinner_dropdown_item, SpinnerValues.KPKCitySpinner));
            } else if (userInfo.getProvince().equalsIgnoreCase("Punjab")) {
                citySpinner.setAdapter(new ArrayAdapter(Profile.this, android.R.layout.simple_spinner_dropdown_item, SpinnerValues.PunjabCitySpinner));
            } else if (userInfo.getProvince().equalsIgnoreCase("Sindh")) {
                citySpinner.setAdapter(new ArrayAdapter(Profile.this, android.R.layout.simple_spinner_dropdown_item, SpinnerValues.SindhCitySpinner));
            } else {
                citySpinner.setAdapter(new ArrayAdapter(Profile.this, android.R.layout.simple_spinner_dropdown_item, SpinnerValues.SelectCitySpinner));
            }

            // Select the city only after the new adapter has been laid out
            citySpinner.post(new Runnable() {
                @Override
                public void run() {
                    // city_id is an index into the list just set; for example, 3 selects its
                    // fourth entry.
                    citySpinner.setSelection(userInfo.getCityId());
                }
            });

        }
    }

}
