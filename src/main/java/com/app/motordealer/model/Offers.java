/*
 * Carries one offer's fields through plain getters and setters, with no logic between them. Every
 * string starts empty and every number starts at 0, so a getter never returns null unless a setter
 * was handed null. A row that is only partly filled still reads as defaults. Because the class is
 * Serializable, a whole list can go through InternalStorage.writeObject and come back from
 * readObject with the same field values.
 */
package com.app.motordealer.model;

import java.io.Serializable;

/**
 * A car offer as the API lists it; nativeAd is 0 for an offer row and 1 for an ad slot. Serializable so that BuyCar can cache a list of them.
 */
public class Offers implements Serializable {
    /**
     * Kept fixed so a cached list still reads back after fields are added or removed. Changing a
     * field's type makes reading the cached list throw.
     */
    private static final long serialVersionUID = 1L;
    private int nativeAd = 0;
    private int offerId = 0;
    private int userId = 0;
    private String userName = "";
    private String companyName = "";
    private String carName = "";
    private int year = 0;
    /**
     * An int, so it cannot hold a price above 2,147,483,647. A price such as 1950000 fits with
     * room to spare.
     */
    private int price = 0;
    private String carNum = "";
    private String color = "";
    private String carCondition = "";
    private String remarks = "";
    private String thumbnail = "";
    /**
     * Kept as the text it is given, with no date parsing here, so any format passes through
     * unchanged.
     */
    private String createdAt = "";
    private String phone = "";
    private String city = "";
    /**
     * Kept as text, unlike year and price, so any value given is stored unchanged and never parsed
     * as a number here.
     */
    private String mileage = "";
    private String showRoom = "";
    private String token = "";

    public int getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(int nativeAd) {
        this.nativeAd = nativeAd;
    }

    public int getOfferId() {
        return offerId;
    }

    public void setOfferId(int offerId) {
        this.offerId = offerId;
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

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCarCondition() {
        return carCondition;
    }

    public void setCarCondition(String carCondition) {
        this.carCondition = carCondition;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getShowRoom() {
        return showRoom;
    }

    public void setShowRoom(String showRoom) {
        this.showRoom = showRoom;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
