package com.app.motordealer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonMethods {

    /**
     * The time now, as a chat bubble shows it for a message just sent, e.g. "2:07 PM".
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("h:mm a").format(new Date());
    }
}
