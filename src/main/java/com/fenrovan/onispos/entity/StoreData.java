/*
 * Serializable store record that Gson fills from lower-case JSON keys. Each @SerializedName key
 * maps onto a field whose Java name may differ, for example storename onto storeName. The
 * accessors only copy values in and out; nothing is validated or derived.
 */
package com.fenrovan.onispos.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Store information
 */

public class StoreData implements Serializable {
    @SerializedName("storeid")
    @Expose
    private int storeid;
    @SerializedName("storename")
    @Expose
    private String storeName;
    @SerializedName("regnum")
    @Expose
    private String regNum;
    @SerializedName("ownername")
    @Expose
    private String ownerName;
    /**
     * Held as an int, so the JSON value must parse as a 32-bit integer.
     */
    @SerializedName("phonenum")
    @Expose
    private int phoneNum;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * Kept as the raw JSON string, not parsed into a number.
     */
    @SerializedName("licenseprice")
    @Expose
    private String licenseprice;
    @SerializedName("distcode")
    @Expose
    private String distcode;
    /**
     * VAT and city tax rates are copied straight from JSON as floats, with no scaling between
     * fraction and percent applied here.
     */
    @SerializedName("vatpercent")
    @Expose
    private float vatpercent;
    @SerializedName("citytaxpercent")
    @Expose
    private float citytaxpercent;
    /**
     * Named like a flag but typed float, so a JSON 0 or 1 arrives as 0.0 or 1.0 and getIsVatPayer
     * returns that float.
     */
    @SerializedName("isvatpayer")
    @Expose
    private float isVatPayer;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("dealernum")
    @Expose
    private String dealernum;
    @SerializedName("classcode")
    @Expose
    private String classcode;
    @SerializedName("apiurl")
    @Expose
    private String apiurl;
    private int vat;


    /**
     * The accessors are spelled storeId, while the field and JSON key are storeid.
     */
    public void setStoreId(int storeid){
        this.storeid = storeid;
    }

    public int getStoreId(){
        return storeid;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setRegNum(String regNum) {
        this.regNum = regNum;
    }

    public String getRegNum() {
        return regNum;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setPhoneNum(int phoneNum) {
        this.phoneNum = phoneNum;
    }

    public int getPhoneNum() {
        return phoneNum;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setLicenseprice(String licenseprice){
        this.licenseprice = licenseprice;
    }

    public String getLicenseprice(){ return  licenseprice; }

    public void setDistcode(String distcode){
        this.distcode = distcode;
    }

    public String getDistcode(){
        return  distcode;
    }

    public void setIsVatPayer(float isVatPayer){
        this.isVatPayer = isVatPayer;
    }

    public float getIsVatPayer(){
        return isVatPayer;
    }

    public void setVatpercent(float vatpercent) {
        this.vatpercent = vatpercent;
    }

    public float getVatpercent() {
        return vatpercent;
    }

    public void setCitytaxpercent(float citytaxpercent) {
        this.citytaxpercent = citytaxpercent;
    }

    public float getCitytaxpercent() {
        return citytaxpercent;
    }

    public void setClasscode(String classcode) {
        this.classcode = classcode;
    }

    public String getClasscode() {
        return classcode;
    }

    public void setApiurl(String apiurl) {
        this.apiurl = apiurl;
    }

    public String getApiurl() {
        return apiurl;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setDealernum(String dealernum) {
        this.dealernum = dealernum;
    }

    public String getDealernum() {
        return dealernum;
    }
}
