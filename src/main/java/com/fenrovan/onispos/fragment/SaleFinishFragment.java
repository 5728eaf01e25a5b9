/*
 * Finishes a sale. It shows the amount due, the amount paid and the change, lets the user pick a
 * person or organisation bill through dialog, and sends the sale to the server. The callbacks
 * sendBtn and printBtn store the customer details in the email1 to type1 fields, and
 * getSaleTransactionData reads those fields to build the request. A print starts through
 * PrintBill, on the device printer manager when one exists or over Bluetooth after checks, and
 * sendBillData sends the sale with isPrint set so the answer also prints. onDismiss handles the
 * server answer by URL: a successful sale becomes BillData, is printed when isPrint is set, and
 * the screen returns to a fresh SaleFragment, while a registration-number check fills the name
 * field.
 */
package com.fenrovan.onispos.fragment;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.activity.MainActivity;
import com.fenrovan.onispos.adapter.SaleFinishPageAdapter;
import com.fenrovan.onispos.app.App;
import com.fenrovan.onispos.entity.BillData;
import com.fenrovan.onispos.entity.SaleTransactionData;
import com.fenrovan.onispos.entity.StoreInfo;
import com.fenrovan.onispos.entity.UserData;
import com.fenrovan.onispos.printer.FindPrinter;
import com.fenrovan.onispos.printer.PrintBill;
import com.fenrovan.onispos.printer.PrinterAlert;
import com.fenrovan.onispos.utils.ServerResponse;
import com.fenrovan.onispos.view.CustomEditText;
import com.fenrovan.onispos.view.CustomTextView;
import com.fenrovan.onispos.view.RippleView;
import com.fenrovan.print.api.PrinterHelp;
import com.fenrovan.print.api.PrinterManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Acts as the click listener and the printer callback target; the connection and service callbacks
 * below only show or hide the loading view, clear isPrint, show a message or hand the printer
 * manager to PrintBill.
 */
public class SaleFinishFragment extends CustomFragment implements View.OnClickListener, PrinterAlert, PrinterHelp.PrinterManagerListener {

    RelativeLayout loading_printer;
    RippleView btnBack, btnOrg, btnPerson;
    PrintBill printBill;
    BillData billData;
    UserData userData;
    CustomTextView total_price, answer_price, payd_price;
    FindPrinter findPrinter;
    App app;
    PrinterManager posPrintManager = null;
    /**
     * Amounts in whole units taken from the total_price argument; payd starts equal to total, so
     * the change starts at zero.
     */
    long total = 0, payd = 0;
    SaleTransactionData saleTransactionData;
    /**
     * Set only by sendBillData; it tells onDismiss to print the bill from a successful sale
     * answer, and it is cleared after each sale answer and on any printer connection problem.
     */
    boolean isPrint = false;
    CustomEditText txtUserCode;
    CustomEditText txtUserName;
    StoreInfo storeInfo;
    /**
     * Customer details from the last sendBtn or printBtn call; getSaleTransactionData reads them,
     * so they must be set before it runs.
     */
    String email1 = "", phone1 = "", usercode1 = "", username1 = "";
    /**
     * 1 selects the phone-based bill, where the customer code and taxpayer number are sent empty;
     * any other value uses usercode1 and username1.
     */
    int type1 = 0;
    boolean isSendRequest = false;
    /**
     * Keeps startConnect and finishConnect paired, so the printer loading view is shown or hidden
     * once per change.
     */
    boolean isShowing = false;
    private ViewPager calcPager;
    private SaleFinishPageAdapter pageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The key is read with getInt, so the total arrives as an int and widens to long; without
        // the key both amounts stay 0.
        if (bundle != null && bundle.containsKey("total_price")) {
            total = bundle.getInt("total_price");
            payd = total;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_sale_finish, container, false);

        main = (MainActivity) getActivity();
        main.setOnBackPressedListener(this);

        app = App.getInstance();
        userData = app.getUserData();

        loading_layout = view.findViewById(R.id.loadingScreen);
        animationFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
        animationFadeOut.setAnimationListener(this);
        serverResponse = new ServerResponse(this);

        pageAdapter = new SaleFinishPageAdapter(getChildFragmentManager());
        // The adapter is given this fragment so its pages can reach it.
        pageAdapter.setSaleFinishFragment(this);
        calcPager = view.findViewById(R.id.saleCalculator);

        btnBack = view.findViewById(R.id.backBtn);

