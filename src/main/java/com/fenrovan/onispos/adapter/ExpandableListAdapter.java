/*
 * Feeds an expandable list in which each DayReportList is a group and its DayReportDetail entries
 * are that group's children. Groups and children are read straight from saleLists by position, and
 * a fresh layout is inflated on every call. A group row shows the day, a two-letter weekday label
 * worked out from the sequence and the year, the count and the amount. A child row shows the sale
 * number, the time and the amount, plus payer and contact rows that are hidden when their data is
 * null.
 */
package com.fenrovan.onispos.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.entity.DayReportDetail;
import com.fenrovan.onispos.entity.DayReportList;
import com.fenrovan.onispos.entity.UserData;
import com.fenrovan.onispos.view.CustomTextView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ExpandableListAdapter extends BaseExpandableListAdapter{
    private UserData userData;
    private Context context;
    ArrayList<DayReportList> saleLists;
    public ExpandableListAdapter(Context context, ArrayList<DayReportList> data) {
        this.context = context;
        this.saleLists = data;
        this.userData = userData;
    }

    @Override
    public int getGroupCount() {
        // There is one group per DayReportList, so an empty list shows no rows.
        return saleLists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null detail list is counted as zero children, so that group cannot be expanded into
        // rows.
        if(saleLists.get(groupPosition).getDayReportDetails() != null){
            return saleLists.get(groupPosition).getDayReportDetails().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Views are built from saleLists by position, so they do not go through this method or
        // getChild.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so child ids repeat across groups; this matches hasStableIds
        // returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @SuppressLint({"SetTextI18n", "WrongViewCast"})
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        DayReportList saleItem = saleLists.get(groupPosition);
        convertView = inflater.inflate(R.layout.item_day_report, null);

        CustomTextView tvDate1 = convertView.findViewById(R.id.tv_date1);
        CustomTextView tvDate2 =  convertView.findViewById(R.id.tv_date2);
        CustomTextView tvCount2 = convertView.findViewById(R.id.tv_count2);
        CustomTextView tvAmount4 = convertView.findViewById(R.id.tv_amount4);

        // The joined string is parsed as dd/MM/yyyy, so it only parses when the sequence carries
        // the day and the month, for example in the dd/MM form. Otherwise a ParseException is
        // caught below and tvDate2 keeps its inflated text.
        String saleDay = String.valueOf(saleItem.getSequence());
        String sequenceDate = saleDay + "/" + saleItem.getYear();

        tvDate1.setText(saleDay);
        // "EEEE" is read in English whatever the device language, so the names below match.
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            java.util.Date dt = sdf.parse(sequenceDate);
            String dayOfTheWeek = simpleDateformat.format(dt);
            // Each of the seven English weekday names maps to its own two-letter Cyrillic label.
            if(dayOfTheWeek.equals("Monday")){
                tvDate2.setText("Да");
            } else if(dayOfTheWeek.equals("Tuesday")){
                tvDate2.setText("Мя");
            } else if(dayOfTheWeek.equals("Wednesday")){
                tvDate2.setText("Лх");
            } else if(dayOfTheWeek.equals("Thursday")){
                tvDate2.setText("Пү");
            } else if(dayOfTheWeek.equals("Friday")){
                tvDate2.setText("Ба");
            } else if(dayOfTheWeek.equals("Saturday")){
                tvDate2.setText("Бя");
            } else if(dayOfTheWeek.equals("Sunday")){
                tvDate2.setText("Ня");
            } else {
                tvDate2.setText(dayOfTheWeek);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        tvCount2.setText(NumberFormat.getNumberInstance(Locale.US).format(saleItem.getCount()));
        tvAmount4.setText(NumberFormat.getNumberInstance(Locale.US).format(saleItem.getAmount())+"\u20ae");
        return convertView;
    }

    @SuppressLint({"SetTextI18n", "WrongViewCast"})
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(R.layout.item_day_report_detail, null);
        Log.e("wwee", "xaxaxa");
        // When the group has no detail list, the inflated row is returned without any data in it.
        if(saleLists.get(groupPosition).getDayReportDetails() != null) {
            DayReportDetail saleDetailItem = saleLists.get(groupPosition).getDayReportDetails().get(childPosition);
            try {
                CustomTextView tvDate = convertView.findViewById(R.id.tv_date);
                CustomTextView tvHour = convertView.findViewById(R.id.tv_hour);
                CustomTextView tvAmount = convertView.findViewById(R.id.tv_amount);
                CustomTextView tvFillText1 = convertView.findViewById(R.id.fillText1);
                CustomTextView tvFillData = convertView.findViewById(R.id.fillData);
                CustomTextView tvFillData1 = convertView.findViewById(R.id.fillData1);
                LinearLayout rowPayer = convertView.findViewById(R.id.rowPayer);
                LinearLayout rowEmailOrPhone = convertView.findViewById(R.id.rowEmailOrPhone);

                // Characters 11 to 15 are kept, which is the HH:mm part of a value shaped like
                // yyyy-MM-dd HH:mm:ss. A shorter string throws StringIndexOutOfBoundsException,
                // which is caught below and leaves the later fields unset.
                String time = saleDetailItem.getSlstime().substring(11, 16);
                tvDate.setText(saleDetailItem.getSlsnum());
                tvHour.setText(time);
                tvAmount.setText(NumberFormat.getNumberInstance(Locale.US).format(saleDetailItem.getAmount()) + "\u20ae");

                // A null taxpayer number hides the payer row. Otherwise the number and the name
                // are joined with spaces, and a null name shows as "null".
                if(saleDetailItem.getTaxpayernum() == null) {
                    rowPayer.setVisibility(View.GONE);
                } else {
                    tvFillData.setText(" "+saleDetailItem.getTaxpayernum() + " " + saleDetailItem.getTaxpayername());
                }

                // The contact row is hidden only when both the email and the phone are null. When
                // both are present, the phone is shown instead of the email.
                if(saleDetailItem.getCustemail() == null && saleDetailItem.getCustphone() == null) {
                    rowEmailOrPhone.setVisibility(View.GONE);
                } else {
                    if(saleDetailItem.getCustphone() != null) {
                        tvFillText1.setText("Утасны дугаар : ");
                        tvFillData1.setText(saleDetailItem.getCustphone());
                    }
                    else if(saleDetailItem.getCustemail() != null) {
                        tvFillText1.setText("Имэйл хаяг : ");
                        tvFillData1.setText(saleDetailItem.getCustemail());
                    }
                }


            } catch (Exception e) {
                Log.e("wwee", e.getMessage());
                e.printStackTrace();
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected, so taps on detail rows are not reported as child clicks.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
