/*
 * Gson-mapped holder for a single store name taken from the JSON key STORENAME, read and written
 * through plain accessors.
 */
package com.fenrovan.onispos.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterNum {

    @SerializedName("STORENAME")
    @Expose
    private String STORENAME;

    public String getSTORENAME() {
        return STORENAME;
    }

    public void setSTORENAME(String storeName) {
        this.STORENAME = storeName;
    }
}
