/*
 * Runs a sale-return screen: the user types a bill number, looks the sale up on the server, sees
 * its bill id, date and amount, then posts the return for that number. Both requests go through
 * the inherited sendRequest, and onDismiss handles their replies, telling them apart by the path
 * in URL. returnData links the two steps: a successful lookup fills it, and any edit to the number
 * field clears it, so a return can only be posted for the number that was last looked up. Posting
 * also requires a non-zero licence duration from app.
 */
package com.fenrovan.onispos.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.activity.MainActivity;
import com.fenrovan.onispos.adapter.ReturnPageAdapter;
import com.fenrovan.onispos.entity.ReturnData;
import com.fenrovan.onispos.utils.ServerResponse;
import com.fenrovan.onispos.view.CustomButton;
import com.fenrovan.onispos.view.CustomEditText;
import com.fenrovan.onispos.view.CustomTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.NumberFormat;
import java.util.Locale;

public class ReturnFragment extends CustomFragment {
    CustomButton returnPay;
    CustomTextView returnUser, returnCurrentDate, returnDate, returnDDTD, returnPrice;
    CustomEditText ce_returnNumber;
    ImageButton returnBtn;
    ReturnPageAdapter returnAdapter;
    private ReturnPageAdapter pageAdapter;
    /**
     * Sale found by the last successful lookup; null means no lookup matches the current field
     * text, and returnPaySubmit then shows a prompt instead of posting.
     */
    ReturnData returnData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_return, container, false);
        returnPay = v.findViewById(R.id.returnPay);
        returnUser = v.findViewById(R.id.returnUser);
        returnCurrentDate = v.findViewById(R.id.returnCurrentDate);
        returnDate = v.findViewById(R.id.returnDate);
        returnDDTD = v.findViewById(R.id.returnDDTD);
        returnPrice = v.findViewById(R.id.returnPrice);
        ce_returnNumber = v.findViewById(R.id.ce_returnNumber);
        returnBtn = v.findViewById(R.id.returnBtn);
        loading_layout = v.findViewById(R.id.loadingScreen);

        // ServerResponse is given this fragment, and the fade-out animation below also reports to
        // this fragment as its listener.
        serverResponse = new ServerResponse(this);
        animationFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
        animationFadeOut.setAnimationListener(this);

        ce_returnNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke wipes the shown sale details and returnData but keeps the typed
                // text (false), so an old lookup is never paid against a new number.
                clearText(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Store name and current date are both shown only when user, store and store name are all
        // present; otherwise both views keep their layout text.
        if (app.getUserData() != null && app.getUserData().getStore() != null && app.getUserData().getStore().getStoreName() != null) {
            returnUser.setText(app.getUserData().getStore().getStoreName());
            returnCurrentDate.setText(app.getCurrentDate());
        }
        returnBtn.setOnClickListener(this);
        returnPay.setOnClickListener(this);
        // getActivity() must be a MainActivity here, or the cast throws ClassCastException.
        main = (MainActivity) getActivity();

        return v;
    }


    /**
     * With isCompleted true the number field is also emptied; that setText("") fires the text
     * watcher, which re-enters with false, and the emptiness checks keep the repeated clearing
     * harmless.
     */
    public void clearText(boolean isCompleted) {
        if (isCompleted && !ce_returnNumber.getText().toString().isEmpty()) {
            ce_returnNumber.setText("");
        }
        if (!returnDate.getText().toString().isEmpty()) {
            returnDate.setText("");
        }
        if (!returnDDTD.getText().toString().isEmpty()) {
            returnDDTD.setText("");
        }
        if (!returnPrice.getText().toString().isEmpty()) {
            returnPrice.setText("");
        }
        returnData = null;
    }


    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.returnBtn:
                returnBtnSubmit();
                break;
            case R.id.returnPay:
                returnPaySubmit();
                break;
            default:
                break;
        }
    }

    public void returnBtnSubmit() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        // matches("") is true only for an empty string, so whitespace-only input is still sent as
        // a bill number.
        if (ce_returnNumber.getText().toString().matches("")) {
            dialog.DialogCreate(0, getString(R.string.return_text_edittxt));
        } else {
            // Without loaded user data the lookup is skipped silently, with no dialog.
            if (app.getUserData() != null && String.valueOf(app.getUserData().getUserId()) != null) {
                sendRequest(service.getReturns(ce_returnNumber.getText().toString(), app.getUserData().getUserId()));
            }
        }
    }
    public void returnPaySubmit() {
        hideKeyboard();
        // A duration of 0 stops the return before any other check and shows a type 2 dialog with a
        // fixed message.
        if (app.getDuration() != 0) {
            if (returnData == null) {
                dialog.DialogCreate(0, getString(R.string.return_text_edittxt));
            } else {
                if (app.getUserData() != null && String.valueOf(app.getUserData().getUserId()) != null) {
                    // Posts the number still in the field; since any edit nulls returnData, it is
                    // the same number the shown details came from.
                    sendRequest(service.postReturns(ce_returnNumber.getText().toString(), app.getUserData().getUserId(), app.getIMEI()));
                }
            }
        } else {
            dialog.DialogCreate(2, "Таны лиценз дууссан байна.");
        }
    }

    public void hideKeyboard() {
        // Check if no view has focus:
        View view = getActivity().getCurrentFocus();
        // With no focused view the keyboard is left as is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void onDismiss() {
        super.onDismiss();
        // Replies are handled only when the request succeeded and a body was parsed; each branch
        // then checks the server's own success flag.
        if (isSuccess && data != null) {
            if (URL.contains("/api/Returns/GetSaleInformation/")) {
                if (data.getSuccess()) {
                    // getValue() is untyped, so it goes through a Gson tree to become ReturnData;
                    // getAsJsonObject throws IllegalStateException if the value is not a JSON
                    // object, for example null.
                    JsonObject jsonElement = new Gson().toJsonTree(data.getValue()).getAsJsonObject();
                    returnData = new Gson().fromJson(jsonElement, ReturnData.class);
                    if (returnData != null) {
                        // The view named returnDate receives the bill id and returnDDTD receives
                        // the date.
                        returnDate.setText(returnData.getReturnBillId());
                        returnDDTD.setText(returnData.getDate());
                        // US grouping, so an amount of 1234567 shows as "1,234,567".
                        String value = NumberFormat.getInstance(Locale.US).format(returnData.getAmount());
                        returnPrice.setText(value);
                    }

                } else {
                    // A failure without a message gives no feedback at all.
                    if (data.getMessage() != null)
                        dialog.DialogCreate(0, data.getMessage());
                }
            } else if (URL.contains("/api/Returns/ReturnSale/")) {
                if (data.getSuccess()) {
                    // After a posted return the number field is emptied too, ready for the next
                    // bill.
                    clearText(true);
                    if (data.getMessage() != null)
                        dialog.DialogCreate(0, data.getMessage());
                } else {
                    if (data.getMessage() != null)
                        dialog.DialogCreate(0, data.getMessage());
                }
            }
        }
    }

}
