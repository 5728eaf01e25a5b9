package com.fenrovan.onispos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.widget.TextView;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.activity.MainActivity;
import com.fenrovan.onispos.app.App;

import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Returns: a sale number is looked up, then returned, behind the licence duration check. */
public class ReturnTest extends AppTest {

    private MainActivity main;

    /** A phone has an ANDROID_ID (the app's IMEI, part of the return's URL); Robolectric's has none. */
    @Before
    public void deviceId() {
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void lookUp(String number) {
        ((TextView) main.findViewById(R.id.ce_returnNumber)).setText(number);
        tap(main.findViewById(R.id.returnBtn));
    }

    // a recorded sale is shown and returned; it cannot be returned twice
    @Test
    public void looksUpARecordedSaleAndReturnsItOnce() {
        main = login("demo", "demo");
        sell(main, R.id.rv_five, R.id.rv_zero, R.id.rv_zero, R.id.rv_zero);
        openPage(main, R.id.returnId);
        // the licence authority gives 0 days
        App.getInstance().setDuration(30);

        lookUp("1");
        waitFor(() -> text(R.id.returnPrice).equals("5,000"));
        Date today = new Date();
        assertTrue(text(R.id.returnDate), text(R.id.returnDate).startsWith("5317878" + new SimpleDateFormat("yyyyMMdd").format(today)));
        assertTrue(text(R.id.returnDDTD), text(R.id.returnDDTD).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(today)));

        tap(main.findViewById(R.id.returnPay));
        waitFor(() -> dialogText().contains("Баримт 1 амжилттай буцаагдлаа"));
        assertEquals("", text(R.id.ce_returnNumber) + text(R.id.returnDate) + text(R.id.returnDDTD) + text(R.id.returnPrice));
        dismissDialogs();

        lookUp("1");
        waitFor(() -> dialogText().contains("Баримт өмнө нь буцаагдсан байна"));
        assertEquals("", text(R.id.returnPrice));
    }

    // return rules: an empty number warns, an unknown one shows the server's message, no licence days stop Pay
    @Test
    public void refusesAnEmptyOrUnknownNumberAndAnEndedLicence() {
        main = login("demo", "demo");
        openPage(main, R.id.returnId);

        lookUp("");
        assertTrue(dialogText().contains(application.getString(R.string.return_text_edittxt)));
        dismissDialogs();

        lookUp("99");
        waitFor(() -> dialogText().contains("Баримт олдсонгүй"));
        dismissDialogs();

        assertEquals(0, App.getInstance().getDuration());
        tap(main.findViewById(R.id.returnPay));
        assertTrue(dialogText().contains("Таны лиценз дууссан байна."));
    }
}
