package com.fenrovan.onispos.entity;

/**
 * A sale found for return: its bill id, date and amount.
 */
public class ReturnData {
    private String billid;
    private String date;
    private long amount;

    public String getReturnBillId() {
        return billid;
    }

    public String getDate() {
        return date;
    }

    public long getAmount() {
        return amount;
    }
}
