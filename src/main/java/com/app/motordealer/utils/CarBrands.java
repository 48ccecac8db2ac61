/*
 * App-wide static string lists: one company selection list and one list per brand named in the
 * fields. They start empty and, being static, keep their contents for the life of the process,
 * shared by every reader.
 */
package com.app.motordealer.utils;

import java.util.ArrayList;
import java.util.List;

public class CarBrands {

    public static List<String> SelectCompany = new ArrayList<>();
    public static List<String> AdamList = new ArrayList<>();
    public static List<String> DaewooList = new ArrayList<>();
    public static List<String> DaihatsuList = new ArrayList<>();
    public static List<String> FAWList = new ArrayList<>();
    public static List<String> HondaList = new ArrayList<>();
    public static List<String> HyundaiList = new ArrayList<>();
    public static List<String> MercedesList = new ArrayList<>();
    public static List<String> MitsubishiList = new ArrayList<>();
    public static List<String> NissanList = new ArrayList<>();
    public static List<String> SuzukiList = new ArrayList<>();
    public static List<String> ToyotaList = new ArrayList<>();
}
