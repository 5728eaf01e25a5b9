/*
 * Shows the monthly sales amounts of one chosen year in a list, with their sum above it. getData
 * asks for the year's report, and the year picker and swipe-to-refresh change choosenYear or
 * simply call it again. onDismiss fills monthReportData and the total when the month-report
 * response arrives. The adapter is bound once to monthReportData, so refilling that list and
 * notifying the adapter is all a reload needs.
 */
package com.fenrovan.onispos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.activity.MainActivity;
import com.fenrovan.onispos.adapter.MonthReportAdapter;
import com.fenrovan.onispos.entity.MonthReportData;
import com.fenrovan.onispos.utils.ServerResponse;
import com.fenrovan.onispos.view.CustomTextView;
import com.fenrovan.onispos.view.RippleView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ReportMonthFragment extends CustomFragment {
    RippleView rv_month_year_picker;
    CustomTextView tv_month_year;
    ListView reportMonth;
    /**
     * Starts at the current year; only the year picker changes it.
     */
    int choosenYear = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Sum of the month amounts shown in totalAmount, held as a long.
     */
    long SumValue = 0;
    ArrayList<MonthReportData> monthReportData;
    MonthReportAdapter monthReportAdapter;
    CustomTextView totalAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_month, container, false);

        rv_month_year_picker = rootView.findViewById(R.id.rv_month_year_picker);
        tv_month_year = rootView.findViewById(R.id.tv_month_year);
        totalAmount = rootView.findViewById(R.id.totalAmount);
        reportMonth = rootView.findViewById(R.id.reportMonth);

        loading_layout = rootView.findViewById(R.id.loadingScreen);
        animationFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
        animationFadeOut.setAnimationListener(this);
        serverResponse = new ServerResponse(this); // initialize server response class

        mSwipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // This method performs the actual data-refresh operation.
                        SumValue = 0;
                        getData();
                    }
                }
        );

        tv_month_year.setText(Integer.toString(choosenYear));

        rv_month_year_picker.setOnRippleCompleteListener(this);

        main = (MainActivity) getActivity();
        monthReportData = new ArrayList<>();
        // The adapter wraps monthReportData directly, so onDismiss refills this same list instead
        // of replacing it.
        monthReportAdapter = new MonthReportAdapter(main, monthReportData);

        reportMonth.setAdapter(monthReportAdapter);
        getData();



        return rootView;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        super.onComplete(rippleView);

        // Only the year picker ripple is handled; other ids get just the superclass behaviour.
        switch (rippleView.getId()) {

            case R.id.rv_month_year_picker:
                yearPicker();
                break;
        }

    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Only a successful month-report response with a non-null value changes the list; every
        // other case leaves the current rows and total shown.
        if (isSuccess) {
            if (URL.contains("/api/Sales/MonthReport/")) {
                if (data.getSuccess()) {
                    if (data.getValue() != null) {
                        // Round-trips the value through a JSON tree so Gson can build typed
                        // MonthReportData objects; a value that is not a JSON array makes
                        // getAsJsonArray throw.
                        JsonArray p = new Gson().toJsonTree(data.getValue()).getAsJsonArray();
                        Type listType = new TypeToken<ArrayList<MonthReportData>>() {
                        }.getType();
                        // Zeroed before summing so the total covers only the rows of this
                        // response.
                        SumValue = 0;
                        ArrayList<MonthReportData> list = new Gson().fromJson(p, listType);
                        monthReportData.clear();
                        for (int i = 0; i < list.size(); i++) {
                            // Removes ".0" from the sequence, e.g. "3.0" becomes "3".
                            list.get(i).setSequence(list.get(i).getSequence().replace(".0", ""));
                            SumValue += list.get(i).getAmount();
                            monthReportData.add(list.get(i));
                        }

                        // US digit grouping plus the tugrik sign, e.g. 250000 is shown as
                        // "250,000₮".
                        totalAmount.setText(NumberFormat.getNumberInstance(Locale.US).format(SumValue) + "₮");
                        monthReportAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public void yearPicker() {
        // Year-only dialog limited to the current year and the five before it; a pick updates the
        // label and reloads.
        new MonthPickerDialog.Builder(main, new MonthPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int selectedMonth, int selectedYear) {
                tv_month_year.setText(Integer.toString(selectedYear));
                choosenYear = selectedYear;
                getData();
            }
        }, choosenYear, 0).showYearOnly().setYearRange(Calendar.getInstance().get(Calendar.YEAR) - 5, Calendar.getInstance().get(Calendar.YEAR))
                .build().show();
    }

    public void getData() {
        // Only the year varies; month and day are always sent as "01", so every month of the year
        // is asked for through one request.
        sendRequest(service.getMonthReport(app.getUserData().getUserId(), String.valueOf(choosenYear) + "-" + "01" + "-" + "01"));
    }
}
