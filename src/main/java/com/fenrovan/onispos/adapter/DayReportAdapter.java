package com.fenrovan.onispos.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.activity.CustomCompatActivity;
import com.fenrovan.onispos.entity.DayReportList;
import com.fenrovan.onispos.utils.ListViewHeightUtil;
import com.fenrovan.onispos.view.CustomTextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DayReportAdapter extends ArrayAdapter<DayReportList> {

    LayoutInflater inflater;
    Context context;
    ArrayList<DayReportList> saleLists;
    CustomCompatActivity activity;
    /**
     * saleLists keeps the same list reference that ArrayAdapter holds, so both see any change the
     * caller makes to it.
     */
    public DayReportAdapter(Context mContext, ArrayList<DayReportList> objects) {
        super(mContext, R.layout.item_day_report, objects);
        inflater = LayoutInflater.from(mContext);
        context = mContext;
        saleLists = objects;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not used, so nothing carries over
        // from a row shown earlier.
        View view = inflater.inflate(R.layout.item_day_report, null);
        // Any exception in the steps below is caught and logged, and the row is still returned
        // with whatever fields were set before the failure.
        try {
            final DayReportList saleItem = getItem(position);


            CustomTextView tv_date1 = view.findViewById(R.id.tv_date1);
            CustomTextView tv_count2 = view.findViewById(R.id.tv_count2);
            CustomTextView tv_amount4 = view.findViewById(R.id.tv_amount4);

            tv_date1.setText(String.valueOf(saleItem.getSequence()));
            // The count is formatted with US grouping, so a count of 1234567 shows as "1,234,567".
            tv_count2.setText(""+ NumberFormat.getNumberInstance(Locale.US).format(saleItem.getCount()));
            tv_amount4.setText(NumberFormat.getNumberInstance(Locale.US).format(saleItem.getAmount())+ "\u20ae");

            // The nested lv_day_report_detail list inside the row is handed to ListViewHeightUtil
            // only after the text fields are filled.
            final ListView lvDayReportDetail = view.findViewById(R.id.lv_day_report_detail);
            ListViewHeightUtil.setListViewHeightBasedOnChildren(lvDayReportDetail);
        } catch (Exception e){
            Log.v("SaleReportList", "null" + e);
        }
        return view;
    }
}
