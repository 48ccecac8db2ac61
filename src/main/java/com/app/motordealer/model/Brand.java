package com.app.motordealer.model;

/**
 * Car brand entry; CommanVariables.brandList only names it as its element type.
 */
public class Brand {
}
