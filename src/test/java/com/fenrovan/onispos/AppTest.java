package com.fenrovan.onispos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.activity.LoginActivity;
import com.fenrovan.onispos.activity.MainActivity;
import com.fenrovan.onispos.app.App;
import com.fenrovan.onispos.utils.ServerUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.Supplier;

import backend.BackendServer;

/**
 * Runs the app as the host does, against the backend replacement on the port of the app's
 * base-URL setting, and drives it as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer backend;
    protected Application application;

    @Before
    public void startBackend() throws Exception {
        // statics outlive one test in Robolectric's sandbox
        App.requestUrls.clear();
        App.connection_error = false;
        App.unauthorized_error = false;
        ServerUtil.token = null;
        backend = BackendServer.start(8089);
        application = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Idles the main thread until the condition gives a value: replies come from OkHttp's threads. */
    protected <T> T waitFor(Supplier<T> condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** A tap: the click, then the ripple's delay. */
    protected void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    protected LoginActivity launch() {
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        return (LoginActivity) Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    /** The activity that the given one started, created and resumed (permission requests skipped). */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = waitFor(() -> started(from));
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity started (permission requests skipped), or null when none was. */
    protected Intent started(Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        while (started != null && started.getComponent() == null) {
            started = shadowOf(from).getNextStartedActivity();
        }
        return started;
    }

    /** Types the name and password on a new login screen and taps login. */
    protected LoginActivity submitLogin(String username, String password) {
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = launch();
        ((TextView) login.findViewById(R.id.username)).setText(username);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        tap(login.findViewById(R.id.btnLogin));
        return login;
    }

    protected MainActivity login(String username, String password) {
        MainActivity main = next(submitLogin(username, password), MainActivity.class);
        // the licence authority always refuses, so the expired-licence dialog opens first
        dismissDialogs();
        return main;
    }

    /** A Bluetooth device of the given class, as the adapter knows it. */
    protected BluetoothDevice device(String address, int deviceClass) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(deviceClass);
        parcel.setDataPosition(0);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        return device;
    }

    /** Picks a drawer item: pages switch when the drawer has closed (unanimated here). */
    protected void openPage(MainActivity main, int item) {
        DrawerLayout drawer = main.findViewById(R.id.main_parent);
        drawer.openDrawer(GravityCompat.START, false);
        tap(main.findViewById(item));
        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Set-up: records a person's sale through the sale screen (keys typed on the keypad), licensed on the app's side. */
    protected void sell(MainActivity main, int... keys) {
        App.getInstance().getUserData().setLicensed(true);
        for (int key : keys) {
            tap(main.findViewById(key));
        }
        tap(main.findViewById(R.id.btnPay));
        tap(main.findViewById(R.id.salePerson));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.personSend));
        waitFor(() -> dialogText().contains("Гүйлгээ амжилттай"));
        dismissDialogs();
    }

    protected void dismissDialogs() {
        while (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown in the latest dialog, one per line ("" when none is showing). */
    protected String dialogText() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // an empty field shows its hint
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
