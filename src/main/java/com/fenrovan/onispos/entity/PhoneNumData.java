/*
 * Gson-mapped, Serializable holder for the JSON keys STORENAME and ISVATPAYER. getphoneNum and
 * setphoneNum read and write the STORENAME field, and @Expose keeps both fields when Gson excludes
 * unexposed ones.
 */
package com.fenrovan.onispos.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Store information
 */

public class PhoneNumData implements Serializable {

    @SerializedName("STORENAME")
    @Expose
    private String STORENAME;
    @SerializedName("ISVATPAYER")
    @Expose
    private int ISVATPAYER;

    public String getphoneNum() {
        return STORENAME;
    }

    public void setphoneNum(String phoneNum) {
        this.STORENAME = phoneNum;
    }

    public int getISVATPAYER(){return ISVATPAYER ;}

    public void setISVATPAYER(int isVatPayer){this.ISVATPAYER = isVatPayer;}
}
