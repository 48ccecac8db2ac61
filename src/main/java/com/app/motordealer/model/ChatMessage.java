/*
 * Holds one chat message as five plain fields behind getters and setters. Every string starts
 * empty and actionUser starts at 0, so a field that is never set reads as those defaults.
 */
package com.app.motordealer.model;

/**
 * One chat message; sender is "sender" for a message typed on this device, empty for loaded ones.
 */
public class ChatMessage {
    private String body = "";
    /**
     * Defaults to empty, and a loaded message keeps that value when nothing calls setSender.
     */
    private String sender = "";
    private String time = "";
    private String date = "";
    private int actionUser = 0;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getActionUser() {
        return actionUser;
    }

    public void setActionUser(int actionUser) {
        this.actionUser = actionUser;
    }
}
