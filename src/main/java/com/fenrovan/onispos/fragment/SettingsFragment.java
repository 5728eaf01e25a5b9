package com.fenrovan.onispos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.view.CustomTextView;
import com.fenrovan.onispos.view.RippleView;

/**
 * Settings page. Shows the saved printer's address, and its button forgets that printer, so the
 * next print looks through the paired printers again.
 */
public class SettingsFragment extends CustomFragment {
    CustomTextView tv_printer_address;
    RippleView rv_forget_printer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        tv_printer_address = rootView.findViewById(R.id.tv_printer_address);
        rv_forget_printer = rootView.findViewById(R.id.rv_forget_printer);

        rv_forget_printer.setOnRippleCompleteListener(this);
        showPrinter();

        return rootView;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        super.onComplete(rippleView);

        switch (rippleView.getId()) {
            case R.id.rv_forget_printer:
                app.saveDeviceMacAddress("");
                showPrinter();
                break;
        }
    }

    // the saved address, or a note that none is saved
    private void showPrinter() {
        String address = app.getDeviceMacAddress();
        tv_printer_address.setText(address.isEmpty() ? getString(R.string.no_saved_printer) : address);
    }
}
