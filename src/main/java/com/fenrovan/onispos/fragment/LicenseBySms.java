/*
 * Shows an SMS licence payment by QR code: it takes the amount from its arguments and shows it,
 * requests a payment QR from the server as soon as its view is built, and draws the image from the
 * response. The decoded response is kept in qrCodeData, which the pay button later uses to open
 * the payment URL. The response arrives through the inherited onDismiss, which routes on the
 * request URL. The back button rebuilds FragmentSms with the same amount and position, so that
 * screen is restored as the user left it.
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

public class LicenseBySms extends CustomFragment {
    String amount;
    RippleView backBtn, payBtn;
    CustomTextView storeName, price, currency, transaction;
    ImageView QRCode;
    /**
     * Null until a successful InsertSmsByQrCode response is decoded, so pressing pay before then
     * has no effect.
     */
    QRCodeData qrCodeData;
    /**
     * Not used on this screen; it is only carried back to FragmentSms so that screen can restore
     * its selection.
     */
    int position = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            if (arguments.containsKey("amount")) {
                // Stays null when the argument is absent, but InsertLicenseByQrCode needs it, so
                // callers must always pass "amount".
                amount = arguments.getString("amount", "0");

            }
            if (arguments.containsKey("position")) {
                position = arguments.getInt("position", 0);

            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_license_by_account, container, false);
        main = (MainActivity) getActivity();
        loading_layout = v.findViewById(R.id.loadingScreen);
        serverResponse = new ServerResponse(this);
        animationFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
        animationFadeOut.setAnimationListener(this);

        storeName = v.findViewById(R.id.storeName);
        price = v.findViewById(R.id.price);
        currency = v.findViewById(R.id.currency);
        transaction = v.findViewById(R.id.transaction);
        QRCode = v.findViewById(R.id.QRCode);
        backBtn = v.findViewById(R.id.backBtn);
        payBtn = v.findViewById(R.id.payBtn);
        // Shows the amount exactly as passed, with any thousands separators kept.
        price.setText(amount);
        if(app.getUserData() != null )
        {
            // The transaction reference is "sms" followed by the username, so user "bold01" gets
            // "sms bold01" without the space, i.e. "smsbold01".
            transaction.setText("sms"+app.getUserData().getUsername());
        }

        backBtn.setOnRippleCompleteListener(this);
        payBtn.setOnRippleCompleteListener(this);
        // Runs on every view creation, so returning to this view requests a new QR code.
        InsertLicenseByQrCode();
        return v;
    }


    void InsertLicenseByQrCode() {
        // Removes the display separators before sending, so "15,000" is sent as "15000".
        sendRequest(service.InsertSmsByQrCode( amount.replaceAll(",","")));
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.backBtn:
                backBtn();
                break;
            case R.id.payBtn :
                payBtn();
                break;
        }
    }
    /**
     * Overrides the inherited back hook with no action, so this screen is left only through
     * backBtn.
     */
    @Override
    public void onBackPressed() {
    }

    public void backBtn() {
        FragmentSms fragment = new FragmentSms();
        Bundle b = new Bundle();
        b.putString("amount",amount);
        b.putInt("position",position);
        fragment.setArguments(b);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment).commit();
    }

    public void payBtn() {
        if(qrCodeData!=null)
        {
            if(qrCodeData!=null) {
                // Opens the payment URL from the response in whatever app handles ACTION_VIEW for
                // it, such as a browser or a payment app.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qrCodeData.getQPay_url()));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        if (this.isSuccess) {
            // The response is matched by a substring of the request URL, so only the QR request
            // from this fragment is handled here.
            if (URL.contains("/api/License/InsertSmsByQrCode/")) {
                if(data != null) {

                    if (data.getSuccess()) {
                        if(data.getValue()!= null)
                        {
                            // The untyped value is turned back into a JSON tree and then mapped
                            // onto QRCodeData by Gson field names.
                            JsonObject job = new Gson().toJsonTree(data.getValue()).getAsJsonObject();
                            qrCodeData = new Gson().fromJson(job, QRCodeData.class);

                            // The image field is Base64 text; decoding it gives the raw image
                            // bytes that BitmapFactory turns into a bitmap.
                            byte[] rawJpgBytes = Base64.decode(qrCodeData.getQPay_QRimage(), Base64.DEFAULT);

                            Bitmap bitmap = BitmapFactory.decodeByteArray(rawJpgBytes, 0, rawJpgBytes.length);
                            QRCode.setImageBitmap(bitmap);
                        }
                    } else {
                        if (data.getMessage() != null)
                            dialog.DialogCreate(0, data.getMessage());
                    }
                }
            }
        }
    }
}
