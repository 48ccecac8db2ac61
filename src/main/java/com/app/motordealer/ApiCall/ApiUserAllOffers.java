/*
 * Loads every offer of one user into the shared CommanVariables.offersList and returns that same
 * list object, so each call empties and refills any earlier result a caller still holds.
 */
package com.app.motordealer.ApiCall;

import com.app.motordealer.model.Offers;
import com.app.motordealer.utils.CommanVariables;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiUserAllOffers {

    public static List<Offers> getUserAllOffers(String userId) throws Exception {

        // Clearing first means a non-200 reply leaves the shared list empty rather than holding
        // offers from the previous user.
        CommanVariables.offersList.clear();

        JSONObject response = ApiRequest.get("api/getOfferById.php?user_id=" + userId);

        if (response.getInt("code") == 200) {

            //convert response into json array

            JSONArray jsonArrOffers = response.getJSONObject("result").getJSONArray("offers");
            // Walks the array backwards, so server offers [A, B, C] end up in the list as [C, B,
            // A], with the last one the server sends first.
            for (int i = jsonArrOffers.length() - 1; i >= 0; i--) {
                JSONObject jsonOffers = jsonArrOffers.getJSONObject(i);

                Offers offers = new Offers();

                //get data like user name, offer id, car company etc and set in offer model

                offers.setUserName(jsonOffers.getString("name"));
                offers.setOfferId(jsonOffers.getInt("offer_id"));
                offers.setCompanyName(jsonOffers.getString("company_name"));
                offers.setCarName(jsonOffers.getString("car_name"));
                offers.setYear(jsonOffers.getInt("year"));
                offers.setPrice(jsonOffers.getInt("price"));
                offers.setCarNum(jsonOffers.getString("car_No"));
                offers.setColor(jsonOffers.getString("color"));
                offers.setCarCondition(jsonOffers.getString("car_condition"));
                offers.setRemarks(jsonOffers.getString("remarks"));
                offers.setThumbnail(jsonOffers.getString("thumbnail"));
                offers.setCreatedAt(jsonOffers.getString("created_at"));
                // Each offer is appended as soon as it is parsed, so an exception partway through
                // leaves the earlier ones in the shared list.
                CommanVariables.offersList.add(offers);
            }
        }
        return CommanVariables.offersList;
    }
}
