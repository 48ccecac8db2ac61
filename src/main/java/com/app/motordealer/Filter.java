/*
 * Collects a car filter from five spinners and, depending on the "filter" extra, either stores it
 * locally or saves it on the server. The company spinner drives the car spinner: each company
 * choice swaps in that company's model list. On Search, choice() turns each selection into a
 * value, and the values go either to the preferences or through saveSearch. Both paths end in
 * openMain, but saveSearch reaches it only on success. For buyCar, getSearches also loads the
 * dealer's saved searches into the list below.
 */
package com.app.motordealer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.motordealer.ApiCall.ApiRequest;
import com.app.motordealer.adapter.InterestAdapter;
import com.app.motordealer.model.Sell;
import com.app.motordealer.utils.CarBrands;
import com.app.motordealer.utils.CommanVariables;
import com.app.motordealer.utils.UserPassword;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picks company, car, model year, colour and registration city. Opened from SellCar
 * ("filter"="SellCar") it stores the choices in the default preferences that SellCar reads; opened
 * from BuyCar ("filter"="buyCar") it saves them as a search on the server and lists the dealer's
 * saved searches. Either way it then reopens MainActivity on the tab it came from.
 */
public class Filter extends AppCompatActivity {

    Toolbar toolbar;
    Spinner companySpinner, carSpinner, modelSpinner, colorSpinner, regCitySpinner;
    Button search;
    TextView savedSearches;
    RecyclerView recycler_view;
    InterestAdapter interestAdapter;
    List<Sell> searchList = new ArrayList<>();
    /**
     * Holds the "filter" extra as received; it is null when the extra is absent, and every
     * comparison here treats null as not "buyCar".
     */
    String filter = "";
    /**
     * Read once in onCreate and used by both background tasks to build their requests.
     */
    String strUserId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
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
        companySpinner = findViewById(R.id.companySpinner);
        carSpinner = findViewById(R.id.carSpinner);
        modelSpinner = findViewById(R.id.modelSpinner);
        colorSpinner = findViewById(R.id.colorSpinner);
        regCitySpinner = findViewById(R.id.regCitySpinner);
        search = findViewById(R.id.search);
        savedSearches = findViewById(R.id.savedSearches);
        recycler_view = findViewById(R.id.recycler_view);
        filter = getIntent().getStringExtra("filter");
        strUserId = UserPassword.getUserId(this);

