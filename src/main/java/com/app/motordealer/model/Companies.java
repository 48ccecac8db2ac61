package com.app.motordealer.model;

/**
 * Car company with its id, as listed by getCompanies.
 */
public class Companies {
    /**
     * There are no getters, so ApiCallTest reads these fields by reflection; renaming one breaks
     * that test.
     */
    private int id = 0;
    private String companyName = "";

    public void setId(int id) {
        this.id = id;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
