/*
 * Fetches a single offer by its id and copies result.offers into an Offers object. This includes
 * the owner's user id, phone, city, mileage, show room and token, which the list call in
 * ApiUserAllOffers does not read. A non-200 code returns the unpopulated Offers.
 */
package com.app.motordealer.ApiCall;

import com.app.motordealer.model.Offers;

import org.json.JSONObject;

public class ApiUserOffer {

    public static Offers getUserOffer(String offerId) throws Exception {

        Offers offers = new Offers();

        JSONObject response = ApiRequest.get("api/getOfferByOfferId.php?offer_id=" + offerId);

        // Any absent key, or a non-numeric offer_id, user_id, year or price, makes org.json throw
        // and the exception leaves this method, so no partly filled offer is returned.
        if (response.getInt("code") == 200) {

            //convert response into json object
            JSONObject jsonOffers = response.getJSONObject("result").getJSONObject("offers");

            //set data in offer model
            offers.setOfferId(jsonOffers.getInt("offer_id"));
            offers.setUserId(jsonOffers.getInt("user_id"));
            offers.setUserName(jsonOffers.getString("name"));
            offers.setCompanyName(jsonOffers.getString("company_name"));
            offers.setCarName(jsonOffers.getString("car_name"));
            offers.setYear(jsonOffers.getInt("year"));
            offers.setPrice(jsonOffers.getInt("price"));
            offers.setCarNum(jsonOffers.getString("car_No"));
            offers.setColor(jsonOffers.getString("color"));
            offers.setCarCondition(jsonOffers.getString("car_condition"));
            offers.setRemarks(jsonOffers.getString("remarks"));
            offers.setThumbnail(jsonOffers.getString("thumbnail"));
            offers.setPhone(jsonOffers.getString("phone"));
            offers.setCity(jsonOffers.getString("city"));
            offers.setMileage(jsonOffers.getString("mileage"));
            offers.setShowRoom(jsonOffers.getString("show_room"));
            offers.setToken(jsonOffers.getString("token"));
        }

        return offers;
    }
}
