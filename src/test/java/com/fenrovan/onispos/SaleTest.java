package com.fenrovan.onispos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.activity.MainActivity;
import com.fenrovan.onispos.app.App;
import com.fenrovan.onispos.fragment.SaleFinishFragment;
import com.fenrovan.onispos.fragment.SaleFragment;
import com.fenrovan.onispos.view.CustomEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/** Sale entry keypad, and the sale finish screen: paid amount, customers, sending the sale. */
public class SaleTest extends AppTest {

    private static final String KEYS = "0123456789+-x=C<";
    private static final int[] IDS = {R.id.rv_zero, R.id.rv_one, R.id.rv_two, R.id.rv_three, R.id.rv_four,
            R.id.rv_five, R.id.rv_six, R.id.rv_seven, R.id.rv_eight, R.id.rv_nine,
            R.id.rv_plus, R.id.rv_minus, R.id.rv_times, R.id.rv_equal, R.id.rv_clear, R.id.rv_back};

    private MainActivity main;

    /** Presses the keypad's keys (C clears, < is backspace) once the pager has made its page. */
    private void keys(String keys) {
        for (char k : keys.toCharArray()) {
            int id = IDS[KEYS.indexOf(k)];
            waitFor(() -> main.<android.view.View>findViewById(id)).performClick();
        }
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private Class<?> page() {
        return main.getSupportFragmentManager().findFragmentById(R.id.contentFrame).getClass();
    }

    /** Logs in, enters the total on the sale keypad and pays: the sale finish screen opens. */
    private void finishScreen(String total) {
        main = login("demo", "demo");
        keys(total);
        tap(main.findViewById(R.id.btnPay));
        waitFor(() -> main.findViewById(R.id.payd_price));
        assertEquals(SaleFinishFragment.class, page());
    }

    // the keypad works left to right; backspace, clear; a zero total warns on Pay
    @Test
    public void saleKeypadComputesLeftToRightAndZeroTotalWarns() {
        main = login("demo", "demo");
        keys("12+30x2");
        assertEquals("2", text(R.id.total_price));
        keys("=");
        assertEquals("84", text(R.id.total_price));
        assertEquals("", text(R.id.calculationString));
        keys("<");
        assertEquals("8", text(R.id.total_price));
        keys("C");
        assertEquals("0", text(R.id.total_price));
        // a second operator key in a row takes the first one's place
        keys("5000x+3=");
        assertEquals("5003", text(R.id.total_price));
        keys("C");

        tap(main.findViewById(R.id.btnPay));
        assertTrue(dialogText().contains(main.getString(R.string.list_empty)));
        assertEquals(SaleFragment.class, page());
    }

    // paid amount and change; short payment warns; a person's sale is sent and shows in the day report
    @Test
    public void personSaleIsSentAndShowsInTheDayReport() {
        finishScreen("12500");
        App.getInstance().getUserData().setLicensed(true);
        assertEquals("12,500", text(R.id.total_price));
        assertEquals("0", text(R.id.answer_price));

        keys("2000");
        assertEquals("2,000", text(R.id.payd_price));
        assertEquals("0", text(R.id.answer_price));
        tap(main.findViewById(R.id.salePerson));
        assertTrue(dialogText().contains("Төлбөр дутуу байна."));
        dismissDialogs();
        keys("0");
        assertEquals("7,500", text(R.id.answer_price));

        tap(main.findViewById(R.id.salePerson));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.personSend));
        waitFor(() -> dialogText().contains("Гүйлгээ амжилттай хийгдлээ"));
        assertEquals(SaleFragment.class, page());

        dismissDialogs();
        openPage(main, R.id.report);
        assertTrue(waitFor(() -> text(R.id.totalAmount).contains("12,500")));
    }

    // organisation name looked up by register number (empty warns); unlicensed send is refused
    @Test
    public void organisationIsLookedUpAndUnlicensedSaleIsRefused() {
        finishScreen("5000");
        tap(main.findViewById(R.id.saleOrg));
        Dialog org = ShadowDialog.getLatestDialog();

        tap(org.findViewById(R.id.orgCheck));
        assertTrue(dialogText().contains("Регистрийн дугаараа оруулна уу."));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.alertButton));

        ((TextView) org.findViewById(R.id.orgRegNum)).setText("6012345");
        tap(org.findViewById(R.id.orgCheck));
        TextView name = org.findViewById(R.id.orgName);
        waitFor(() -> name.getText().toString().equals("Говь Маркет ХХК"));

        tap(org.findViewById(R.id.orgSend));
        assertTrue(dialogText().contains("Лиценз сунгагдаагүй байна."));
        assertEquals(SaleFinishFragment.class, page());
    }

    // the lookup's reply comes while the sale is still out: the sale keeps its loader and is handled
    @Test
    public void lookupAndSaleSentTogetherAreBothHandled() throws InterruptedException {
        finishScreen("5000");
        App.getInstance().getUserData().setLicensed(true);
        tap(main.findViewById(R.id.saleOrg));
        CustomEditText name = ShadowDialog.getLatestDialog().findViewById(R.id.orgName);
        SaleFinishFragment finish = (SaleFinishFragment) main.getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        shadowOf(Looper.getMainLooper()).idle();
        finish.checkName("6012345", name);
        // the sale is sent once the lookup's reply waits on the main thread, which then takes the lookup's first
        ShadowPausedMessageQueue queue = (ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue());
        int queued = queue.internalGetSize();
        for (int i = 0; i < 300 && queue.internalGetSize() == queued; i++) {
            Thread.sleep(20);
        }
        finish.sendBtn("", "", "6012345", "", 3);
        for (int i = 0; i < 20 && name.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("Говь Маркет ХХК", name.getText().toString());
        assertEquals(View.VISIBLE, finish.getView().findViewById(R.id.loadingScreen).getVisibility());

        waitFor(() -> dialogText().contains("Гүйлгээ амжилттай хийгдлээ"));
        assertEquals(SaleFragment.class, page());
    }
}