        // "Any" first, as on the other spinners: no company, and the car list of no company
        final List<String> companies = new ArrayList<>(CommanVariables.arrCompany);
        // Copying first keeps "Any" out of the shared CommanVariables list, so each visit inserts
        // it into a fresh list instead of growing the shared one.
        companies.add(0, "Any");
        companySpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, companies));
        carSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, CarBrands.SelectCompany));
        modelSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, CommanVariables.arrModel));
        colorSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, CommanVariables.arrColor));
        regCitySpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, CommanVariables.arrRegCity));
        companySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // companies is the same list the company spinner shows, so position indexes it
                // directly. For example, picking "Any" at position 0 matches no case in carList
                // and gets CarBrands.SelectCompany. Replacing the adapter also resets the car
                // choice to its first entry.
                carSpinner.setAdapter(new ArrayAdapter(Filter.this, android.R.layout.simple_spinner_dropdown_item, carList(companies.get(position))));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String company = choice(companySpinner);
                String car = choice(carSpinner);
                String model = choice(modelSpinner);
                String color = choice(colorSpinner);
                String regCity = choice(regCitySpinner);
                // Only "buyCar" saves to the server; "SellCar", a null extra or any other value
                // stores the choices locally.
                if ("buyCar".equals(filter)) {
                    new saveSearch().execute(company, car, model, color, regCity);
                } else {
                    // apply() writes to disk in the background, but later reads of the same
                    // preferences see the new values at once.
                    PreferenceManager.getDefaultSharedPreferences(Filter.this).edit()
                            .putString("company_name", company).putString("carName", car).putString("model", model)
                            .putString("color", color).putString("reg_city", regCity).apply();
                    openMain();
                }
            }
        });

        // The saved-search heading and list are made visible and loaded only for a BuyCar filter.
        if ("buyCar".equals(filter)) {
            savedSearches.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.VISIBLE);
            new getSearches().execute();
        }
    }

    /**
     * The model names of a company, from the CarBrands lists; each starts with "Select Brand".
     */
    private static List<String> carList(String company) {
        // Names are matched exactly and case-sensitively, so "Any" or a company spelled
        // differently falls to the default list.
        switch (company) {
            case "Adam": return CarBrands.AdamList;
            case "Daewoo": return CarBrands.DaewooList;
            case "Daihatsu": return CarBrands.DaihatsuList;
            case "FAW": return CarBrands.FAWList;
            case "Honda": return CarBrands.HondaList;
            case "Hyundai": return CarBrands.HyundaiList;
            case "Mercedes": return CarBrands.MercedesList;
            case "Mitsubishi": return CarBrands.MitsubishiList;
            case "Nissan": return CarBrands.NissanList;
            case "Suzuki": return CarBrands.SuzukiList;
            case "Toyota": return CarBrands.ToyotaList;
            default: return CarBrands.SelectCompany;
        }
    }

    /**
     * The spinner's choice; "Any" and "Select Brand" mean no choice and give "".
     */
    private static String choice(Spinner spinner) {
        // A spinner with no items has no selected item, which gives "" just like a placeholder.
        Object item = spinner.getSelectedItem();
        String value = item == null ? "" : item.toString();
        return value.equals("Any") || value.equals("Select Brand") ? "" : value;
    }

    /**
     * A new MainActivity in place of the old one, so the tab's fragment is created anew and reloads.
     */
    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // Passing filter on makes MainActivity open the tab this screen came from; a null filter
        // leaves it on its first tab.
        intent.putExtra("newsValue", filter);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Filter is finished so that Back from MainActivity does not return here.
        finish();
    }

    private class saveSearch extends AsyncTask<String, Void, Void> {

        String message = "";
        /**
         * Stays false on any failure, so the screen stays open after the toast.
         */
        Boolean IsSuccess = false;

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Parameters arrive in the order execute() passes them: company, car, model,
                // color, reg city. Unchosen fields go as empty values, for example
                // "company_name=&car_name=" when neither was picked.
                String param = "user_id=" + strUserId + "&company_name=" + URLEncoder.encode(params[0], "UTF-8")
                        + "&car_name=" + URLEncoder.encode(params[1], "UTF-8") + "&model=" + params[2]
                        + "&color=" + URLEncoder.encode(params[3], "UTF-8") + "&reg_city=" + URLEncoder.encode(params[4], "UTF-8");
                JSONObject result = ApiRequest.post("api.php?action=saveSearch", param).getJSONObject("result");
                message = result.getString("message");
                IsSuccess = result.getBoolean("IsSuccess");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The toast shows the server's message; if the call failed before one was read, it
            // shows an empty string.
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            if (IsSuccess) {
                // BuyCar shows its cached offers while this file exists, so drop it to reload
                new File(getFilesDir(), CommanVariables.offerKey).delete();
                openMain();
            }
        }
    }

    private class getSearches extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                JSONObject result = ApiRequest.get("api/getSearchById.php?user_id=" + strUserId).getJSONObject("result");
                // A false IsSuccess or an exception leaves searchList empty, and onPostExecute
                // still sets up an empty list.
                if (result.getBoolean("IsSuccess")) {
                    JSONArray jsonArrSearches = result.getJSONArray("searches");
                    for (int i = 0; i < jsonArrSearches.length(); i++) {
                        JSONObject jsonSearch = jsonArrSearches.getJSONObject(i);
                        Sell sell = new Sell();
                        sell.setNotificationId(jsonSearch.getInt("notification_id"));
                        sell.setUserName(jsonSearch.getString("name"));
                        sell.setCompanyName(jsonSearch.getString("company_name"));
                        sell.setCarName(jsonSearch.getString("car_name"));
                        // The model year comes back as a number, not as text.
                        sell.setModel(jsonSearch.getInt("model"));
                        sell.setColor(jsonSearch.getString("color"));
                        sell.setRegCity(jsonSearch.getString("reg_city"));
                        searchList.add(sell);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter is created only after the task has finished, so it never sees a partly
            // filled list.
            interestAdapter = new InterestAdapter(Filter.this, searchList);
            recycler_view.setAdapter(interestAdapter);
            recycler_view.setLayoutManager(new LinearLayoutManager(Filter.this));
        }
    }
}
