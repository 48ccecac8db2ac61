/*
 * Process-wide static state shared across screens: lists of model objects, plain string lists, and
 * a few constant values. Some lists start empty while brandList, offersList, sellList and
 * buyOfferList start as null, so readers of those four depend on an earlier assignment.
 */
package com.app.motordealer.utils;

import com.app.motordealer.model.Brand;
import com.app.motordealer.model.Color;
import com.app.motordealer.model.Companies;
import com.app.motordealer.model.Model;
import com.app.motordealer.model.Offers;
import com.app.motordealer.model.RegsCity;
import com.app.motordealer.model.Sell;

import java.util.ArrayList;
import java.util.List;

public class CommanVariables {

    public static List<Companies> companiesList  = new ArrayList<>();
    public static List<Model> modelsList  = new ArrayList<>();
    public static List<Brand> brandList;
    public static List<Color> colorsList  = new ArrayList<>();
    public static List<RegsCity> regsCitiesList  = new ArrayList<>();
    public static List<Offers> offersList;
    public static List<Offers> offersNewList = new ArrayList<>();
    public static List<Sell> sellList;
    public static List<Offers> buyOfferList;
    public static int requestCode = 1;

    /**
     * Used as a key string; its value matches its own name.
     */
    public static String offerKey = "offerKey";

    /**
     * Shown when a request fails before the server's answer could be read.
     */
    public static String requestFailed = "Request failed, please try again";
    
    /**
     * String lists kept beside the object lists above; nothing in this class keeps them in step
     * with companiesList, modelsList, colorsList or regsCitiesList.
     */
    public static ArrayList<String> arrCompany = new ArrayList<>();
    public static ArrayList<String> arrModel   = new ArrayList<>();
    public static ArrayList<String> arrColor   = new ArrayList<>();
    public static ArrayList<String> arrRegCity = new ArrayList<>();

}
