package com.fenrovan.onispos.entity;

/**
 * Sales total of one year; sequence names the year.
 */
public class YearReportData {
    private String sequence;
    private long amount;

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public long getAmount() {
        return amount;
    }
}
