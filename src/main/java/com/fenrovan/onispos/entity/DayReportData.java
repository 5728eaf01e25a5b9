package com.fenrovan.onispos.entity;

import java.util.ArrayList;

/**
 * Wraps the bill list for a day report. The list is stored as given, not copied, and stays null
 * until set.
 */
public class DayReportData {
    private ArrayList<DayReportList> dayReportLists;

    /**
     * Болсон баримтуудын жагсаалтыг хадгална
     * @param dayReportLists
     */
    public void setDayReportLists(ArrayList<DayReportList> dayReportLists) {
        this.dayReportLists = dayReportLists;
    }

    /**
     * Болсон баримтуудын жагсаалтыг авна
     * @return
     */
    public ArrayList<DayReportList> getDayReportLists() {
        return dayReportLists;
    }
}
