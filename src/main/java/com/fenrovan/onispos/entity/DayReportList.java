package com.fenrovan.onispos.entity;

import java.util.ArrayList;

/**
 * One day of the day report: sequence is the day of the month, with the receipts of that day
 * filled in once its group is opened.
 */
public class DayReportList {
    private String sequence;
    private int count;
    private long amount;
    private String year;
    private ArrayList<DayReportDetail> dayReportDetails;

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public int getCount() {
        return count;
    }

    public long getAmount() {
        return amount;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public ArrayList<DayReportDetail> getDayReportDetails() {
        return dayReportDetails;
    }

    public void setDayReportDetails(ArrayList<DayReportDetail> dayReportDetails) {
        this.dayReportDetails = dayReportDetails;
    }
}
