/*
 * Filled through setters and sent by Service.Sales as a JSON body, where Gson names each key after
 * the field, not the setter: setBillType writes billtype and setImeCode writes imecode. Renaming a
 * field renames its key.
 */
package com.fenrovan.onispos.entity;

/**
 * Body of the Sales request: the amount, the bill type (1 person, 3 organisation) and the
 * customer, store, user and device it belongs to.
 */
public class SaleTransactionData {
    /**
     * Numbers never set are sent as 0, while strings never set stay null and, by Gson's default,
     * are left out of the body.
     */
    private long amount;
    private int billtype;
    private String custcode;
    private String custemail;
    private String custphone;
    private String imecode;
    private String slsdate;
    private int storeid;
    private String taxpayername;
    private String taxpayernum;
    private String userid;

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setBillType(int billtype) {
        this.billtype = billtype;
    }

    public void setCustcode(String custcode) {
        this.custcode = custcode;
    }

    public void setCustemail(String custemail) {
        this.custemail = custemail;
    }

    public void setCustphone(String custphone) {
        this.custphone = custphone;
    }

    public void setImeCode(String imecode) {
        this.imecode = imecode;
    }

    public void setSlsdate(String slsdate) {
        this.slsdate = slsdate;
    }

    public void setStoreid(int storeid) {
        this.storeid = storeid;
    }

    public void setTaxpayername(String taxpayername) {
        this.taxpayername = taxpayername;
    }

    public void setTaxpayernum(String taxpayernum) {
        this.taxpayernum = taxpayernum;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
