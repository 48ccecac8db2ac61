/*
 * Holds a registration city name and its numeric id, which stay an empty string and 0 until their
 * setters are called.
 */
package com.app.motordealer.model;

public class RegsCity {
    private String regsCityName = "";
    private int    regsCityId = 0;

    public String getRegsCityName() {
        return regsCityName;
    }

    public void setRegsCityName(String regsCityName) {
        this.regsCityName = regsCityName;
    }

    public int getRegsCityId() {
        return regsCityId;
    }

    public void setRegsCityId(int regsCityId) {
        this.regsCityId = regsCityId;
    }
}
