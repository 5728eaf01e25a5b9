// Stand-in for MonthPickerDialog of the whiteelephant MonthAndYearPicker library (served by no registry here): only its year-only mode, as a list of numbers.
package com.whiteelephant.monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Offers the numbers of the year range as a single-choice list with the given year ticked.
 * Tapping one closes the dialog and reports it as selectedYear, with the given month as
 * selectedMonth.
 */
public class MonthPickerDialog {

    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    private final AlertDialog alertDialog;

    private MonthPickerDialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    public void show() {
        alertDialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnDateSetListener listener;
        private final int year, month;
        // without setYearRange only the given year is offered
        private int minYear, maxYear;

        public Builder(Context context, OnDateSetListener listener, int year, int month) {
            this.context = context;
            this.listener = listener;
            this.year = year;
            this.month = month;
            minYear = year;
            maxYear = year;
        }

        // the stand-in has only the year-only mode
        public Builder showYearOnly() {
            return this;
        }

        public Builder setYearRange(int min, int max) {
            minYear = min;
            maxYear = max;
            return this;
        }

        public MonthPickerDialog build() {
            String[] items = new String[maxYear - minYear + 1];
            for (int i = 0; i < items.length; i++) {
                items[i] = String.valueOf(minYear + i);
            }
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setSingleChoiceItems(items, year - minYear, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            listener.onDateSet(month, minYear + which);
                        }
                    })
                    .create();
            return new MonthPickerDialog(alertDialog);
        }
    }
}
