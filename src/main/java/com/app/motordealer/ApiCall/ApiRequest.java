package com.app.motordealer.ApiCall;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Calls the dealers' web API and returns its JSON answer; throws when the call or the answer
 * fails. Runs on the caller's thread, so callers use it from AsyncTasks.
 */
public class ApiRequest {

    /**
     * Base address of the API, ending in '/'. Set with the system property motordealer.api;
     * by default the API on this machine.
     */
    public static String DOMAIN_URL = System.getProperty("motordealer.api", "http://127.0.0.1:8080/");

    /**
     * No body means a GET.
     */
    public static JSONObject get(String path) throws Exception {
        return request(path, null);
    }

    /**
     * Posts a form body such as "user_one=1&user_two=2".
     */
    public static JSONObject post(String path, String formBody) throws Exception {
        return request(path, formBody);
    }

    /**
     * A null formBody makes a GET; any other body, even "", makes a POST.
     */
    private static JSONObject request(String path, String formBody) throws Exception {
        // Callers encode the values they put into the query; a space left in a path goes as %20
        HttpURLConnection connection = (HttpURLConnection) new URL(DOMAIN_URL + path.replace(" ", "%20")).openConnection();
        // Connecting and reading each give up after 15 s, and the exception lands in the caller's
        // catch.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (formBody != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(formBody.getBytes("UTF-8"));
                out.close();
            }
            // HttpURLConnection throws here for an HTTP error status, so an error page never
            // reaches the JSON parser.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks. JSON needs none between its tokens, so the joined
                // text parses the same.
                body.append(line);
            }
            reader.close();
            return new JSONObject(body.toString());
        } finally {
            // Runs even when reading or parsing throws, so the connection is always released.
            connection.disconnect();
        }
    }
}
