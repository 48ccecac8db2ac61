/*
 * Looks up one user's profile, either by user id or by an fb id, and copies the fields of
 * result.user into a UserInfo. Both methods issue a single GET, check for code 200 and read the
 * same keys, and the fb variant also stores fb_id. On any other code the freshly created,
 * unpopulated UserInfo is returned, so the return value alone does not signal the failure.
 */
package com.app.motordealer.ApiCall;

import com.app.motordealer.model.UserInfo;

import org.json.JSONObject;

public class ApiUserInfo {

    public static UserInfo getUserInfo(String user_id) throws Exception {

        UserInfo userInfo = new UserInfo();

        JSONObject response = ApiRequest.get("api/GetUserById.php?user_id=" + user_id);
        // Every listed key must be present with the right type, because getString and getInt throw
        // JSONException otherwise. That exception propagates through the throws clause, and the
        // partly filled object is lost with it.
        if (response.getInt("code") == 200) {

            //convert response into json object

            JSONObject jsonUserInfo = response.getJSONObject("result").getJSONObject("user");

            //get data and store in userInfo model

            userInfo.setToken(jsonUserInfo.getString("token"));
            userInfo.setName(jsonUserInfo.getString("name"));
            userInfo.setUserId(jsonUserInfo.getInt("user_id"));
            userInfo.setShow_room(jsonUserInfo.getString("show_room"));
            userInfo.setPhone(jsonUserInfo.getString("phone"));
            userInfo.setEmail(jsonUserInfo.getString("email"));
            userInfo.setCity(jsonUserInfo.getString("city"));
            userInfo.setThumbnail(jsonUserInfo.getString("thumbnail"));
            userInfo.setCreatedAt(jsonUserInfo.getString("created_at"));
            userInfo.setProvince(jsonUserInfo.getString("province"));
            userInfo.setCountry(jsonUserInfo.getString("country"));
            userInfo.setProvinceId(jsonUserInfo.getInt("province_id"));
            userInfo.setCityId(jsonUserInfo.getInt("city_id"));

        }
        return userInfo;
    }

    /**
     * Same mapping as getUserInfo, but the user is looked up by fb_id in the query string, and the
     * fb_id value is also copied into the result.
     */
    public static UserInfo getfbUserInfo(String fbId) throws Exception {

        UserInfo userInfo = new UserInfo();

        JSONObject response = ApiRequest.get("api/getUserByEmail.php?fb_id=" + fbId);
        if (response.getInt("code") == 200) {

            //convert response into json object

            JSONObject jsonUserInfo = response.getJSONObject("result").getJSONObject("user");

            //get data and store in userInfo model

            userInfo.setToken(jsonUserInfo.getString("token"));
            userInfo.setName(jsonUserInfo.getString("name"));
            userInfo.setUserId(jsonUserInfo.getInt("user_id"));
            userInfo.setShow_room(jsonUserInfo.getString("show_room"));
            userInfo.setPhone(jsonUserInfo.getString("phone"));
            userInfo.setEmail(jsonUserInfo.getString("email"));
            userInfo.setCity(jsonUserInfo.getString("city"));
            userInfo.setThumbnail(jsonUserInfo.getString("thumbnail"));
            userInfo.setCreatedAt(jsonUserInfo.getString("created_at"));
            userInfo.setProvince(jsonUserInfo.getString("province"));
            userInfo.setCountry(jsonUserInfo.getString("country"));
            userInfo.setProvinceId(jsonUserInfo.getInt("province_id"));
            userInfo.setCityId(jsonUserInfo.getInt("city_id"));
            // fb_id is read only in this method, so this code never sets it on a UserInfo returned
            // by getUserInfo.
            userInfo.setFbId(jsonUserInfo.getString("fb_id"));
        }
        return userInfo;
    }
}
