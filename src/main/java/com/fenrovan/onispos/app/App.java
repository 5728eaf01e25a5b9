/*
 * Holds process-wide app state: onCreate publishes this instance and its application context
 * through static fields, opens the private preferences file, takes a Service from ServerUtil and
 * reloads the saved login fields. Other code reaches this state through getInstance or the static
 * context, so both are null until onCreate has run. The static getDeviceId_2 and the toast helper
 * both depend on that context. Login state moves between memory and preferences through readData,
 * saveData, remember and removeData, all keyed by string resources.
 */
package com.fenrovan.onispos.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.entity.UserData;
import com.fenrovan.onispos.utils.ServerUtil;
import com.fenrovan.onispos.utils.Service;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class App extends Application implements Constants{

    public static final String LOG_TAG = App.class.getSimpleName();

    public static ArrayList<String> requestUrls = new ArrayList<>();

    public static int RESPONSE_SUCCESS = 200;

    public static boolean connection_error;
    public static boolean unauthorized_error;

    public static boolean PRINTER_IS_CONNECTED;

    private static App mInstance;
    public static Context context;

    private String DEVICE_MAC_ADDRESS;
    private String IMEI;
    private String username;
    private String password;
    private String currentDate;
    private UserData userData;
    private boolean is_Logged;
    private boolean remember;
    private int id;
    private int duration;

    @Override
    public void onCreate() {
        Log.i(LOG_TAG, "App start");

        super.onCreate();

        mInstance = this;
        context = getApplicationContext();

        // Must run before readData below, which reads every login field from this file; sharedPref
        // stays null until this line.
        sharedPref = getSharedPreferences(getString(R.string.settings_file), MODE_PRIVATE);

        // Taken once at startup; updateService replaces it later.
        setService(ServerUtil.getService());

        readData();
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static synchronized App getInstance() {
        return mInstance;
    }

    private SharedPreferences sharedPref;


    /**
     * Restores fields with defaults for absent keys: id 0, empty strings for MAC address, username
     * and password, and false for both flags. IMEI, userData and duration are not loaded here.
     */
    public void readData() {
        setId(sharedPref.getInt(getString(R.string.logged_user_id), 0));
        setDeviceMacAddress(sharedPref.getString(getString(R.string.DEVICE_MAC_ADDRESS), ""));
        setIsLogged(sharedPref.getBoolean(getString(R.string.is_logged), false));
        setUsername(sharedPref.getString(getString(R.string.username), ""));
        setPassword(sharedPref.getString(getString(R.string.password), ""));
        setRemember(sharedPref.getBoolean(getString(R.string.remember), false));
    }

    /**
     * Persists only the username and the remember flag; apply() updates the in-memory preferences
     * at once and writes to disk in the background.
     */
    public void saveData() {
        sharedPref.edit().putString(getString(R.string.username), getUsername()).apply();
        sharedPref.edit().putBoolean(getString(R.string.remember), getRemember()).apply();
    }

    public void remember(String username, String password, boolean remember) {
        setUsername(username);
        setRemember(remember);

        saveData();
    }

    /**
     * Does nothing unless remember is true. Otherwise it blanks the stored username and clears
     * remember, then readData reloads every field. The reload sees the cleared values because
     * apply() updates the in-memory store immediately.
     */
    public void removeData() {
        if (!getRemember()) {
            return;
        }

        sharedPref.edit().putString(getString(R.string.username), "").apply();
        sharedPref.edit().putBoolean(getString(R.string.remember), false).apply();

        readData();
    }

    /**
     * The lint check is suppressed because the log tag below is longer than the 23 characters it
     * allows.
     */
    @SuppressLint("LongLogTag")
    public boolean isConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = cm.getActiveNetworkInfo();

            // A connecting network counts as connected; a null active network falls through to
            // false.
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                return true;
            }
        } catch (Exception e) {
            Log.v("Интернэт холболтын алдаа", e.getMessage());
        }

        return false;
    }

    public void showToast(String str) {
        // Works without an activity, but needs onCreate to have set the static context; the toast
        // is centred on screen.
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    // ANDROID_ID on API 29+, otherwise the telephony device id with ANDROID_ID as fallback
    public static String getDeviceId_2() {
        try
        {
            String deviceUniqueIdentifier;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deviceUniqueIdentifier = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // On older releases a null telephony id falls back to ANDROID_ID; a throwing read,
                // for example without phone-state permission, lands in the catch below.
                deviceUniqueIdentifier = tm.getDeviceId() != null ? tm.getDeviceId() : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            return deviceUniqueIdentifier;
        }catch (Exception e){
            // Any failure yields the fixed text nulldevice instead of null.
            return "nulldevice";
        }
    }

    /**
     * Fills IMEI on the first call and returns the cached value afterwards; the result can be the
     * nulldevice text, since getDeviceId_2 catches its own exceptions.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public String getIMEI(){

        try {
            if (IMEI == null) {
                setIMEI(getDeviceId_2());
                return IMEI;
            }
            return IMEI;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Writes under the same key that readData loads from, so the address survives restarts.
     */
    public void saveDeviceMacAddress(String macAddress){
        setDeviceMacAddress(macAddress);
        sharedPref.edit().putString(getString(R.string.DEVICE_MAC_ADDRESS), getDeviceMacAddress()).apply();
    }

    public void setDeviceMacAddress(String macAddress){
        DEVICE_MAC_ADDRESS = macAddress;
    }

    public String getDeviceMacAddress(){
        return DEVICE_MAC_ADDRESS;
    }

    public void setIMEI(String imei) { IMEI = imei; }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean getIsLogged(){
        return is_Logged;
    }

    public void setIsLogged(boolean is_Logged){
        this.is_Logged = is_Logged;
    }

    public int getId(){
        return id;
    }

    public void setId(int id){
        this.id = id;
    }

    public int getDuration(){
        return duration;
    }

    public void setDuration(int duration){
        this.duration = duration;
    }

    public void setRemember(boolean remember){
        this.remember = remember;
    }

    public boolean getRemember(){
        return remember;
    }

    /**
     * Formats today as year-month-day joined by hyphens, in the device's default time zone, with a
     * new formatter on each call.
     */
    public String getCurrentDate(){
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        return dateFormat.format(date);
    }

    /**
     * Хэрэглэгчийн өгөгдлүүдийг авна
     */
    public UserData getUserData() {
        return userData;
    }

    /**
     * Хэрэглэгчийн өгөгдлүүдийг оноож өгнө
     */
    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    private Service service;

    public void setService(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }

    public void updateService(){
        setService(ServerUtil.getService());
    }
}