        btnPerson = view.findViewById(R.id.salePerson);
        btnOrg = view.findViewById(R.id.saleOrg);
        total_price = view.findViewById(R.id.total_price);
        answer_price = view.findViewById(R.id.answer_price);
        payd_price = view.findViewById(R.id.payd_price);
        loading_printer = view.findViewById(R.id.loading_printer);

        // The paid field must be filled before calculate runs, because calculate parses its text
        // to work out the change.
        total_price.setText(NumberFormat.getNumberInstance(Locale.US).format(total));
        payd_price.setText(NumberFormat.getNumberInstance(Locale.US).format(payd));
        calculate();

        btnBack.setOnRippleCompleteListener(this);

        btnPerson.setOnRippleCompleteListener(this);
        btnOrg.setOnRippleCompleteListener(this);
        calcPager.setAdapter(pageAdapter);
        // PrintBill gets this fragment as its callback target.
        printBill = new PrintBill(this);
        // getPrinterManager may return null, and a null manager later sends printBtn down the
        // Bluetooth path instead of the device printer.
        posPrintManager = PrinterManager.getPrinterManager(getActivity(), this);
        if (posPrintManager != null) {
            posPrintManager.onPrinterStart();
        }
        findPrinter = new FindPrinter();

        return view;
    }

    /**
     * Strips the thousands separators from the paid field and compares the result with total. For
     * example, total 5000 and paid "7,000" give 7000 > 5000, so the change field shows "2,000"; a
     * paid amount at or below total shows "0".
     */
    public void calculate() {
        int coef = Integer.parseInt(String.valueOf(total));
        if (Integer.valueOf(payd_price.getText().toString().replaceAll(",", "")) > coef) {
            int l = Integer.valueOf(payd_price.getText().toString().replaceAll(",", "")) - Integer.valueOf(String.valueOf(total));
            answer_price.setText(NumberFormat.getNumberInstance(Locale.US).format(l));
        } else {
            answer_price.setText("0");
        }
    }

    /**
     * Routes ripple completions by view id; any other id is ignored.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.backBtn:
                backBtn();
                break;
            case R.id.salePerson:
                personBtn();
                break;
            case R.id.saleOrg:
                orgBtn();
                break;
        }
    }

    /**
     * Opens the person bill dialog only when the paid amount, read from the field without commas,
     * covers the total; otherwise it shows a message and stays on this screen.
     */
    public void personBtn() {
        if (Long.valueOf(payd_price.getText().toString().replaceAll(",", "")) >= total) {
            dialog.personBtn();
        } else {
            dialog.DialogCreate(1, "\u0422\u04e9\u043b\u0431\u04e9\u0440 \u0434\u0443\u0442\u0443\u0443 \u0431\u0430\u0439\u043d\u0430.");
        }
    }

    /**
     * Reports false on a device with no Bluetooth adapter instead of failing.
     */
    private boolean IsBluetoothEnabled() {
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            return BluetoothAdapter.getDefaultAdapter().isEnabled();
        } else {
            return false;
        }
    }

    /**
     * On API level S and later only BLUETOOTH_CONNECT (index 2) is checked; on older versions both
     * BLUETOOTH_ADMIN and BLUETOOTH (indices 0 and 1) must be granted.
     */
    private boolean checkPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            int result = ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), PERMISSIONS[2]);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } else {
            int result = ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), PERMISSIONS[0]);
            int result1 = ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), PERMISSIONS[1]);
            if (result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * checkPermission reads these entries by index, so their order must stay as it is.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_CONNECT
    };


    @Override
    public void sendBtn(String email, String phone, String usercode, String username, int type) {
        if (userData.isLicensed()) {
            email1 = email;
            phone1 = phone;
            usercode1 = usercode;
            username1 = username;
            type1 = type;
            saleTransactionData = new SaleTransactionData();
            saleTransactionData = getSaleTransactionData();
            if (saleTransactionData != null) {
                sendRequest(service.Sales(saleTransactionData));
            }
        } else {
            dialog.DialogCreate(0, "\u041b\u0438\u0446\u0435\u043d\u0437 \u0441\u0443\u043d\u0433\u0430\u0433\u0434\u0430\u0430\u0433\u04af\u0439 \u0431\u0430\u0439\u043d\u0430.");
        }
    }

    /**
     * Builds a new request from the stored customer fields and the app state, and also assigns it
     * to saleTransactionData, so the field and the return value are the same object. The customer
     * name is the phone for type 1 and the user name otherwise, or empty when that source is
     * empty.
     */
    private SaleTransactionData getSaleTransactionData() {
        saleTransactionData = new SaleTransactionData();
        final String custName;
        if (type1 == 1) {
            if (!phone1.isEmpty()) {
                custName = phone1;
            } else {
                custName = "";
            }
        } else {
            if (!username1.isEmpty()) {
                custName = username1;
            } else {
                custName = "";
            }
        }
        if (saleTransactionData != null) {
            saleTransactionData.setAmount(total);
            saleTransactionData.setBillType(type1);
            // Type 1 sends no customer code and no taxpayer number; other types send usercode1 in
            // both.
            saleTransactionData.setCustcode(type1 == 1 ? "" : usercode1);
            saleTransactionData.setCustemail(email1);
            saleTransactionData.setCustphone(phone1);
            saleTransactionData.setImeCode(app.getIMEI());
            saleTransactionData.setSlsdate(app.getCurrentDate());
            // The store id and user id come from the app's current user data, so a logged-in user
            // is needed here.
            saleTransactionData.setStoreid(app.getUserData().getStore().getStoreId());
            saleTransactionData.setTaxpayername(custName);
            saleTransactionData.setTaxpayernum(type1 == 1 ? "" : usercode1);
            saleTransactionData.setUserid(String.valueOf(app.getUserData().getUserId()));
        }
        return saleTransactionData;
    }

    @Override
    public void printBtn(String email, String phone, String usercode, String username, int type) {
        if (userData.isLicensed()) {
            email1 = email;
            phone1 = phone;
            usercode1 = usercode;
            username1 = username;
            type1 = type;
            saleTransactionData = new SaleTransactionData();
            saleTransactionData = getSaleTransactionData();
            if (saleTransactionData != null) {
                if (posPrintManager != null) {
                    printBill.print(this);
                } else {
                    if (IsBluetoothEnabled()) {
                        if (checkPermission()) {
                            printBill.print(this);
                        } else {
                            // The PERMISSION_REQUEST tag names this confirm dialog; no print
                            // starts on this path.
                            dialog.VerifyDialog(0, "PERMISSION_REQUEST", getResources().getString(R.string.PRINTER_PERMISSIONS));
                        }
                    } else
                        dialog.DialogCreate(1, "Bluetooth -\u044d\u044d \u0430\u0441\u0430\u0430\u0436 \u043f\u0440\u0438\u043d\u0442\u0435\u0440\u0442\u044d\u0439 \u0445\u043e\u043b\u0431\u043e\u0433\u0434\u043e\u043d\u043e \u0443\u0443.");
                }
            }
        } else {
            dialog.DialogCreate(0, "\u041b\u0438\u0446\u0435\u043d\u0437 \u0441\u0443\u043d\u0433\u0430\u0433\u0434\u0430\u0430\u0433\u04af\u0439 \u0431\u0430\u0439\u043d\u0430.");
        }
    }

    @Override
    public void checkName(String rgNum, CustomEditText nameText) {
        txtUserName = nameText;
        sendRequest(service.checkRegNum(rgNum));
    }

    public void sendBillData() {
        // isPrint makes the sale response print the bill. isSendRequest blocks a second Sales
        // request until the server's answer clears it.
        isPrint = true;
        if (!isSendRequest) {
            isSendRequest = true;
            // The request reuses the saleTransactionData built by the last sendBtn or printBtn
            // call.
            sendRequest(service.Sales(saleTransactionData));
        }
    }

    /**
     * Follows the same rule as personBtn, but opens the organisation bill dialog.
     */
    public void orgBtn() {
        if (Long.valueOf(payd_price.getText().toString().replaceAll(",", "")) >= total) {
            dialog.orgBtn();
        } else {
            dialog.DialogCreate(1, "\u0422\u04e9\u043b\u0431\u04e9\u0440 \u0434\u0443\u0442\u0443\u0443 \u0431\u0430\u0439\u043d\u0430.");
        }
    }

    /**
     * Returns to SaleFragment with the shown total, commas removed, so "12,500" goes back as 12500
     * and the sale screen keeps its amount.
     */
    public void backBtn() {
        SaleFragment nextFrag = new SaleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("total_price", Integer.parseInt(total_price.getText().toString().replaceAll(",", "")));
        nextFrag.setArguments(bundle);
        main.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentFrame, nextFrag)
                .commit();
    }

    /**
     * Runs after the loading view closes and acts on the data and URL of the last request,
     * choosing the branch by the endpoint that URL contains.
     */
    @Override
    public void onDismiss() {
        super.onDismiss();
        if (data != null) {
            if (URL.contains("/api/Sales/Sales")) {
                if (data.getSuccess()) {
                    if (data.getValue() != null) {
                        // The value arrives as a generic object, so it is turned into a JSON tree
                        // and read back as BillData.
                        JsonObject staffJson = new Gson().toJsonTree(data.getValue()).getAsJsonObject();
                        billData = new Gson().fromJson(staffJson, BillData.class);
                        if (billData != null) {
                            if (isPrint) {
                                printBill.printBIll(billData);
                            }
                        }
                    }
                    // After a successful sale the flags are reset so the next sale can be sent. A
                    // new SaleFragment with an empty bundle then replaces this one, so its total
                    // is not restored.
                    dialog.DialogCreate(1, "\u0413\u04af\u0439\u043b\u0433\u044d\u044d \u0430\u043c\u0436\u0438\u043b\u0442\u0442\u0430\u0439 \u0445\u0438\u0439\u0433\u0434\u043b\u044d\u044d");
                    isPrint = false;
                    isSendRequest = false;
                    SaleFragment nextFrag = new SaleFragment();
                    Bundle bundle = new Bundle();
                    nextFrag.setArguments(bundle);
                    main.getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.contentFrame, nextFrag)
                            .commit();
                } else {
                    // A refused sale leaves no print or send pending, so printing can send it
                    // again.
                    isPrint = false;
                    isSendRequest = false;
                    // A value of 1 asks the user to confirm buying via SMS; any other value, text
                    // included, is shown below.
                    if (data.getValue() != null && data.getValue().toString().matches("1(\\.0+)?")) {
                        if (data.getMessage() != null) {
                            dialog.VerifyDialog(0, "sms_buy_verify", data.getMessage());
                        }
                    } else {
                        if (data.getMessage() != null) {
                            dialog.DialogCreate(0, data.getMessage());
                        } else {
                            dialog.DialogCreate(0, (String) data.getValue());
                        }
                    }
                }
            } else if (URL.contains("/api/Store/CheckRegnumOnis/")) {
                if (data.getSuccess()) {
                    if (data.getValue() != null) {
                        // The returned value fills the name field kept by checkName, and the data
                        // fields are then reset.
                        txtUserName.setText(data.getValue().toString());
                        data.setValue(null);
                        data.setMessage(null);
                        data.setSuccess(false);
                    }
                } else {
                    if (data.getMessage() != null) {
                        dialog.DialogCreate(0, data.getMessage());
                    } else {
                        dialog.DialogCreate(0, (String) data.getValue());
                    }
                }
            }
        }
    }

    /**
     * Opens FragmentSms on the back stack, so going back returns to this screen with its amounts.
     */
    @Override
    public void verifySmsBuy() {
        FragmentTransaction fragTran = main.getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        FragmentSms fragment = new FragmentSms();
        fragment.setArguments(bundle);
        fragTran.replace(R.id.contentFrame, fragment).addToBackStack("tag").commit();
    }

    /**
     * Replaces this screen with a fresh SaleFragment, without adding to the back stack.
     */
    @Override
    public void onDialogResult() {
        FragmentTransaction fragTran = main.getSupportFragmentManager().beginTransaction();
        SaleFragment fragment = new SaleFragment();
        fragTran.replace(R.id.contentFrame, fragment).commit();
    }

    public void printSale() {

    }

    public FindPrinter getFindPrinter() {
        return findPrinter;
    }

    @Override
    public void ConnectionSuccess() {
    }

    @Override
    public void ConnectionFailed() {
        // Each connection problem shows its own message and clears isPrint, so a later sale answer
        // does not try to print.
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
    public void FindDevice() {

    }

    @Override
    public void bluetoothPairing(BluetoothDevice btDev) {
    }

    @Override
    public void startConnect() {
        if (!isShowing) {
            loading_printer.setVisibility(View.VISIBLE);
            isShowing = true;
        }
    }

    @Override
    public void finishConnect() {
        if (isShowing) {
            loading_printer.setVisibility(View.GONE);
            isShowing = false;
        }
    }

    @Override
    public void onServiceConnected() {
        // Initialises the device printer and hands it to PrintBill; until this runs, PrintBill has
        // no printer manager from this fragment.
        if (posPrintManager != null) {
            posPrintManager.printerInit();
            printBill.setPrinterManager(posPrintManager);
        }
    }
}
