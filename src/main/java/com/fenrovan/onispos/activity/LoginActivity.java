/*
 * Runs the login screen of the point-of-sale app. It collects the credentials, saves them or
 * clears the saved ones, and sends the login with the device IMEI, but only once the phone-state
 * permission is granted. Server replies arrive in onDismiss, which picks the login, user-list or
 * password-reset handling by matching the request URL. On success, login stores the user data and
 * token and opens MainActivity for a result. When that result comes back, the password field is
 * cleared. The activity also asks for Bluetooth permissions at startup and receives printer
 * connection callbacks, which update isPrint.
 */
package com.fenrovan.onispos.activity;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.app.App;
import com.fenrovan.onispos.entity.LoginData;
import com.fenrovan.onispos.entity.UserData;
import com.fenrovan.onispos.entity.UserList;
import com.fenrovan.onispos.printer.PrintBill;
import com.fenrovan.onispos.printer.PrinterAlert;
import com.fenrovan.onispos.utils.ServerResponse;
import com.fenrovan.onispos.utils.ServerUtil;
import com.fenrovan.onispos.view.CustomButton;
import com.fenrovan.onispos.view.CustomEditText;
import com.fenrovan.onispos.view.CustomTextView;
import com.fenrovan.onispos.view.RippleView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LoginActivity extends CustomCompatActivity implements PrinterAlert {

    RippleView login;
    RippleView register;
    RippleView forgetPassword;
    CustomTextView txtRemember;
    CustomButton forgot;
    CustomEditText username;
    CustomEditText password;
    ToggleButton remember;

    RippleView txtVersionB;

    /**
     * Used both as the permission request code and as the result code checked in onActivityResult;
     * its value 1 matches the literal passed when MainActivity is started.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Order matters: checkBlePermission reads index 0 and 1 on older platforms and index 2 on API
     * 31 and above.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_CONNECT,
    };
    /**
     * Holds the username of the last sent login so the reply handler can attach it to the parsed
     * UserData.
     */
    String usernameTxt = "";
    ArrayList<UserList> userLists;
    PrintBill printBill;
    final String PERMISSION_REQUEST = "PERMISSION_REQUEST";
    /**
     * Set true only by ConnectionSuccess; the three failure callbacks reset it to false.
     */
    boolean isPrint = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        printBill = new PrintBill(this);
        login = findViewById(R.id.btnLogin);
        register = findViewById(R.id.btnRegister);
        forgetPassword = findViewById(R.id.rvForget);
        txtRemember = findViewById(R.id.txtRemember);
        forgot = findViewById(R.id.forgot);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        remember = findViewById(R.id.remember_me);
        txtVersionB = findViewById(R.id.txtVersionB);

        txtVersionB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a fixed demo login without reading the fields, but it still passes the
                // phone-state permission gate in sendLoginRequest.
                sendLoginRequest("demo","demo");
            }
        });

        userLists = new ArrayList<>();

        // Saved credentials fill the fields first, so a username passed in the intent extras below
        // overrides the saved one.
        if (App.getInstance().getRemember())
            fillFields();

        login.setOnRippleCompleteListener(this);
        register.setOnRippleCompleteListener(this);
        forgot.setTypeface(null, Typeface.BOLD);
        forgetPassword.setOnRippleCompleteListener(this);
        activity = this;
        serverResponse = new ServerResponse(this);

        Bundle extrasU = getIntent().getExtras();
        if (extrasU != null) {
            // If both keys are present, loginCode wins and username is ignored.
            if (extrasU.containsKey("loginCode")) {
                username.setText(extrasU.getString("loginCode"));
            } else if (extrasU.containsKey("username")) {
                username.setText(extrasU.getString("username"));
            }
        }

        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Handles both a hardware Enter key event and the soft keyboard Done action;
                // returning false leaves the default editor handling in place.
                if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    onClickLogin();
                }
                return false;
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        if (!checkBlePermission()) {
            permissionRequest();
        }

    }

    @Override
    public void onComplete(RippleView rippleView) {
        // All three ripple views share this listener and are told apart by view id; the actions
        // run after the ripple animation finishes.
        switch (rippleView.getId()) {
            case R.id.btnLogin:
                onClickLogin();
                break;

            case R.id.btnRegister:
                // Registration opens only when a connection is available; otherwise an error
                // dialog is shown.
                if (internetConnection()) {
                    start_activity(new Intent(LoginActivity.this, RegisterActivity.class));
                } else
                    dialog.DialogCreate(0, getResources().getString(R.string.connectionError));
                break;

            case R.id.rvForget:
                forgotBtn();
                break;
        }
    }

    public void forgotBtn() {
        dialog.CreateForgotPassDialog(LoginActivity.this);
    }

    public void getAllUsers(String username) {
        sendRequest(service.GetUsers(username));
    }

    /**
     * An empty field stops the login before any saved data is touched. Otherwise the saved
     * credentials are updated or removed first, then the request is sent.
     */
    private void onClickLogin() {
        if (isEmpty())
            dialog.DialogCreate(0, getString(R.string.empty));
        else {
            if (remember.isChecked()) {
                remember();
            } else {
                // Unchecking remember clears the stored credentials at the next login attempt, not
                // when the toggle changes.
                app.removeData();
            }

            sendLoginRequest(username.getText().toString(), password.getText().toString());
        }
    }

    @Override
    public void FindDevice() {

    }

    @Override
    public void startConnect() {

    }

    @Override
    public void finishConnect() {

    }

    @Override
    public void bluetoothPairing(BluetoothDevice device) {

    }

    @Override
    public void ConnectionFailed() {
        dialog.DialogCreate(0, getResources().getString(R.string.DEVICE_CONNECTION_FAILED));
        isPrint = false;
    }

    @Override
    public void ConnectionLost() {
        dialog.DialogCreate(0, getResources().getString(R.string.DEVICE_CONNECTION_LOST));
        isPrint = false;
    }

    @Override
    public void ConnectionCheck() {
        dialog.DialogCreate(0, getResources().getString(R.string.DEVICE_CONNECTION_CHECK));
        isPrint = false;
    }

    @Override
    public void ConnectionSuccess() {
        dialog.DialogCreate(0, "Amjilttai");
        isPrint = true;
    }

    // sending the login request, or asking for the phone state permission first
    private void sendLoginRequest(String username, String password) {
        if (checkPermission()) {
            // The username is recorded only when the request is actually sent, so a blocked
            // attempt does not overwrite it.
            this.usernameTxt = username;
            sendRequest(service.getLogin(new LoginData(username, password, app.getIMEI())));
        } else {
            // The dialog carries the PERMISSION_REQUEST tag; onDialogResultWithParam matches that
            // tag and then asks for READ_PHONE_STATE.
            dialog.VerifyDialog(0, PERMISSION_REQUEST, getResources().getString(R.string.PHONE_STATE_PERMISSION_WARNING));
        }
    }

    // saving username, password and the remember flag
    private void remember() {
        app.remember(username.getText().toString(), password.getText().toString(), remember.isChecked());
    }

    // checking editTexts for emptiness
    boolean isEmpty() {
        // Returns true when either field is empty; for example, a filled username with an empty
        // password still counts as empty.
        if (password.getText().toString().isEmpty()) {
            return true;
        } else if (username.getText().toString().isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    // filling editTexts with the saved data
    private void fillFields() {
        username.setText(app.getUsername());
        password.setText(app.getPassword());
        remember.setChecked(app.getRemember());
    }

    // sending a password reset request to the server
    public void resetPassword(String usernameTxt) {
        sendRequest(service.ResetPassword(usernameTxt));
    }

    // clearing the password when returning from MainActivity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // This runs on return from the MainActivity started with request code 1, whatever the
        // result code, so the password never stays visible after a session.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            password.setText("");
        }
    }

    @Override
    public void onDismiss() {
        // isSuccess, URL and data are not declared here; they are inherited from
        // CustomCompatActivity and describe the last finished request.
        super.onDismiss();
        if (isSuccess) {
            // Routing is by substring, so the endpoint paths must keep these fragments.
            if (URL.contains("/Login/Login")) {
                if (data != null) {
                    if (data.getSuccess()) {
                        // The reply value is turned into a JSON array and only its first element
                        // is read as the user. An empty array makes get(0) throw.
                        JsonArray value = new Gson().toJsonTree(data.getValue()).getAsJsonArray();
                        UserData userData = new Gson().fromJson(value.get(0), UserData.class);
                        userData.setUsername(usernameTxt);
                        // The token is stored statically in ServerUtil before app.updateService is
                        // called and before MainActivity opens.
                        ServerUtil.token = userData.getToken();
                        app.setUserData(userData);
                        app.updateService();
                        // Request code 1 ties this start to the password clearing in
                        // onActivityResult.
                        start_activity_result(new Intent(LoginActivity.this, MainActivity.class), 1);
                    } else {
                        if (data.getMessage() != null) {
                            dialog.DialogCreate(0, data.getMessage());
                        }
                    }
                }
            } else if (URL.contains("/api/User/GetAllPosUsers/")) {
                if (data != null) {
                    if (data.getSuccess()) {
                        JsonArray value = new Gson().toJsonTree(data.getValue()).getAsJsonArray();
                        Type listType = new TypeToken<ArrayList<UserList>>() {
                        }.getType();
                        // TypeToken keeps the generic ArrayList<UserList> type, which Gson needs
                        // to build typed elements instead of plain maps.
                        ArrayList<UserList> response = new Gson().fromJson(value, listType);
                        // Clearing before adding makes each lookup replace the shown list instead
                        // of appending to the previous one.
                        userLists.clear();
                        userLists.addAll(response);
                        dialog.CreateUserListDialog(LoginActivity.this, userLists);
                    } else {
                        if (data.getMessage() != null) {
                            dialog.DialogCreate(0, data.getMessage());
                        }
                    }
                }
            }

            // This check is a separate if, not part of the chain above, so login and user-list
            // replies also reach its else branch and log "not contain".
            if (URL.contains("/api/User/ResetPassword/")) {
                if (data != null) {
                    if (data.getSuccess()) {
                        if (data.getMessage() != null) {
                            // Across this class, the first argument 1 is used for success messages
                            // and 0 for errors.
                            dialog.DialogCreate(1, data.getMessage());
                        }
                    } else {
                        if (data.getMessage() != null) {
                            dialog.DialogCreate(0, data.getMessage());
                        }
                    }
                }
            } else Log.v("isSuccess", "not contain");
        }

    }

    @Override
    public void onDialogResultWithParam(Object o) {
        // String tags from dialogs pick the follow-up: PERMISSION_REQUEST asks for phone state,
        // and BLE_PERMISSION asks again for the Bluetooth permissions.
        if (o instanceof String) {
            String str = o.toString();
            if (str.equals(PERMISSION_REQUEST)) {
                permissionRequestPhoneState();
            } else if (str.equals("BLE_PERMISSION")) {
                Log.e("adya", "Asd");

                permissionRequest();
            }
        }
    }
    private static String[] PERMISSION_PHONE_STATE = new String[]{Manifest.permission.READ_PHONE_STATE};

    void permissionRequest() {

        // The whole Bluetooth array is requested on every platform version, even though
        // checkBlePermission tests only part of it per version.
        ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_EXTERNAL_STORAGE);
    }

    void permissionRequestPhoneState() {
        ActivityCompat.requestPermissions(this, PERMISSION_PHONE_STATE, REQUEST_EXTERNAL_STORAGE);

    }

    @Override
    public void onBackPressed() {
        // Launches the home screen instead of calling super, so Back leaves this activity in place
        // rather than finishing it.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
    }

    private boolean checkPermission() {
        // Only READ_PHONE_STATE is checked; the login request depends on it because it sends
        // app.getIMEI().
        int Read_phone_state = ContextCompat.checkSelfPermission(getApplicationContext(), PERMISSION_PHONE_STATE[0]);

        if (Read_phone_state != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        return true;
    }

    private boolean checkBlePermission() {
        // On API 31 and above, only BLUETOOTH_CONNECT must be granted. Below that, both
        // BLUETOOTH_ADMIN and BLUETOOTH must be granted, and either one missing returns false.
        if (Build.VERSION.SDK_INT >= 31) {
            int bleConnect = ContextCompat.checkSelfPermission(getApplicationContext(), PERMISSIONS[2]);

            if (bleConnect != PackageManager.PERMISSION_GRANTED) {

                return false;
            }
        } else {
            int bleadmin = ContextCompat.checkSelfPermission(getApplicationContext(), PERMISSIONS[0]);
            int blueT = ContextCompat.checkSelfPermission(getApplicationContext(), PERMISSIONS[1]);

            if (bleadmin != PackageManager.PERMISSION_GRANTED ||
                    blueT != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }


}
