/*
 * Shows a QR payment screen for a license amount: on view creation it displays the amount and the
 * username and requests a QR code for that amount. When the reply from
 * /api/License/InsertLicenseByQrCode/ succeeds, onDismiss builds QRCodeData and shows its decoded
 * Base64 image, and a failed reply that has a message is shown in a dialog. The pay button opens
 * the payment URL that was returned. The back button goes back to LicenseFragment, passing along
 * the same arguments this fragment received.
 */
package com.fenrovan.onispos.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.activity.MainActivity;
import com.fenrovan.onispos.entity.QRCodeData;
import com.fenrovan.onispos.utils.ServerResponse;
import com.fenrovan.onispos.view.CustomTextView;
import com.fenrovan.onispos.view.RippleView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class LicenseByAccount extends CustomFragment {

    CustomTextView storeName, price, currency, transaction;
    RippleView payBtn, backBtn;
    ImageView QRCode;
    QRCodeData qrCodeData;

    String amount;
    /**
     * Carried through unchanged so that backBtn can hand them back; each stays 0 when its key is
     * absent.
     */
    int type, isUnitPay, inserted_duration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Bundle bundle = getArguments();

            if (bundle.containsKey("amount")) {
                amount = bundle.getString("amount", "0");

                // type, isUnitPay and duration are read only when an amount is present.
                if (bundle.containsKey("type")) {
                    type = bundle.getInt("type", -1);
                }

                if (bundle.containsKey("isUnitPay")) {
                    isUnitPay = bundle.getInt("isUnitPay", 1);
                }
                if (bundle.containsKey("duration")) {
                    inserted_duration = bundle.getInt("duration", 0);
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_license_by_account, container, false);

        main = ((MainActivity) getActivity());

        loading_layout = v.findViewById(R.id.loadingScreen);
        // Same wiring as in the other base-class fragments: replies reach onDismiss after the
        // loader fades out.
        serverResponse = new ServerResponse(LicenseByAccount.this);

        animationFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
        animationFadeOut.setAnimationListener(LicenseByAccount.this);

        storeName = v.findViewById(R.id.storeName);
        price = v.findViewById(R.id.price);
        currency = v.findViewById(R.id.currency);
        transaction = v.findViewById(R.id.transaction);
        QRCode = v.findViewById(R.id.QRCode);
        backBtn = v.findViewById(R.id.backBtn);
        payBtn = v.findViewById(R.id.payBtn);

        price.setText(amount);

        // The username is shown only once user data is loaded.
        if (app.getUserData() != null) {
            transaction.setText(app.getUserData().getUsername());
        }

        backBtn.setOnRippleCompleteListener(this);
        payBtn.setOnRippleCompleteListener(this);

        InsertLicenseByQrCode();
        return v;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        int get_id = rippleView.getId();
        switch (get_id) {
            case R.id.backBtn:
                backBtn();
                break;

            case R.id.payBtn:
                payBtn();
                break;
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDismiss() {
        super.onDismiss();

        if (isSuccess) {
            if (URL.contains("/api/License/InsertLicenseByQrCode/")) {
                if (data != null) {
                    if (data.getSuccess()) {

                        if (data.getValue() != null) {
                            JsonObject json = new Gson().toJsonTree(data.getValue()).getAsJsonObject();
                            qrCodeData = new Gson().fromJson(json, QRCodeData.class);

                            // The image arrives as Base64 text; decodeByteArray returns null if
                            // the bytes do not form an image.
                            byte[] decodedString = Base64.decode(qrCodeData.getQPay_QRimage(), Base64.DEFAULT);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            QRCode.setImageBitmap(decodedByte);
                        }

                    } else {

                        // A failed reply with no message shows nothing.
                        if (data.getMessage() != null) {
                            dialog.DialogCreate(0, data.getMessage());
                        }

                    }
                }
            }

        }

    }

    void InsertLicenseByQrCode() {
        // Sends the amount without its commas, so "10,000" is sent as "10000".
        sendRequest(service.InsertLicenseByQrCode(amount.replaceAll(",", "")));
    }

    public void backBtn() {
        LicenseFragment license = new LicenseFragment();

        Bundle bundle = new Bundle();
        bundle.putString("amount", amount);
        bundle.putInt("type", type);
        bundle.putInt("isUnitPay", isUnitPay);
        bundle.putInt("duration", inserted_duration);

        license.setArguments(bundle);

        // Replaces this screen in contentFrame, so LicenseFragment rebuilds its state from these
        // arguments.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, license).commit();
    }

    public void payBtn() {
        // Does nothing until the QR reply has arrived, because the payment URL comes from it.
        if (qrCodeData != null) {
            if (qrCodeData != null) {
                // Opens the URL in whatever app handles ACTION_VIEW for it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(qrCodeData.getQPay_url()));
                startActivity(i);
            }
        }
    }
}
