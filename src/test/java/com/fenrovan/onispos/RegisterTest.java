package com.fenrovan.onispos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.activity.LoginActivity;
import com.fenrovan.onispos.activity.MainActivity;
import com.fenrovan.onispos.activity.RegisterActivity;
import com.fenrovan.onispos.activity.RegisterFinishActivity;

import org.junit.Test;

/** Register: register screen -> finish screen -> login with the new code. */
public class RegisterTest extends AppTest {

    private RegisterActivity openRegister() {
        LoginActivity login = launch();
        tap(login.findViewById(R.id.btnRegister));
        return next(login, RegisterActivity.class);
    }

    /** Types one character at a time, as a keyboard does. */
    private static String type(EditText field, String chars) {
        for (char c : chars.toCharArray()) {
            field.append(String.valueOf(c));
        }
        return field.getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // a new store user registers with a registry number and logs in with the code shown
    @Test
    public void newUserRegistersAndLogsInWithTheLoginCode() {
        RegisterActivity register = openRegister();
        type(register.findViewById(R.id.txtRegNum), "6012345");
        type(register.findViewById(R.id.txtPhoneNumber), "99887766");
        type(register.findViewById(R.id.password), "gobi1234");
        tap(register.findViewById(R.id.rvRegister));

        RegisterFinishActivity finish = next(register, RegisterFinishActivity.class);
        assertEquals("6012345", text(finish, R.id.tv_regno));
        assertEquals("99887766", text(finish, R.id.tv_phone));
        assertEquals("Говь Маркет ХХК", text(finish, R.id.tv_store_name));
        assertEquals(application.getString(R.string.vat_payer), text(finish, R.id.tv_vat_payer));
        tap(finish.findViewById(R.id.rvRegisterFinish));

        LoginActivity login = next(finish, LoginActivity.class);
        assertEquals("6012345-1", text(login, R.id.username));
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        type(login.findViewById(R.id.password), "gobi1234");
        tap(login.findViewById(R.id.btnLogin));
        MainActivity main = next(login, MainActivity.class);
        assertEquals("Говь Маркет ХХК", ((TextView) main.findViewById(R.id.nav_view).findViewById(R.id.userNumber)).getText().toString());
    }

    // the register number as typed: 2 Cyrillic letters + up to 8 digits, or up to 7 digits
    @Test
    public void registerNumberRulesAsTyped() {
        EditText regNum = openRegister().findViewById(R.id.txtRegNum);
        // personal: lower case comes out upper case; a digit second, a letter among the digits,
        // an 11th character are refused
        assertEquals("А", type(regNum, "а1"));
        assertEquals("Регистрийн дугаар буруу байна.", String.valueOf(regNum.getError()));
        assertEquals("АБ90010112", type(regNum, "б9А0010112" + "3"));

        // company: digits only, at most 7
        regNum.setText("");
        assertEquals("6012345", type(regNum, "60А123458"));

        // a Latin first letter is rejected with its error
        regNum.setText("");
        assertEquals("", type(regNum, "A"));
        assertEquals("Регистрийн дугаараа латин үсгээр бичнэ үү.", String.valueOf(regNum.getError()));
    }

    // an empty phone or a short password is refused before any request
    @Test
    public void emptyPhoneOrShortPasswordIsRefused() {
        RegisterActivity register = openRegister();
        EditText phone = register.findViewById(R.id.txtPhoneNumber);
        EditText password = register.findViewById(R.id.password);
        type(register.findViewById(R.id.txtRegNum), "6012345");
        type(password, "gobi1234");
        tap(register.findViewById(R.id.rvRegister));
        assertEquals("Гар утасны дугаараа оруулна уу.", String.valueOf(phone.getError()));

        type(phone, "99887766");
        password.setText("123");
        tap(register.findViewById(R.id.rvRegister));
        assertEquals("Нууц үг хамгийн багадаа 4 оронтой байна.", String.valueOf(password.getError()));

        // had either been sent, the registry number would have led to the finish screen by now
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNull(started(register));
    }
}
