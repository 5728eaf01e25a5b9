/*
 * Shows sales amounts per year in a list with their overall sum. Unlike the day and month reports
 * it has no picker, and its request carries only the user id. onCreateView binds the adapter to
 * yearReportData and calls getData, swipe-to-refresh calls it again, and onDismiss replaces the
 * rows and recomputes the total when the year-report response arrives.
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
import com.fenrovan.onispos.adapter.YearReportAdapter;
import com.fenrovan.onispos.entity.YearReportData;
import com.fenrovan.onispos.utils.ServerResponse;
import com.fenrovan.onispos.view.CustomTextView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ReportYearFragment extends CustomFragment {
    ListView reportYear;
    CustomTextView totalAmount;
    ArrayList<YearReportData> yearReportData;
    YearReportAdapter yearReportAdapter;
    /**
     * Sum of the year amounts shown in totalAmount, held as a long and zeroed again before each
     * response is summed.
     */
    long SumValue = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_year, container, false);
        reportYear = rootView.findViewById(R.id.reportYear);
        loading_layout = rootView.findViewById(R.id.loadingScreen);
        totalAmount = rootView.findViewById(R.id.totalAmount);
        animationFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
        animationFadeOut.setAnimationListener(this);
        serverResponse = new ServerResponse(this); // initialize server response class

        main = (MainActivity) getActivity();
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

        SumValue = 0;
        yearReportData = new ArrayList<>();
        yearReportAdapter = new YearReportAdapter(main, yearReportData);
        // The adapter is bound once to yearReportData, so later reloads only refill that list and
        // notify the adapter.
        reportYear.setAdapter(yearReportAdapter);
        getData();

        return rootView;
    }

    @Override
    public void onDismiss() {
        super.onDismiss();

        // Rows change only when the inherited success flag, the response's own success flag and a
        // non-null value all hold; otherwise the shown list and total stay.
        if (isSuccess) {
            if (URL.contains("/api/Sales/YearReport/")) {
                if (data.getSuccess()) {
                    if (data.getValue() != null) {

                        // Round-trips the value through a JSON tree so Gson can build typed
                        // YearReportData objects; the anonymous TypeToken subclass keeps the
                        // generic element type.
                        JsonArray p = new Gson().toJsonTree(data.getValue()).getAsJsonArray();
                        Type listType = new TypeToken<ArrayList<YearReportData>>() {
                        }.getType();
                        SumValue = 0;
                        ArrayList<YearReportData> list = new Gson().fromJson(p, listType);
                        // Old rows are cleared before refilling so a refresh replaces rather than
                        // appends.
                        yearReportData.clear();
                        for (int i = 0; i < list.size(); i++) {
                            // Removes ".0" from the sequence, e.g. "4.0" becomes "4".
                            list.get(i).setSequence(list.get(i).getSequence().replace(".0", ""));
                            SumValue += list.get(i).getAmount();
                            yearReportData.add(list.get(i));
                        }

                        // US digit grouping plus the tugrik sign, e.g. 1500000 is shown as
                        // "1,500,000₮".
                        totalAmount.setText(NumberFormat.getNumberInstance(Locale.US).format(SumValue) + "₮");
                        yearReportAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public void getData() {
        // Only the user id is passed, so the rows depend on no selection made in this screen.
        sendRequest(service.getYearReport(app.getUserData().getUserId()));
    }
}
