/*
 * Fetches the company list with one GET and maps each JSON entry to a Companies object holding its
 * id and name. A response code other than 200 yields an empty list. A missing key or a non-numeric
 * id makes org.json throw, and that exception reaches the caller.
 */
package com.app.motordealer.ApiCall;

import com.app.motordealer.model.Companies;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiCompany {

    public static List<Companies> getCompanies() throws Exception {

        List<Companies> companies = new ArrayList<>();

        JSONObject response = ApiRequest.get("api/getCompanies.php");

        if (response.getInt("code") == 200) {

            //convert response into json array

            JSONArray jsonArrCompanies = response.getJSONObject("result").getJSONArray("Companies");
            for (int i = 0; i < jsonArrCompanies.length(); i++) {
                JSONObject jsonCompanies = jsonArrCompanies.getJSONObject(i);

                Companies company = new Companies();

                company.setId(jsonCompanies.getInt("company_id"));
                company.setCompanyName(jsonCompanies.getString("company_name"));
                companies.add(company);
            }
        }
        return companies;
    }
}
