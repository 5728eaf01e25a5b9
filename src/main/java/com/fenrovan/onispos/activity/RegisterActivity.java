/*
 * Collects a store registration number, phone and password, asks the server about the number and
 * hands everything to the finish screen. A text watcher checks the number one typed character at a
 * time and reverts bad input. Pressing continue runs validation and sends a store-info lookup;
 * leaving the field sends the same lookup without continuing. Each server reply arrives in
 * onDismiss, which picks its branch from the request URL, may chain a second request, and calls
 * registerStore only while isChecked is true. When the finish screen returns with request code
 * 3333, this screen closes too.
 */
package com.fenrovan.onispos.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.entity.StoreData;
import com.fenrovan.onispos.entity.StoreInfo;
import com.fenrovan.onispos.utils.ServerResponse;
import com.fenrovan.onispos.view.CustomEditText;
import com.fenrovan.onispos.view.RippleView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.regex.Pattern;

public class RegisterActivity extends CustomCompatActivity {

    public void setArguments(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        rvRegister = findViewById(R.id.rvRegister);
        finish = findViewById(R.id.finishRegister);
        txtRegNum = findViewById(R.id.txtRegNum);
        // Upper-cases typed letters before the watcher sees them, so lowercase input is checked in
        // its capital form.
        txtRegNum.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        txtPhoneNumber = findViewById(R.id.txtPhoneNumber);
        // phone and txtPhoneNumber hold the same view; validation and the outgoing extras read it
        // through phone.
        phone = findViewById(R.id.txtPhoneNumber);
        password = findViewById(R.id.password);

        finish.setOnRippleCompleteListener(this);
        rvRegister.setOnRippleCompleteListener(this);

        // A drawable passed to setError needs bounds; this icon is used only for the empty-field
        // error when focus leaves the number field.
        error_indicator = getResources().getDrawable(R.drawable.error_16x_orange);
        int h = error_indicator.getIntrinsicHeight();
        int w = error_indicator.getIntrinsicWidth();
        error_indicator.setBounds(new Rect(0, 0, h,w));
        loading_layout = findViewById(R.id.loadingScreen);

        serverResponse = new ServerResponse(RegisterActivity.this);

        // Pre-fills the fields when the starting intent carries them, under the same keys that
        // registerStore writes.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String regno = extras.getString("regno", "");
            String phone = extras.getString("phone", "");
            String password = extras.getString("password", "");

            txtRegNum.setText(regno);
            txtPhoneNumber.setText(phone);
            this.password.setText(password);
        }

