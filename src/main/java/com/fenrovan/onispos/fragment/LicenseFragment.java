/*
 * Lets the user pick a licence type and a duration and computes the amount to pay. It requests the
 * master list at once; the response, routed through the inherited onDismiss, fills the type
 * spinner with enabled entries and their prices. Only then are the spinner and duration listeners
 * attached, so calculatePayment runs only after prices exist. The two pay buttons require a
 * positive duration and then open LicenseByAccount or LicenseByUnit. The arguments passed carry
 * the formatted amount, type position, duration and payment mode. Those screens pass the same
 * values back when the user returns here.
 */
package com.fenrovan.onispos.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.activity.MainActivity;
import com.fenrovan.onispos.entity.MasterList;
import com.fenrovan.onispos.utils.ServerResponse;
import com.fenrovan.onispos.view.CustomEditText;
import com.fenrovan.onispos.view.RippleView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LicenseFragment  extends CustomFragment {
    Spinner type;
    /**
     * types and typesUnit hold the same names; only typesUnit is set on the spinner.
     */
    ArrayAdapter types,typesUnit;
    CustomEditText pay,amount,duration;
    /**
     * isUnitPay selects which price map calculatePayment reads: 1 is unit, 2 is account, and any
     * other value gives a price of 0.
     */
    int inserted_duration,isUnitPay = 1;
    /**
     * Both maps go from spinner position to price and are filled with the same values in
     * construction.
     */
    HashMap<Integer,Integer> costUnit = new HashMap<Integer, Integer>();
    HashMap<Integer,Integer> costAccount = new HashMap<Integer, Integer>();
    ArrayList<String> arrayString = new ArrayList<>();
    ArrayList<String> arrayStringUnit = new ArrayList<>();
    ArrayList<MasterList> masters = new ArrayList<>();
    RippleView payUnit,payAccount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is ignored; the arguments are read in onCreateView.
        getArguments();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_license, container, false);
        main = (MainActivity) getActivity();
        loading_layout = v.findViewById(R.id.loadingScreen);
        serverResponse = new ServerResponse(this);
        animationFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
        animationFadeOut.setAnimationListener(this);
        type = v.findViewById(R.id.type);
        pay = v.findViewById(R.id.pay);
        duration = v.findViewById(R.id.duration);
        amount = v.findViewById(R.id.amount);

        payUnit = v.findViewById(R.id.payUnit);
        payAccount = v.findViewById(R.id.payAccount);

        payUnit.setOnRippleCompleteListener(this);
        payAccount.setOnRippleCompleteListener(this);

        // Sent before the arguments are applied; the spinner has no adapter until the response
        // reaches construction.
        sendRequest(service.getMasterList(1));
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            if (arguments.containsKey("amount")) {
                // The amount text is restored as passed, separators included, and is not
                // recomputed until a listener runs calculatePayment.
                amount.setText(arguments.getString("amount", "0"));
                if (arguments.containsKey("type")) {
                    int n = arguments.getInt("type", 0);
                    type.setSelection(n);
                }
                if (arguments.containsKey("isUnitPay")) {
                    isUnitPay  = arguments.getInt("isUnitPay", 1);
                }
                if (arguments.containsKey("duration")) {
                    inserted_duration  = arguments.getInt("duration", 0);
                    // Written before the TextWatcher is added in construction, so it does not
                    // trigger a recalculation.
                    duration.setText(inserted_duration+"");
                }
            }
        }
        return v;
    }

    private void construction()
    {
        // With no masters the spinner gets empty adapters and both price maps stay empty.
        if(masters != null && masters.size() > 0) {
            for (int j = 0; j < masters.size(); j++) {
                MasterList master = masters.get(j);
                if (master.getIsenable() == 1) {
                    // prices are keyed by spinner position, so disabled entries leave no gaps
                    int position = arrayString.size();
                    // For example, with masters [A enabled, B disabled, C enabled], A maps to
                    // position 0 and C to position 1.
                    costAccount.put(position, master.getPrice());
                    arrayString.add(master.getName());
                    costUnit.put(position, master.getPrice());
                    arrayStringUnit.add(master.getName());
                }
            }
        }
        types = new ArrayAdapter<String>(getActivity(), R.layout.spinner_selected_item,arrayString);
        types.setDropDownViewResource(R.layout.spinner_item);
        typesUnit = new ArrayAdapter<String>(getActivity(), R.layout.spinner_selected_item,arrayStringUnit);
        typesUnit.setDropDownViewResource(R.layout.spinner_item);

        type.setAdapter(typesUnit);
        // This resets the selection to the first entry, replacing any type restored from the
        // arguments.
        type.setSelection(0);
        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                calculatePayment();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Recomputes on each keystroke, so the amount follows the duration as it is typed.
        duration.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculatePayment();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    private void calculatePayment()
    {
        int calculatedDue=0;
        if(isUnitPay == 1)
        {
            // Unboxes the map value; a position with no price would fail here, so the spinner must
            // only show entries from construction.
            calculatedDue= costUnit.get(type.getSelectedItemPosition());
        }
        else if(isUnitPay == 2)
        {
            calculatedDue= costAccount.get(type.getSelectedItemPosition());
        }
        // For example, a price of 15000 with duration 3 shows pay "15,000" and amount "45,000".
        pay.setText(NumberFormat.getNumberInstance(Locale.US).format(calculatedDue));
        int dateCount = 0;
        if(duration.getText().toString().length() != 0) {
            // Empty text counts as 0 days; the TextWatcher recomputes on each change.
            dateCount = Integer.parseInt(duration.getText().toString());
        }
        // Keeps the parsed duration for the bundles sent by the pay buttons.
        inserted_duration = dateCount;
        amount.setText(NumberFormat.getNumberInstance(Locale.US).format(dateCount*calculatedDue));
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.payAccount:
                // Empty duration is read as "0", so the error dialog is shown rather than opening
                // the payment screen.
                int count_account = Integer.parseInt( !duration.getText().toString().isEmpty()? duration.getText().toString() : "0");
                if (count_account > 0) {
                    payAccountSubmit();
                }
                else {
                    dialog.DialogCreate(0, "Сунгах хугацаагаа оруулна уу");
                }
                break;
            case R.id.payUnit:
                int count_unit = Integer.parseInt( !duration.getText().toString().isEmpty()? duration.getText().toString() : "0");
                if (count_unit > 0) {
                    payUnitSubmit();
                }
                else {
                    dialog.DialogCreate(0, "Сунгах хугацаагаа оруулна уу");
                }
                break;
        }
    }

    public void payAccountSubmit() {
        // ene dotor account aar tulbur tuluh
        if(Long.parseLong(amount.getText().toString().replaceAll(",","")) > 1000000 ) // 1,000,000 deesh buyu esehiig shalgana
        {
            // The amount field is compared with commas removed, so "1,200,000" becomes 1200000 and
            // is rejected, while exactly 1,000,000 passes.
            dialog.DialogCreate(0,"Лиценз сунгах дүн 1,000,000-с дээш байж болохгүй.");
        }
        else
        {
            LicenseByAccount licenseByAccount = new LicenseByAccount();
            Bundle b = new Bundle();
            // The formatted amount is passed with its separators; the next screens remove them
            // before sending.
            b.putString("amount",amount.getText().toString());
            b.putInt("type",type.getSelectedItemPosition());
            b.putInt("duration",inserted_duration);
            b.putInt("isUnitPay",isUnitPay);
            licenseByAccount.setArguments(b);
            main.getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, licenseByAccount).commit();
        }
    }
    public void payUnitSubmit() {
        // Needs user data with a store; this value is what LicenseByUnit shows as the price after
        // its status response.
        app.getUserData().getStore().setLicenseprice(amount.getText().toString());
        LicenseByUnit licenseByUnit = new LicenseByUnit();
        Bundle b = new Bundle();
        b.putString("amount",amount.getText().toString());
        b.putInt("type",type.getSelectedItemPosition());
        b.putInt("duration",inserted_duration);
        b.putInt("isUnitPay",isUnitPay);
        licenseByUnit.setArguments(b);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, licenseByUnit).commit();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        if (this.isSuccess) {
            if (URL.contains("/api/License/license/master/")) {
                if(data != null) {

                    if (data.getSuccess()) {
                        JsonArray jArr = new Gson().toJsonTree(data.getValue()).getAsJsonArray();
                        // This local type holds the list's generic type for Gson and hides the
                        // spinner field inside this method.
                        Type type = new TypeToken<ArrayList<MasterList>>(){}.getType();
                        masters = new Gson().fromJson(jArr, type);
                        // The spinner and the listeners are set up only after a successful
                        // response; a failed request leaves the spinner empty.
                        construction();
                    }
                }
            }
        }
    }



}
