package com.fenrovan.onispos.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.entity.MonthReportData;
import com.fenrovan.onispos.view.CustomTextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MonthReportAdapter extends ArrayAdapter<MonthReportData>{
    LayoutInflater inflater;
    Context context;
    ArrayList<MonthReportData> monthReportLists;

    public MonthReportAdapter(Context mContext, ArrayList<MonthReportData> objects) {
        super(mContext, R.layout.item_month_report, objects);
        inflater = LayoutInflater.from(mContext);
        context = mContext;
        monthReportLists = objects;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is ignored.
        View view = inflater.inflate(R.layout.item_month_report, null);
        try {
            // The entry is read from the adapter's own reference to the constructor list, which is
            // the same list ArrayAdapter holds.
            final MonthReportData monthReportList = monthReportLists.get(position);

            CustomTextView tvMonth = view.findViewById(R.id.tv_month);
            CustomTextView tvMonthAmount = view.findViewById(R.id.tv_month_amount);

            // Concatenating with "" turns the sequence into text whatever its type.
            tvMonth.setText(""+monthReportList.getSequence());
            tvMonthAmount.setText(NumberFormat.getNumberInstance(Locale.US).format(monthReportList.getAmount())+"\u20ae");
        } catch (Exception e){
            // Any failure, such as a bad position or a null entry, is logged and the row is still
            // returned.
            Log.v("MonthReportData", "null");
        }
        return view;
    }
}