        txtRegNum.addTextChangedListener(new TextWatcher() {
            // Holds the text as it was just before each edit, so a rejected edit can be rolled
            // back by restoring it.
            String previousText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = txtRegNum.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String regNo = txtRegNum.getText().toString();
                if (previousText.equals(regNo)) {
                    return;
                }
                if (regNo.isEmpty() == false) {
                    regNumIsEmpty = true;
                    // registerType 0 means the kind of number is not decided yet, so only the
                    // first character is inspected here.
                    if (registerType == 0) {
                        // The first character decides the type: letter = personal register, digit = company register
                        if (isRegisterNum(0) == true) {
                            registerType = 1;
                        } else if (isNumber(0) == true) {
                            registerType = 2;
                        } else {
                            txtRegNum.setText("");
                            txtRegNum.setError("Регистрийн дугаараа латин үсгээр бичнэ үү.");
                        }
                    } else {
                        // For a letter-first number the second character must also be a Cyrillic
                        // letter; for a digit-first number it must be a digit.
                        if (regNo.length() == 2) {
                            if (registerType == 1) {
                                if (isRegisterNum(1) == false) {
                                    txtRegNum.setText(previousText);
                                    txtRegNum.setError("Регистрийн дугаар буруу байна.");
                                }
                            } else if (registerType == 2) {
                                if (isNumber(1) == false) {
                                    txtRegNum.setText(previousText);
                                }
                            }
                        } else if (regNo.length() > 2) {
                            // Only the last character is checked, on the assumption that typing
                            // happens at the end. A letter-first number holds at most 10
                            // characters (for example 2 letters plus 8 digits), a digit-first one
                            // at most 7; one more character reverts the text.
                            if (registerType == 1) {
                                if (regNo.length() <= 10) {
                                    if (isNumber(regNo.length() - 1) == false) {
                                        txtRegNum.setText(previousText);
                                    }
                                } else {
                                    txtRegNum.setText(previousText);
                                }
                            } else if (registerType == 2) {
                                if (regNo.length() <= 7) {
                                    if (isNumber(regNo.length() - 1) == false) {
                                        txtRegNum.setText(previousText);
                                    }
                                } else {
                                    txtRegNum.setText(previousText);
                                }
                            }
                        }
                    }
                    // Restoring text with setText moves the cursor, so it is placed at the end
                    // again to keep typing in order.
                    txtRegNum.setSelection(txtRegNum.getText().toString().length(), txtRegNum.getText().toString().length());
                } else {
                    regNumIsEmpty = false;
                    // Clearing the field resets the type, so the next first character decides it
                    // anew.
                    registerType = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtRegNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus with text present sends a lookup without setting isChecked, so the
                // reply only stores data and does not open the finish screen.
                if (hasFocus == false) {
                    if (txtRegNum.getText().toString().isEmpty() == false) {
                        sendRequest(service.getStoreInfo(txtRegNum.getText().toString()));
                    } else {
                        txtRegNum.setError("Регистрийн дугаар оруулна уу.", error_indicator);
                    }
                } else {
                    // Regaining focus cancels a pending continue, because the number may now
                    // change.
                    isChecked = false;
                }
            }
        });
    }

    /**
     * 0 = undecided, 1 = starts with a letter, 2 = starts with a digit; set and reset by the text
     * watcher.
     */
    int registerType = 0;
    boolean regNumIsEmpty;
    RippleView rvRegister, finish;
    CustomEditText txtPhoneNumber, phone, password;
    boolean isError = false;
    StoreData storeData;
    CustomEditText txtRegNum;
    StoreInfo storeInfo;
    /**
     * True while a continue press is in progress; the lookup replies in onDismiss open the finish
     * screen only when it is set.
     */
    boolean isChecked = false;

    int vatPayer;
    String storeNamereal;
    String storeName;

    /**
     * Tests the single character at index against one Cyrillic letter; index must be less than the
     * text length, or substring throws.
     */
    private boolean isRegisterNum(int index) {
        String regNumLetter = txtRegNum.getText().toString().substring(index, index + 1);
        pattern = Pattern.compile("[А-Яа-яӨҮөү]");
        matcher = pattern.matcher(regNumLetter);
        return matcher.matches();
    }

    private boolean isNumber(int index) {
        String regNumNumber = txtRegNum.getText().toString().substring(index, index + 1);
        pattern = Pattern.compile("[0-9]");
        matcher = pattern.matcher(regNumNumber);
        return matcher.matches();
    }

    /**
     * isChecked is set here so that a successful reply in onDismiss goes on to registerStore.
     */
    public void btnContinue() {
        if (validation() == true) {
            sendRequest(service.getStoreInfo(txtRegNum.getText().toString()));
            isChecked = true;

        }
    }

    /**
     * The result code 3333 is matched in onActivityResult so this screen closes once the finish
     * screen returns.
     */
    public void registerStore(){
        if (txtRegNum.getText().toString().isEmpty() == false) {
            Intent intent = new Intent(RegisterActivity.this, RegisterFinishActivity.class);
            Bundle extras = new Bundle();

            extras.putString("regno", txtRegNum.getText().toString());
            extras.putString("phone", this.phone.getText().toString());
            extras.putString("storeName", this.storeName);
            // vatPayer comes from the CheckRegnum reply and is sent as text.
            extras.putString("vatPayer",  String.valueOf(this.vatPayer));
            extras.putString("storeNamereal", this.storeNamereal);
            extras.putString("password", password.getText().toString());
            extras.putSerializable("storeData", storeData);

            intent.putExtras(extras);
            startActivityForResult(intent, 3333);
        } else {
            dialog.DialogCreate(0, "Бүртгэлгүй регистрийн дугаар оруулсан байна!");
        }
    }

    /**
     * The counter starts at 3 when the phone is empty and at 2 otherwise, and drops by one for a
     * password of at least 4 characters and by one for a non-empty number. It reaches 0 only with
     * all three filled: for example, a filled phone with a 3-character password gives 2 - 1 = 1,
     * which fails.
     */
    public boolean validation() {
        int errorCount = 0;
        if (phone.getText().toString().isEmpty()) {
            phone.setError("Гар утасны дугаараа оруулна уу.");
            errorCount = 3;
        } else {
            txtRegNum.setError(null);
            errorCount = 2;
        }
        if (password.getText().toString().isEmpty()) {
            password.setError("Нууц үгээ оруулна уу.");
        } else {
            if (password.getText().toString().length() < 4) {
                password.setError("Нууц үг хамгийн багадаа 4 оронтой байна.");
            } else {
                txtRegNum.setError(null);
                errorCount --;
            }
        }
        if (txtRegNum.getText().toString().isEmpty()) {
            txtRegNum.setError("Регистрийн дугаараа оруулна уу.");
        } else {
            txtRegNum.setError(null);
            errorCount --;
        }
        return (errorCount <= 0) ? true : false;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.finishRegister:
                Log.v("finishRegister", "finishRegister");
                start_activity(new Intent(RegisterActivity.this, LoginActivity.class));
                break;
            case R.id.rvRegister:
                btnContinue();
                break;
        };
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        if (isSuccess) {
            // Replies are told apart by the request URL, since all of them arrive through this
            // single callback.
            if (URL.contains("/api/Store/StoreInfo/")) {
                if (data != null) {
                    if (data.getSuccess() == true) {
                        // The reply value is turned into a JSON tree and then into StoreData,
                        // which registerStore passes on as a serializable extra.
                        JsonObject jsonObject = new Gson().toJsonTree(data.getValue()).getAsJsonObject();
                        storeData = new Gson().fromJson(jsonObject, StoreData.class);
                        if (isChecked == true) {
                            registerStore();
                        }
                    } else {
                        if (data.getMessage() != null) {
                            // A failed store-info lookup that carries a message starts a second
                            // check on the same number, and its reply is handled by a later
                            // branch.
                            sendRequest(service.CheckRegister(txtRegNum.getText().toString()));
                        }
                    }
                }
            } else if (URL.contains("/api/Store/CheckRegnumOnis/")) {
                if (data != null) {
                    if (data.getSuccess() == true) {
                        storeName = data.getValue().toString();
                        isError = false;
                    } else {
                        isError = true;
                        dialog.DialogCreate(0, data.getMessage());
                    }
                }
            } else if (URL.contains("/api/Store/CheckRegnum/")) {
                if (data != null) {
                    if (data.getSuccess() == true) {
                        Gson gson = new Gson();
                        // The brackets are stripped so that a one-element JSON array parses as a
                        // single StoreInfo object.
                        StoreInfo storeInfo = gson.fromJson(data.getValue().toString()
                                .replace("[", "").replace("]", ""), StoreInfo.class);
                        vatPayer = storeInfo.getISVATPAYER();
                        storeNamereal = storeInfo.getSTORENAME();

                        if (isChecked == true) {
                            registerStore();
                        }
                    } else {
                        dialog.DialogCreate(1, data.getMessage());
                        isChecked = false;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes to the login screen instead of the default back behaviour.
        start_activity(new Intent(RegisterActivity.this, LoginActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3333) {
            // Any result for request 3333, whatever its result code, closes this screen.
            finish_activity();
        }
    }

}
