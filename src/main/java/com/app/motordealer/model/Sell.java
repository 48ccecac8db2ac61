/*
 * Holds a saved search's fields behind plain getters and setters. Every string but userName starts
 * empty, and notificationId, userId and model start at 0.
 */
package com.app.motordealer.model;

/**
 * A buyer's saved search; empty strings and a model of 0 mean "any". userName stays null when
 * the search is the signed-in dealer's own.
 */
public class Sell {
    private int notificationId = 0;
    private int userId = 0;
    /**
     * Has no default, so getUserName returns null until setUserName runs. Any caller must handle
     * null before calling methods on the value.
     */
    private String userName;
    private String companyName = "";
    private String carName = "";
    /**
     * An int year, where 0 is the "any" value; a real year such as 2015 is stored as the number
     * itself.
     */
    private int model = 0;
    private String color = "";
    private String regCity = "";

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getRegCity() {
        return regCity;
    }

    public void setRegCity(String regCity) {
        this.regCity = regCity;
    }
}
