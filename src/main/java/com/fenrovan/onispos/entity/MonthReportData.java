package com.fenrovan.onispos.entity;

/**
 * Sales total of one month of the year; sequence names the month of the year.
 */
public class MonthReportData {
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
