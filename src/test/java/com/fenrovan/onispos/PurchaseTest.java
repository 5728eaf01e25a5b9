package com.fenrovan.onispos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** SMS and licence purchases: invoices as QR codes, or by unit after the phone is confirmed. */
public class PurchaseTest extends AppTest {

    private MainActivity main;

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((TextView) main.findViewById(id)).setText(text);
    }

    private void tap(int id) {
        tap(main.findViewById(id));
    }

    /** The spinner, once its list has come from the backend, with that entry picked. */
    private Spinner pick(int position) {
        Spinner spinner = waitFor(() -> ((Spinner) main.findViewById(R.id.type)).getCount() > 0 ? main.findViewById(R.id.type) : null);
        spinner.setSelection(position);
        waitFor(() -> true);
        return spinner;
    }

    /** Waits for the invoice's QR code to show. */
    private void qrCode() {
        waitFor(() -> ((ImageView) main.findViewById(R.id.QRCode)).getDrawable() instanceof BitmapDrawable qr && qr.getBitmap() != null);
    }

    // package price -> SMS count (price / smsprice) -> Pay -> QR invoice, its Pay opens the invoice URL; Back returns
    @Test
    public void smsPackageIsPaidByAQrInvoice() {
        main = login("demo", "demo");
        openPage(main, R.id.sms_buy);
        assertEquals(3, pick(0).getCount());
        assertEquals("200", text(R.id.sms_count));
        pick(2);
        assertEquals("1000", text(R.id.sms_count));

        tap(R.id.btnPay);
        qrCode();
        assertEquals("50,000", text(R.id.price));
        tap(R.id.payBtn);
        Intent invoice = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, invoice.getAction());
        assertTrue(invoice.getDataString(), invoice.getDataString().matches("http://127\\.0\\.0\\.1:8089/qpay/\\d+"));

        // back to the package page, the package still picked
        tap(R.id.backBtn);
        waitFor(() -> text(R.id.sms_count).equals("1000"));
    }

    // amount = price x duration; by account over 1,000,000 is refused, under it gives a QR invoice
    @Test
    public void licenceAmountAndPaymentByAccount() {
        main = login("demo", "demo");
        openPage(main, R.id.license);
        // the disabled type is left out
        assertEquals(3, pick(2).getCount());
        type(R.id.duration, "13");
        assertEquals("80,000", text(R.id.pay));
        assertEquals("1,040,000", text(R.id.amount));
        tap(R.id.payAccount);
        assertTrue(dialogText().contains("Лиценз сунгах дүн 1,000,000-с дээш байж болохгүй."));
        dismissDialogs();

        type(R.id.duration, "12");
        tap(R.id.payAccount);
        qrCode();
        assertEquals("960,000", text(R.id.price));
    }

    /** Pay on the by-unit screen, then the phone dialog's OK: the TAN dialog opens once the code is sent. */
    private void confirmPhone() {
        tap(R.id.payBtn);
        assertEquals("99112233", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.verifyPhone)).getText().toString());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.verifyPhoneOk));
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.verifyTan) != null);
    }

    private void enterTan(String tan) {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.verifyTan)).setText(tan);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.verifyTanOk));
    }

    // by unit, the phone is confirmed with the TAN the backend sent (a wrong one is refused), then the licence authority refuses
    @Test
    public void licenceByUnitConfirmsThePhoneThenAsksTheAuthority() {
        main = login("demo", "demo");
        openPage(main, R.id.license);
        pick(0);
        type(R.id.duration, "2");
        tap(R.id.payUnit);
        waitFor(() -> text(R.id.isConfirmed).equals("/Баталгаажаагүй/"));
        assertEquals("60,000", text(R.id.price));

        confirmPhone();
        enterTan(backend.tanOf("demo").equals("0000") ? "1111" : "0000");
        waitFor(() -> dialogText().contains("Баталгаажуулах код буруу байна"));
        dismissDialogs();

        confirmPhone();
        enterTan(backend.tanOf("demo"));
        waitFor(() -> dialogText().contains("Утасны дугаар баталгаажлаа"));
        dismissDialogs();
        waitFor(() -> text(R.id.isConfirmed).equals("/Баталгаажсан/"));
        assertEquals("60,000", text(R.id.price));

        tap(R.id.payBtn);
        waitFor(() -> dialogText().contains("Лиценз олгох хүсэлтийг лицензийн байгууллага зөвшөөрсөнгүй"));
    }
}
