package com.app.motordealer.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonMethods {

    /**
     * The time now, as a chat bubble shows it for a message just sent, e.g. "2:07 PM".
     */
    public static String getCurrentTime() {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. The AM/PM
        // marker and the clock follow the device's locale and time zone.
        return new SimpleDateFormat("h:mm a").format(new Date());
    }

    /**
     * The value as it goes into a form body or a query string, e.g. "A & B" as "A+%26+B".
     */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime supports UTF-8, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
