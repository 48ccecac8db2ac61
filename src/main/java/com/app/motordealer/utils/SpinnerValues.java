/*
 * Static string lists for spinners: countries, provinces, all cities, and one city list per
 * province named in the fields. All start empty and keep their contents for the life of the
 * process, so code that adds to them again without clearing appends to the earlier entries.
 */
package com.app.motordealer.utils;

import java.util.ArrayList;
import java.util.List;

public class SpinnerValues {

    public static List<String> countrySpinner = new ArrayList<>();
    public static List<String> provinceSpinner = new ArrayList<>();

    // for all Cities (main City)
    public static List<String> SelectCitySpinner = new ArrayList<>();

    // for Provinces...
    public static List<String> AJKCitySpinner = new ArrayList<>();
    public static List<String> BalochistanCitySpinner = new ArrayList<>();
    public static List<String> FATACitySpinner = new ArrayList<>();
    public static List<String> GBCitySpinner = new ArrayList<>();
    public static List<String> ICTCitySpinner = new ArrayList<>();
    public static List<String> KPKCitySpinner = new ArrayList<>();
    public static List<String> PunjabCitySpinner = new ArrayList<>();
    public static List<String> SindhCitySpinner = new ArrayList<>();
}
