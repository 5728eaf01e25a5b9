package com.fenrovan.onispos.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.entity.StoreData;
import com.fenrovan.onispos.utils.ServerResponse;
import com.fenrovan.onispos.view.CustomTextView;
import com.fenrovan.onispos.view.RippleView;

/**
 * Last step of registration. Shows the register number, phone, store name and VAT status passed
 * by RegisterActivity; the register button sends them with the password, and on success the login
 * screen opens with the new login code.
 */
public class RegisterFinishActivity extends CustomCompatActivity {
    CustomTextView tv_regno, tv_phone, tv_store_name, tv_vat_payer;
    RippleView rvRegisterFinish;
    String regno, phone, password, storeName, vatPayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_finish);

        activity = this;
        serverResponse = new ServerResponse(this);
        loading_layout = findViewById(R.id.loadingScreen);

        tv_regno = findViewById(R.id.tv_regno);
        tv_phone = findViewById(R.id.tv_phone);
        tv_store_name = findViewById(R.id.tv_store_name);
        tv_vat_payer = findViewById(R.id.tv_vat_payer);
        rvRegisterFinish = findViewById(R.id.rvRegisterFinish);
        rvRegisterFinish.setOnRippleCompleteListener(this);

        Bundle extras = getIntent().getExtras();
        regno = extras.getString("regno");
        phone = extras.getString("phone");
        password = extras.getString("password");
        vatPayer = extras.getString("vatPayer");
        // A store already known to the system gives its own name, otherwise the registry's name
        StoreData storeData = (StoreData) extras.getSerializable("storeData");
        storeName = storeData != null ? storeData.getStoreName() : extras.getString("storeNamereal");

        tv_regno.setText(regno);
        tv_phone.setText(phone);
        tv_store_name.setText(storeName);
        tv_vat_payer.setText("1".equals(vatPayer) ? R.string.vat_payer : R.string.not_vat_payer);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.rvRegisterFinish:
                sendRequest(service.registerStore(regno, phone, password, storeName, vatPayer));
                break;
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        if (isSuccess && URL.contains("/api/Store/Register")) {
            if (data.getSuccess()) {
                // the reply's value is the new login code, filled into the login screen's username
                Intent intent = new Intent(RegisterFinishActivity.this, LoginActivity.class);
                intent.putExtra("loginCode", data.getValue().toString());
                start_activity(intent);
                finish_activity();
            } else {
                dialog.DialogCreate(0, data.getMessage());
            }
        }
    }
}
