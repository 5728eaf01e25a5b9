/*
 * Shows a per-day sales report for one chosen month and year, with the summed amount and count,
 * and loads each day's detail rows when its group is opened. getData sends the monthly request
 * built from choosenYear and choosenMonth, and the two pickers and swipe-to-refresh change those
 * fields and call it again. Both request kinds answer through onDismiss, which tells them apart by
 * URL. A day list replaces dayReportLists and the totals, and a detail list is attached to the
 * group whose index was saved in pos when it was clicked.
 */
package com.fenrovan.onispos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.activity.MainActivity;
import com.fenrovan.onispos.adapter.ExpandableListAdapter;
import com.fenrovan.onispos.entity.DayReportDetail;
import com.fenrovan.onispos.entity.DayReportList;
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

public class ReportDayFragment extends CustomFragment {

    ExpandableListAdapter expandableListAdapter;
    ArrayList<DayReportList> dayReportLists;
    ArrayList<DayReportDetail> dayReportDetails;
    ExpandableListView expandable_day_listView;
    RippleView rv_year_picker, rv_month_picker;
    /**
     * Starts at the current year; both the day-list request and the detail date string are built
     * from it.
     */
    int choosenYear = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Calendar.MONTH counts from 0, so adding 1 gives the 1..12 number sent to the server, e.g.
     * January reads 0 and is stored as 1.
     */
    int choosenMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
    CustomTextView totalAmount, tv_year, tv_month, totalBarimt;
    /**
     * Day string for the last detail request, joined as year-month-sequence with no zero padding.
     */
    String Date;
    /**
     * Index of the group whose details were last requested; onDismiss writes the detail response
     * into this group.
     */
    int pos = 0;

    /**
     * Running total of the day amounts, reset before each new day list is summed.
     */
    long SumValue = 0;

