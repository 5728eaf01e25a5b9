/*
 * Gson-mapped, Serializable holder for the JSON keys STORENAME and ISVATPAYER, with accessors
 * named after those keys. It has the same fields and JSON shape as PhoneNumData.
 */
package com.fenrovan.onispos.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Store information
 */

public class StoreInfo implements Serializable {

    @SerializedName("STORENAME")
    @Expose
    private String STORENAME;
    @SerializedName("ISVATPAYER")
    @Expose
    private int ISVATPAYER;

    public String getSTORENAME() {
        return STORENAME;
    }

    public void setSTORENAME(String storeName) {
        this.STORENAME = storeName;
    }

    public int getISVATPAYER(){return ISVATPAYER ;}

    public void setISVATPAYER(int isVatPayer){this.ISVATPAYER = isVatPayer;}
}
