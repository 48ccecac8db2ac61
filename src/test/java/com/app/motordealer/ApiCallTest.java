/*
 * Calls ApiCompany.getCompanies and ApiUserInfo.getfbUserInfo directly against the stub server. It
 * checks each field they fill in against the stub's seed data.
 */
package com.app.motordealer;

import com.app.motordealer.ApiCall.ApiCompany;
import com.app.motordealer.ApiCall.ApiUserInfo;
import com.app.motordealer.model.Companies;
import com.app.motordealer.model.UserInfo;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The API helpers screens call from their background tasks. */
public class ApiCallTest extends AppTestBase {

    /** Companies has no getters: its fields are read as they were set. */
    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class and throws
        // NoSuchFieldException if a field is renamed, so such a rename breaks this test.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void companiesAreReadWithIdsAndNames() throws Exception {
        List<String> read = new ArrayList<>();
        for (Companies c : ApiCompany.getCompanies()) {
            read.add(field(c, "id") + " " + field(c, "companyName"));
        }
        // Order matters: ids 1 to 11 must come back in the order the stub lists them, each paired
        // with its name.
        assertEquals(Arrays.asList("1 Adam", "2 Daewoo", "3 Daihatsu", "4 FAW", "5 Honda", "6 Hyundai",
                "7 Mercedes", "8 Mitsubishi", "9 Nissan", "10 Suzuki", "11 Toyota"), read);
    }

    @Test
    public void facebookIdFindsTheDealerAndAnUnknownOneGivesABlankProfile() throws Exception {
        UserInfo u = ApiUserInfo.getfbUserInfo("fb1001");
        assertEquals(1, u.getUserId());
        assertEquals("Ali Khan", u.getName());
        assertEquals("Ali Motors", u.getShow_room());
        assertEquals("03001234567", u.getPhone());
        assertEquals("ali@dealer.test", u.getEmail());
        assertEquals("token-ali-0001", u.getToken());
        assertEquals("Lahore", u.getCity());
        assertEquals("Punjab", u.getProvince());
        assertEquals(7, u.getProvinceId());
        assertEquals(20, u.getCityId());
        assertEquals("2018-01-05 09:30:00", u.getCreatedAt());

        // An id with no dealer must give a profile left at its defaults, not null or an exception,
        // so callers can test userId against 0.
        UserInfo unknown = ApiUserInfo.getfbUserInfo("fb9999");
        assertEquals(0, unknown.getUserId());
        assertEquals("", unknown.getName());
        assertEquals("", unknown.getEmail());
    }
}