    /**
     * Running total of the day counts, shown in totalBarimt.
     */
    int SumBar = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_day, container, false);
        rv_year_picker = rootView.findViewById(R.id.rv_year_picker);
        rv_month_picker = rootView.findViewById(R.id.rv_month_picker);
        totalAmount = rootView.findViewById(R.id.totalAmount);
        expandable_day_listView = rootView.findViewById(R.id.expandable_day_listView);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        totalBarimt = rootView.findViewById(R.id.totalBarimt);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // This method performs the actual data-refresh operation.
                        getData();
                    }
                }
        );
        tv_year = rootView.findViewById(R.id.tv_year);
        tv_month = rootView.findViewById(R.id.tv_month);

        tv_year.setText(Integer.toString(choosenYear));
        tv_month.setText(Integer.toString(choosenMonth));

        rv_year_picker.setOnRippleCompleteListener(this);
        rv_month_picker.setOnRippleCompleteListener(this);

        main = (MainActivity) getActivity();
        loading_layout = rootView.findViewById(R.id.loadingScreen);
        animationFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
        animationFadeOut.setAnimationListener(this);
        serverResponse = new ServerResponse(this); // initialize server response class

        dayReportLists = new ArrayList<>();
        dayReportDetails = new ArrayList<>();
        // The adapter wraps dayReportLists itself, so clearing and refilling that list in
        // onDismiss changes what it shows without building a new adapter.
        expandableListAdapter = new ExpandableListAdapter(main, dayReportLists);

        expandable_day_listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Details are requested only when a group is about to open; collapsing an open
                // group sends nothing.
                if (!parent.isGroupExpanded(groupPosition)) {
                    Date = String.valueOf(choosenYear) + "-" +
                            String.valueOf(choosenMonth) + "-" + dayReportLists.get(groupPosition).getSequence();
                    pos = groupPosition;
                    sendRequest(service.getDayReportDetail(app.getUserData().getUserId(), Date));
                }
                // Returning false lets the list also perform its normal expand or collapse.
                return false;
            }
        });

        getData();

        return rootView;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        super.onComplete(rippleView);

        // Both picker ripples reach here through the listener set in onCreateView; any other id
        // does nothing beyond the superclass call.
        switch (rippleView.getId()) {

            case R.id.rv_year_picker:
                yearPicker();
                break;
            case R.id.rv_month_picker:
                monthPicker();
                break;
        }

    }

    @Override
    public void onDismiss() {
        super.onDismiss();

        // Rows change only when the inherited success flag, the response's own success flag and a
        // non-null value all hold; otherwise the previous list and totals stay on screen.
        if (isSuccess) {
            if (URL.contains("/api/Sales/DayReport/")) {
                if (data.getSuccess()) {
                    if (data.getValue() != null) {
                        // Totals and list are cleared before refilling so a reload does not add to
                        // the previous figures.
                        SumBar = 0;
                        SumValue = 0;
                        dayReportLists.clear();
                        // The value is turned into a JSON tree and read back with a TypeToken so
                        // Gson builds DayReportList objects, the anonymous subclass keeping the
                        // generic element type; getAsJsonArray throws if the value is not a JSON
                        // array.
                        JsonArray p = new Gson().toJsonTree(data.getValue()).getAsJsonArray();
                        Type listType = new TypeToken<ArrayList<DayReportList>>() {
                        }.getType();
                        ArrayList<DayReportList> list = new Gson().fromJson(p, listType);
                        for (int i = 0; i < list.size(); i++) {
                            // Strips ".0" from the sequence, e.g. "12.0" becomes "12", so it can
                            // serve as the day part of the detail request.
                            list.get(i).setSequence(list.get(i).getSequence().replace(".0", ""));
                            // Stamps each row with the current selection written month first, as
                            // month/year.
                            list.get(i).setYear(String.valueOf(choosenMonth) + "/" + String.valueOf(choosenYear));
                            SumValue += list.get(i).getAmount();
                            SumBar += list.get(i).getCount();
                            dayReportLists.add(list.get(i));
                        }

                        totalBarimt.setText(String.valueOf(SumBar));
                        // Formats with US digit grouping and appends the tugrik sign, e.g. 1234567
                        // is shown as "1,234,567₮".
                        totalAmount.setText(NumberFormat.getNumberInstance(Locale.US).format(SumValue) + "₮");

                        // The adapter is attached here rather than in onCreateView, so the list
                        // has no adapter until the first day list arrives; attaching it again
                        // redraws with the new rows.
                        expandable_day_listView.setAdapter(expandableListAdapter);
                    }
                }
            } else if (URL.contains("/api/Sales/DayDetailReport/")) {
                if (data.getSuccess()) {
                    if (data.getValue() != null) {

                        JsonArray p = new Gson().toJsonTree(data.getValue()).getAsJsonArray();
                        Type listType = new TypeToken<ArrayList<DayReportDetail>>() {
                        }.getType();
                        ArrayList<DayReportDetail> list = new Gson().fromJson(p, listType);

                        // pos names the group clicked when this request was sent; the new list
                        // replaces whatever details that group held.
                        dayReportLists.get(pos).setDayReportDetails(list);

                        expandableListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public void yearPicker() {
        // Opens a year-only dialog limited to the current year and the five before it; picking a
        // year reloads the day list for the same month.
        new MonthPickerDialog.Builder(main, new MonthPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int selectedMonth, int selectedYear) {

                tv_year.setText(Integer.toString(selectedYear));
                choosenYear = selectedYear;
                getData();
            }
        }, choosenYear, 0).showYearOnly().setYearRange(Calendar.getInstance().get(Calendar.YEAR) - 5, Calendar.getInstance().get(Calendar.YEAR))
                .build().show();
    }

    public void monthPicker() {
        // The year-only picker with range 1..12 is used to choose a month
        new MonthPickerDialog.Builder(main, new MonthPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int selectedMonth, int selectedYear) {
                tv_month.setText(Integer.toString(selectedYear));
                // The dialog's year value is the month here, and it feeds straight into the next
                // request.
                choosenMonth = selectedYear;
                getData();
            }
        }, choosenMonth, 0).showYearOnly().setYearRange(1, 12)
                .build().show();
    }

    public void getData() {
        // Year and month are joined by a hyphen with no zero padding, so month 3 is sent as "3".
        sendRequest(service.getDayReport(app.getUserData().getUserId(), choosenYear + "-" + choosenMonth));
    }
}
