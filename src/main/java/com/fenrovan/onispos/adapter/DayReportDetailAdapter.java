/*
 * Declares an empty class with no fields or methods.
 */
package com.fenrovan.onispos.adapter;

public class DayReportDetailAdapter {
}
