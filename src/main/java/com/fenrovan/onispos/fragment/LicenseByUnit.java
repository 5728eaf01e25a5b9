/*
 * Handles licence payment by unit. On view creation it asks the server whether the user's phone
 * number is confirmed, then shows the number, the status and the stored licence price. Pay sends
 * the licence request directly when the number is confirmed; otherwise it opens the phone
 * verification dialog. Phone and TAN verification go through payment and verifyTan. The inherited
 * onDismiss routes each response by its URL: a sent confirmation code opens the TAN dialog, an
 * approved code reloads this screen, and a successful licence purchase returns to LicenseFragment
 * with reset values.
 */
package com.fenrovan.onispos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.activity.MainActivity;
import com.fenrovan.onispos.utils.ServerResponse;
import com.fenrovan.onispos.view.CustomTextView;
import com.fenrovan.onispos.view.RippleView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class LicenseByUnit extends CustomFragment {
    /**
     * amount is the formatted total passed from LicenseFragment; amt is never assigned here.
     */
    String amount,amt;
    RippleView backBtn, payBtn;
    CustomTextView storeName,phone,price,transaction,isConfirmed;
    /**
     * isConfirm stays 0 until the GetConfirmPhoneNum response sets it, so pressing Pay before then
     * takes the verification branch.
     */
    int isUnitPay,inserted_duration,isConfirm;
    /**
     * type is the spinner position chosen in LicenseFragment; phoneNum holds the number from the
     * server as an int.
     */
    int type,phoneNum;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            if (arguments.containsKey("amount")) {
                amount = arguments.getString("amount", "0");
                // type, isUnitPay and duration are read only when "amount" is present; otherwise
                // they keep their defaults of 0.
                if (arguments.containsKey("type")) {
                    type = arguments.getInt("type", -1);
                }
                if (arguments.containsKey("isUnitPay")) {
                    isUnitPay = arguments.getInt("isUnitPay", 1);
                }
                if (arguments.containsKey("duration")) {
                    inserted_duration = arguments.getInt("duration", 0);
                }
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_license_by_unit, container, false);
        main = (MainActivity) getActivity();
        loading_layout = v.findViewById(R.id.loadingScreen);
        serverResponse = new ServerResponse(this);
        animationFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
        animationFadeOut.setAnimationListener(this);

        storeName = v.findViewById(R.id.storeName);
        phone = v.findViewById(R.id.phone);
        price = v.findViewById(R.id.price);
        transaction = v.findViewById(R.id.transaction);
        backBtn = v.findViewById(R.id.backBtn);
        payBtn = v.findViewById(R.id.payBtn);
        isConfirmed = v.findViewById(R.id.isConfirmed);

        // The status request and the username are skipped without a store, leaving the phone and
        // status fields empty.
        if(app.getUserData() != null && app.getUserData().getStore() != null)
        {
            sendRequest(service.getConfirmPhoneNum(app.getUserData().getUsername()));
            transaction.setText(app.getUserData().getUsername());
        }
        // Shows the passed amount for now; a successful status response replaces it with the
        // store's licence price.
        price.setText(amount);

        backBtn.setOnRippleCompleteListener(this);
        payBtn.setOnRippleCompleteListener(this);
        return v;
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

    public void backBtn() {
        // Passes the received values back so LicenseFragment can restore its amount, duration and
        // payment mode.
        backFragment(amount,type,isUnitPay,inserted_duration);
    }

    /**
     * The Integer parameters are unboxed into putInt, so a null type or duration would fail here.
     */
    public void backFragment(String amount,Integer type, int isPay,Integer duration)
    {
        LicenseFragment licenseFragment = new LicenseFragment();
        Bundle b = new Bundle();
        b.putString("amount",amount);
        b.putInt("type",type);
        b.putInt("isUnitPay",isPay);
        b.putInt("duration",duration);
        licenseFragment.setArguments(b);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, licenseFragment).commit();
    }

    public void payBtn() {

            if(isConfirm == 1)
            {
                // Needs non-null user data; amount loses its separators, so "45,000" is sent as
                // "45000", along with the type position.
                sendRequest(service.licenseMobile(app.getUserData().getUsername(),amount.replaceAll(",",""),type));
            }
            else {

                if(app.getUserData() != null && app.getUserData().getStore() != null ) {
                        // phoneNum is turned into text for the dialog; before the status response
                        // it is still 0 and the dialog receives "0".
                        dialog.CreateVerifyPhoneDialog(this, phoneNum + "");
                }


            }
    }

    /**
     * Sends the entered number for verification under the current username; nothing is sent
     * without user data.
     */
    public void payment(String phone) {
        if(app.getUserData() != null )
        {
            sendRequest(service.verifyNumber(app.getUserData().getUsername(),phone));
        }
    }
    /**
     * Sends the code the user entered; its result is handled in the ApproveConfirmNum branch of
     * onDismiss.
     */
    public void verifyTan(String tan)
    {
        if(app.getUserData()!= null )
        {
            sendRequest(service.verifyTan(app.getUserData().getUsername(),tan));
        }
    }
    @Override
    public void onDismiss() {
        super.onDismiss();
        if (this.isSuccess) {
            if (URL.contains("/api/License/SendConfirmNum/")) {
                if(data != null) {

                    if (data.getSuccess()) {
                        // Once the code is sent, the user is asked for the TAN, whose entry can
                        // then reach verifyTan.
                        dialog.CreateVerifyTanDialog(this);
                    } else {
                        if (data.getMessage() != null)
                            dialog.DialogCreate(0, data.getMessage());
                    }
                }
            }
            else if (URL.contains("/api/License/GetConfirmPhoneNum/")) {
                if(data != null) {

                    if (data.getSuccess()) {
                        JsonObject object = new Gson().toJsonTree(data.getValue()).getAsJsonObject();
                        // Reads the keys exactly as the server names them ("isConfrim",
                        // "phoneNum"); a missing key makes get return null.
                        isConfirm = object.get("isConfrim").getAsInt();
                        phoneNum = object.get("phoneNum").getAsInt();
                        // The price now comes from the store's licence price, which
                        // LicenseFragment.payUnitSubmit sets to the formatted amount before
                        // opening this screen.
                        price.setText(app.getUserData().getStore().getLicenseprice());

                        // Only the value 1 counts as confirmed; any other value shows the
                        // unconfirmed label.
                        if(isConfirm != 1)
                        {
                            isConfirmed.setText("/Баталгаажаагүй/");
                        }
                        else {
                            isConfirmed.setText("/Баталгаажсан/");
                        }
                        phone.setText(phoneNum+"");

                    } else {
                        if (data.getMessage() != null)
                            dialog.DialogCreate(0, data.getMessage());
                    }
                }
            }
            else if (URL.contains("/api/License/ApproveConfirmNum/")) {
                if(data != null) {

                    if (data.getSuccess()) {

                        if (data.getMessage() != null)
                            dialog.DialogCreate(1, data.getMessage());

                        // The new instance loads the confirmation status again, and its price
                        // comes from the stored license price. It keeps these arguments, so Pay
                        // still has the amount and type to send.
                        LicenseByUnit fragment = new LicenseByUnit();
                        fragment.setArguments(getArguments());
                        main.getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment).commit();
                    } else {
                        if (data.getMessage() != null)
                            dialog.DialogCreate(0, data.getMessage());
                    }
                }
            }
            else if (URL.contains("/api/License/LicenseMobile/")) {
                if(data != null) {

                    if (data.getSuccess()) {
                        dialog.DialogCreate(0, data.getMessage());
                        // After a purchase the licence screen opens with amount "0", the first
                        // type, unit payment and duration 0.
                        backFragment("0", 0, 1, 0);

                    } else {
                            // Unlike the other branches, this shows the message without a null
                            // check.
                            dialog.DialogCreate(0, data.getMessage());
                    }
                }
            }
        }
    }
}
