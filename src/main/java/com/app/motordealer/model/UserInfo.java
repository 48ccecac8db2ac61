/*
 * Holds one dealer's profile as plain fields with getters and setters. Every string starts empty
 * and every id starts at 0. A lookup that finds no dealer therefore comes back with userId 0 and
 * blank text, which ApiCallTest checks for an unknown Facebook id. Country and fbId can be set but
 * have no getter, so nothing outside the class reads them back.
 */
package com.app.motordealer.model;

/**
 * A dealer's profile; province and city ids are positions in the SpinnerValues lists.
 */
public class UserInfo {
    private int userId = 0;
    private String name = "";
    private String email = "";
    private String token = "";
    private String show_room = "";
    private String phone = "";
    private String city = "";
    private String province = "";
    private String country = "";
    /**
     * Stays 0 until set. As a list position, 0 picks the first entry, so an unset id cannot be
     * told apart from a real first choice.
     */
    private int provinceId = 0;
    private int cityId = 0;
    private String thumbnail = "";
    /**
     * Kept as text with no date parsing, so any format given passes through unchanged.
     */
    private String createdAt = "";
    private String fbId = "";

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getShow_room() {
        return show_room;
    }

    public void setShow_room(String show_room) {
        this.show_room = show_room;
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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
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

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }
}
