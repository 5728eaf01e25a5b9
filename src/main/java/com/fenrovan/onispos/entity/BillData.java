/*
 * Plain holder for one bill's fields (sale and registration numbers, store, date, id, amount, VAT,
 * lottery, QR data, bill type, taxpayer), filled through setters and read through getters with no
 * logic or validation.
 */
package com.fenrovan.onispos.entity;

public class BillData {
    private String slsnum;
    private String regnum;
    private String storename;
    private String storeaddress;
    private String billdate;
    private String billid;
    /**
     * The field is a long, but setAmount takes an int and getAmount returns a float, so callers
     * pass and receive types other than the one stored. An int such as 15000 widens to the long,
     * and is widened again to float on read.
     */
    private long amount;
    /**
     * setVat takes an int, which widens to this double; getVat returns it unchanged.
     */
    private double vat;
    private String lottery;
    private String qrdata;
    /**
     * Integer bill type code, stored and returned exactly as given.
     */
    private int billtype;
    private String taxpayername;
    private String taxpayernum;

    public void setSlsnum(String slsnum) {
        this.slsnum = slsnum;
    }

    public String getSlsnum() {
        return slsnum;
    }

    public void setRegnum(String regnum) {
        this.regnum = regnum;
    }

    public String getRegnum() {
        return regnum;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public String getStorename() {
        return storename;
    }

    public void setStoreaddress(String storeaddress) {
        this.storeaddress = storeaddress;
    }

    public String getStoreaddress() {
        return storeaddress;
    }

    public void setBilldate(String billdate) {
        this.billdate = billdate;
    }

    public String getBilldate() {
        return billdate;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    public String getBillid() {
        return billid;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }

    public void setVat(int vat) {
        this.vat = vat;
    }

    public double getVat() {
        return vat;
    }

    public void setLottery(String lottery) {
        this.lottery = lottery;
    }

    public String getLottery() {
        return lottery;
    }

    public void setQrdata(String qrdata) {
        this.qrdata = qrdata;
    }

    public String getQrdata() {
        return qrdata;
    }

    public void setBilltype(int billtype) {
        this.billtype = billtype;
    }

    public int getBilltype() {
        return billtype;
    }

    public void setTaxpayername(String taxpayername) {
        this.taxpayername = taxpayername;
    }

    public void setTaxpayernum(String taxpayernum) {
        this.taxpayernum = taxpayernum;
    }

    public String getTaxpayernum() {
        return taxpayernum;
    }

    public String getTaxpayername() {
        return taxpayername;
    }
}
