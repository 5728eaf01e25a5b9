/*
 * Robolectric tests of the main screen after login. Each test logs in on its own, then reaches
 * pages through the drawer, dialogs through ShadowDialog, and results through the views' texts.
 * The drawer test walks every menu item, and the logout test hands the main screen's result back
 * to the login screen. The settings and about tests tap controls on a page and read the visibility
 * or text they change, with settings also checking the app's stored printer.
 */
package com.fenrovan.onispos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.activity.LoginActivity;
import com.fenrovan.onispos.activity.MainActivity;
import com.fenrovan.onispos.app.App;
import com.fenrovan.onispos.fragment.AboutFragment;
import com.fenrovan.onispos.fragment.FragmentSms;
import com.fenrovan.onispos.fragment.LicenseFragment;
import com.fenrovan.onispos.fragment.ReportFragment;
import com.fenrovan.onispos.fragment.ReturnFragment;
import com.fenrovan.onispos.fragment.SaleFragment;
import com.fenrovan.onispos.fragment.SettingsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Main screen: drawer pages, licence notices, logout, settings and about pages. */
public class MainScreenTest extends AppTest {

    /**
     * Searches the window's decor view, so ids anywhere in the window can be found, the navigation
     * drawer included.
     */
    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Throws if the id is missing from that tree (null) or its view is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Class of the fragment now in contentFrame; throws if no fragment has been placed there yet.
     */
    private static Class<?> page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.contentFrame).getClass();
    }

    /** Opens the drawer and closes it again without picking anything. */
    private static void openAndCloseDrawer(MainActivity main) {
        DrawerLayout drawer = main.findViewById(R.id.main_parent);
        // Passing false skips the animation, so each call changes the drawer's state at once.
        drawer.openDrawer(GravityCompat.START, false);
        drawer.closeDrawer(GravityCompat.START, false);
        // Runs what opening and closing queued on the main looper, so drawer callbacks have fired
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // every drawer item opens its page under its header
    @Test
    public void drawerItemsOpenTheirPagesWithTheirHeaders() {
        MainActivity main = login("demo", "demo");
        // Each row holds the menu id, the header's string resource and the expected fragment
        // class; sale is last, so the badge check after the loop sees the sale page.
        Object[][] items = {
                {R.id.returnId, R.string.returnTxt, ReturnFragment.class},
                {R.id.report, R.string.Report, ReportFragment.class},
                {R.id.setting, R.string.Setting, SettingsFragment.class},
                {R.id.sms_buy, R.string.SMS_TEXT, FragmentSms.class},
                {R.id.license, R.string.License, LicenseFragment.class},
                {R.id.about, R.string.About, AboutFragment.class},
                {R.id.sale, R.string.Sale, SaleFragment.class},
        };
        for (Object[] item : items) {
            openPage(main, (Integer) item[0]);
            assertEquals(main.getString((Integer) item[1]), text(main, R.id.header));
            assertEquals(item[2], page(main));
        }
        // the licence badge shows on the sale page only
        assertEquals(View.VISIBLE, main.findViewById(R.id.ly_license).getVisibility());
        openPage(main, R.id.about);
        assertEquals(View.GONE, main.findViewById(R.id.ly_license).getVisibility());

        // closing the drawer with no pick keeps the page as it is
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // Saved so the check below proves closing the drawer committed no fragment transaction.
        int entries = main.getSupportFragmentManager().getBackStackEntryCount();
        openAndCloseDrawer(main);
        assertSame(shown, main.getSupportFragmentManager().findFragmentById(R.id.contentFrame));
        assertEquals(entries, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    // a user with a news banner sees it after log in, and its close control closes it
    @Test
    public void bannerDialogShowsAndCloses() {
        // This account's login is the one expected to bring up the banner dialog.
        next(submitLogin("naran", "naran123"), MainActivity.class);
        Dialog banner = ShadowDialog.getLatestDialog();
        assertTrue(dialogText().contains("Шинэ жилийн хямдрал эхэллээ"));
        // A non-null drawable shows the banner picture was set on the image view.
        assertTrue(((ImageView) banner.findViewById(R.id.bannerImage)).getDrawable() != null);
        banner.findViewById(R.id.bannerClose).performClick();
        assertFalse(banner.isShowing());
    }

    // no licence days left: expired dialog with the user's code, notice line and badge 0; Pay opens the licence page
    @Test
    public void expiredLicenceShowsTheDialogAndItsPayOpensTheLicencePage() {
        // With this account the expired dialog is the latest dialog once the main screen opens.
        MainActivity main = next(submitLogin("demo", "demo"), MainActivity.class);
        Dialog expired = ShadowDialog.getLatestDialog();
        assertTrue(expired.isShowing());
        assertEquals("demo", text(expired.getWindow().getDecorView(), R.id.usercode));
        assertEquals(View.VISIBLE, main.findViewById(R.id.notification).getVisibility());
        assertEquals("Танд одоогоор лиценз үлдээгүй байна", text(main, R.id.notiftime));
        assertEquals("0", text(main, R.id.tv_license));

        // Pay must both close the dialog and switch the content frame to the licence page.
        tap(expired.findViewById(R.id.btnPay));
        assertFalse(expired.isShowing());
        assertEquals(LicenseFragment.class, page(main));
    }

    // Exit asks first (No stays); Back, confirmed, logs out and the login screen clears the password
    @Test
    public void logoutReturnsToTheLoginScreenWithThePasswordCleared() {
        // The login activity is kept so the main screen's result can be handed back to it at the
        // end.
        LoginActivity login = submitLogin("demo", "demo");
        MainActivity main = next(login, MainActivity.class);
        // Clears the dialogs shown at login, such as the expired-licence dialog, so later dialog
        // text comes only from the exit question.
        dismissDialogs();

        openPage(main, R.id.exit);
        assertTrue(dialogText().contains("Та системээс гарах уу?"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnNo));
        assertFalse(main.isFinishing());
        openAndCloseDrawer(main);
        // Closing the drawer without a pick must not show the exit question again.
        assertEquals("", dialogText());

        // Back asks the same question as the Exit item.
        main.onBackPressed();
        assertTrue(dialogText().contains("Та системээс гарах уу?"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        // Polls until the main activity is finishing after Yes.
        waitFor(main::isFinishing);

        // Until the result arrives, the password typed at login is still in the field.
        assertEquals("demo", text(login, R.id.password));
        // Robolectric does not pass results between activities by itself, so the main screen's
        // result code and intent are given to the login screen here.
        shadowOf(login).receiveResult(main.getIntent(), shadowOf(main).getResultCode(), shadowOf(main).getResultIntent());
        assertEquals("", text(login, R.id.password));
    }

    // the saved printer is shown and forgetting it clears the page and the app's setting
    @Test
    public void settingsShowAndForgetTheSavedPrinter() {
        MainActivity main = login("demo", "demo");
        // Saved before the settings page opens, so the page shows this address when it is created.
        App.getInstance().saveDeviceMacAddress("00:11:22:33:44:55");
        openPage(main, R.id.setting);
        assertEquals("00:11:22:33:44:55", text(main, R.id.tv_printer_address));

        tap(main.findViewById(R.id.rv_forget_printer));
        assertEquals(main.getString(R.string.no_saved_printer), text(main, R.id.tv_printer_address));
        // Reloads the stored values, so the empty address must have been written to storage and
        // not only changed in memory.
        App.getInstance().readData();
        assertEquals("", App.getInstance().getDeviceMacAddress());
    }

    // one about section open at a time; tapping the open one closes it
    @Test
    public void aboutOpensOneSectionAtATime() {
        MainActivity main = login("demo", "demo");
        openPage(main, R.id.about);
        // The two section bodies, whose visibility the taps on their headers toggle.
        View ret = main.findViewById(R.id.ll_return), printer = main.findViewById(R.id.ll_printer);

        tap(main.findViewById(R.id.rv_return));
        assertEquals(View.VISIBLE, ret.getVisibility());
        // Opening the printer section must hide the return section.
        tap(main.findViewById(R.id.rv_printer));
        assertEquals(View.GONE, ret.getVisibility());
        assertEquals(View.VISIBLE, printer.getVisibility());
        // A second tap on the open section closes it, which leaves every section closed.
        tap(main.findViewById(R.id.rv_printer));
        assertEquals(View.GONE, printer.getVisibility());
    }
}
