package com.fenrovan.onispos.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.entity.YearReportData;
import com.fenrovan.onispos.view.CustomTextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class YearReportAdapter extends ArrayAdapter<YearReportData>{

    LayoutInflater inflater;
    Context context;
    ArrayList<YearReportData> yearReportData;

    public YearReportAdapter(Context mContext, ArrayList<YearReportData> objects) {
        super(mContext, R.layout.item_year_report, objects);
        inflater = LayoutInflater.from(mContext);
        context = mContext;
        yearReportData = objects;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, without reusing convertView.
        View view = inflater.inflate(R.layout.item_year_report, null);
        try {
            // The entry comes from the adapter's own reference to the list given to the
            // constructor, which is shared with ArrayAdapter.
            final YearReportData yearReportItem = yearReportData.get(position);

            CustomTextView tvYear = view.findViewById(R.id.tv_year);
            CustomTextView tvYearAmount = view.findViewById(R.id.tv_year_amount);

            // Concatenating with "" renders the sequence as text.
            tvYear.setText(""+yearReportItem.getSequence());
            tvYearAmount.setText(NumberFormat.getNumberInstance(Locale.US).format(yearReportItem.getAmount())+"\u20ae");
        } catch (Exception e){
            // Any exception while binding is logged, and the row is returned partly filled.
            Log.v("YearReportData", "null");
        }
        return view;
    }
}
