/*
 * Robolectric tests that drive the login screen through AppTest's helpers against the local
 * backend, as a user would, by typing into fields and tapping. Server replies arrive on other
 * threads, so each check that depends on one polls with waitFor until the expected dialog or
 * activity shows up. The seeded backend user and its texts, such as the store name and phone
 * number, are what the assertions compare against. Static state such as the token and the request
 * log is reset in AppTest before each test.
 */
package com.fenrovan.onispos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.activity.LoginActivity;
import com.fenrovan.onispos.activity.MainActivity;
import com.fenrovan.onispos.app.App;
import com.fenrovan.onispos.utils.ServerUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Log in and the login-session errors. */
public class LoginTest extends AppTest {

    /**
     * Unlike submitLogin, this neither grants permissions nor taps login, so a test can set
     * permissions and toggles first.
     */
    private LoginActivity fill(String username, String password) {
        LoginActivity login = launch();
        ((TextView) login.findViewById(R.id.username)).setText(username);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        return login;
    }

    /**
     * The look-up is scoped to nav_view so the ids resolve to the drawer header's views.
     */
    private static String drawerText(MainActivity main, int id) {
        return ((TextView) main.findViewById(R.id.nav_view).findViewById(id)).getText().toString();
    }

    /**
     * Returns the whole dialog text once it contains the given text; a null result makes waitFor
     * poll again until it times out.
     */
    private String waitForDialog(String text) {
        return waitFor(() -> dialogText().contains(text) ? dialogText() : null);
    }

    // a seeded user's log in reaches the main screen with its store and user in the drawer
    @Test
    public void logInShowsTheStoreAndUserInTheDrawer() {
        // login() dismisses the licence dialog first, so the main screen is ready to read.
        MainActivity main = login("demo", "demo");
        assertEquals("Демо Дэлгүүр", drawerText(main, R.id.userNumber));
        assertEquals("demo", drawerText(main, R.id.username));
    }

    // wrong password, empty field, no phone-state permission
    @Test
    public void refusedLogInsSayWhy() {
        // Granted first so the first two attempts get past the permission check to the credential
        // checks.
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = fill("demo", "wrong");
        tap(login.findViewById(R.id.btnLogin));
        waitForDialog("Нэвтрэх нэр эсвэл нууц үг буруу байна");
        dismissDialogs();

        ((TextView) login.findViewById(R.id.password)).setText("");
        tap(login.findViewById(R.id.btnLogin));
        // Read straight after the tap without waiting, so the empty-field dialog must appear
        // before any server reply could.
        assertTrue(dialogText().contains(application.getString(R.string.empty)));
        dismissDialogs();

        // Denied only now, after credentials are valid, so the permission warning is the only
        // reason left to refuse.
        shadowOf(application).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ((TextView) login.findViewById(R.id.password)).setText("demo");
        tap(login.findViewById(R.id.btnLogin));
        assertTrue(dialogText().contains(application.getString(R.string.PHONE_STATE_PERMISSION_WARNING)));
        assertTrue(App.requestUrls.isEmpty());
        // Yes on the warning asks for this single permission, and no activity follows.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        String[] asked = shadowOf(login).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE), Arrays.asList(asked));
        assertNull(started(login));
    }

    // the version button logs in as demo
    @Test
    public void versionButtonLogsInAsDemo() {
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = launch();
        // No credentials are typed; the tap alone must reach the main screen as demo.
        tap(login.findViewById(R.id.txtVersionB));
        assertEquals("demo", drawerText(next(login, MainActivity.class), R.id.username));
    }

    // with remember me the username comes back on the next start; without it, it is forgotten
    @Test
    public void rememberMeKeepsTheUsernameForTheNextStart() {
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = fill("demo", "demo");
        tap(login.findViewById(R.id.remember_me));
        tap(login.findViewById(R.id.btnLogin));
        next(login, MainActivity.class);

        // Tests share one process, so App's saved settings are reloaded by hand to act like a new
        // start.
        App.getInstance().readData(); // what App.onCreate reads on the next start
        LoginActivity again = launch();
        assertEquals("demo", ((TextView) again.findViewById(R.id.username)).getText().toString());
        ToggleButton remember = again.findViewById(R.id.remember_me);
        assertTrue(remember.isChecked());

        // Unticking before the second login must clear the saved username on the next reload.
        tap(remember);
        ((TextView) again.findViewById(R.id.password)).setText("demo");
        tap(again.findViewById(R.id.btnLogin));
        next(again, MainActivity.class);
        App.getInstance().readData();
        assertEquals("", ((TextView) launch().findViewById(R.id.username)).getText().toString());
    }

    // forgot password -> username -> the store's users -> tick -> reset -> where it went
    @Test
    public void forgotPasswordResetsTheTickedUser() {
        LoginActivity login = launch();
        tap(login.findViewById(R.id.rvForget));
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.forgotUsername)).setText("naran");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.forgotOk));
        // The user list comes from the backend, so this waits for a showing dialog that has the
        // userList view.
        Dialog users = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d.isShowing() && d.findViewById(R.id.userList) != null ? d : null;
        });
        ListView list = users.findViewById(R.id.userList);
        // texts puts each view's text on its own line, so a row reads as its username, then its
        // phone number.
        assertTrue(texts(list).contains("naran\n88001122"));

        // nobody ticked: refused
        tap(users.findViewById(R.id.userListOk));
        assertTrue(dialogText().contains("Хэрэглэгчээ сонгоно уу."));
        ShadowDialog.getLatestDialog().dismiss();

        // Triggers Dialog's item listener for row 0, ticking that user alone.
        list.performItemClick(null, 0, 0);
        tap(users.findViewById(R.id.userListOk));
        waitForDialog("Шинэ нууц үгийг 88001122 дугаарт мессежээр илгээлээ");
        // The list dialog must have closed once the reset went through.
        assertFalse(users.isShowing());
    }

    // a 401 reply (unknown token) shows the unauthorized dialog, whose OK opens the login screen
    @Test
    public void unknownTokenShowsUnauthorizedAndOpensLogIn() {
        MainActivity main = login("demo", "demo");
        // The backend does not know this token and replies 401.
        ServerUtil.token = "stale";
        openPage(main, R.id.report);
        waitForDialog(application.getString(R.string.UNAUTHORIZED_ERROR_MSG));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.alertButton));
        next(main, LoginActivity.class);
    }

    // a refused connection shows the connection dialog
    @Test
    public void refusedConnectionShowsTheConnectionDialog() {
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = fill("demo", "demo");
        // Stopping the backend makes the connection fail before any reply.
        backend.stop();
        tap(login.findViewById(R.id.btnLogin));
        waitForDialog(application.getString(R.string.CONNECTION_ERROR));
        // A failed connection must leave the user on the login screen.
        assertNull(started(login));
    }
}
