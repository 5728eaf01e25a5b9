/*
 * Lists the SMS packages for sale with the number of messages each one buys, then hands the chosen
 * package on for payment. onCreateView wires up the base-class loader and reply handling and
 * requests the package list. onDismiss parses the reply from /api/License/packagelist into
 * SmsPrices, and construction fills the spinner with their prices. Choosing a package runs
 * calculatePayment, and the pay button opens LicenseBySms with the amount and the spinner
 * position.
 */
package com.fenrovan.onispos.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.activity.MainActivity;
import com.fenrovan.onispos.entity.SmsPrices;
import com.fenrovan.onispos.utils.ServerResponse;
import com.fenrovan.onispos.view.CustomEditText;
import com.fenrovan.onispos.view.RippleView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class FragmentSms extends CustomFragment {

    Spinner type;
    RippleView btnPay;
    CustomEditText sms_count;
    AppBarLayout appBar;

    ArrayList<SmsPrices> masters = new ArrayList<>();
    ArrayAdapter typesUnit;
    /**
     * Maps a spinner position to its formatted price; it is filled in the same order as
     * arrayString, so the selected position finds its price.
     */
    HashMap<Integer, String> costAccount = new HashMap<>();
    ArrayList<String> arrayString = new ArrayList<>();

    /**
     * Spinner index to preselect, taken from the "position" argument; it is 0 when the argument is
     * absent.
     */
    int position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("position")) {
                position = bundle.getInt("position", 0);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sms, container, false);

        // main must be set before getMaster runs, because sendRequest sends nothing without it.
        main = ((MainActivity) getActivity());
        main.setOnBackPressedListener(this);

        sms_count = v.findViewById(R.id.sms_count);
        btnPay = v.findViewById(R.id.btnPay);
        type = v.findViewById(R.id.type);
        appBar = v.findViewById(R.id.Appbar);

        loading_layout = v.findViewById(R.id.loadingScreen);

        serverResponse = new ServerResponse(this);

        btnPay.setOnRippleCompleteListener(this);

        // This fragment is the fade-out listener, so onDismiss runs once the loader has finished
        // hiding.
        animationFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
        animationFadeOut.setAnimationListener(this);

        getMaster();
        return v;
    }

    public void getMaster() {
        try {
            sendRequest(service.getSmsMasterList());
        } catch (Exception ex) {
            Log.e("adya", ex.getMessage());
        }
    }

    private void construction() {

        if (masters != null && masters.size() > 0) {
            for (int i = 0; i < masters.size(); i++) {
                SmsPrices r = masters.get(i);

                // Prices use US grouping, so 10000 becomes "10,000", both for display and as the
                // stored amount.
                costAccount.put(i, NumberFormat.getNumberInstance(Locale.US).format(r.getPrice()));
                arrayString.add(NumberFormat.getNumberInstance(Locale.US).format(r.getPrice()));
            }
        }

        typesUnit = new ArrayAdapter(getActivity(), R.layout.spinner_selected_item, arrayString);
        typesUnit.setDropDownViewResource(R.layout.spinner_item);

        type.setAdapter(typesUnit);
        // Preselects the position from the arguments, which must be below the number of packages.
        type.setSelection(position);

        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                calculatePayment();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void calculatePayment() {
        // Strips the commas and divides by the per-message price from the user data, rounding
        // down: "10,000" at a price of 25 gives 400. The count is left unchanged when the price or
        // the amount is not positive.
        String amount = costAccount.get(type.getSelectedItemPosition()).replaceAll(",", "");
        if (!amount.isEmpty()) {
            float price = app.getUserData().getSmsprice();
            long total = amount.length() == 0 ? 0 : Long.parseLong(amount);
            if (price > 0 && total > 0) {
                double total_count = Math.floor(total / price);
                sms_count.setText(String.valueOf(Math.round(total_count)));
            }
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        int get_id = rippleView.getId();

        if (get_id == R.id.btnPay) {
            // An empty count is read as "0" so that parseInt never sees an empty string; only a
            // positive count goes on to payment.
            String text = sms_count.getText().toString().isEmpty() ? "0" : sms_count.getText().toString();
            int code = Integer.parseInt(text);

            if (code > 0) {
                sendPayment();
            } else {
                dialog.DialogCreate(0, "Мессеж эрхийн тоо хүрэхгүй байна.");
            }
        }
    }

    private void sendPayment() {
        LicenseBySms license = new LicenseBySms();

        Bundle bundle = new Bundle();
        // Passes the amount with its commas, together with the spinner index.
        bundle.putString("amount", costAccount.get(type.getSelectedItemPosition()));
        bundle.putInt("position", type.getSelectedItemPosition());

        license.setArguments(bundle);

        // Replaces this fragment in contentFrame without adding it to the back stack.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, license).commit();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();

        if (isSuccess) {

            // Only the package-list reply is handled here; super.onDismiss has already shown any
            // errors.
            if (URL.contains("/api/License/packagelist")) {

                if (data != null) {
                    if (data.getSuccess()) {

                        JsonArray array = new Gson().toJsonTree(data.getValue()).getAsJsonArray();

                        // This local type hides the Spinner field of the same name, but only
                        // inside this block.
                        Type type = new TypeToken<ArrayList<SmsPrices>>() {
                        }.getType();

                        masters = new Gson().fromJson(array, type);
                        construction();

                    }
                }
            }
        }
    }
}
