/*
 * Holds a color name and its numeric id, which stay an empty string and 0 until set.
 */
package com.app.motordealer.model;

public class Color {
    private String Color = "";
    private int colorId = 0;

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }
}
