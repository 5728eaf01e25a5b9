package com.fenrovan.onispos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.activity.LoginActivity;

import org.junit.Test;

import java.util.Arrays;

/**
 * Start: the host creates App and opens the launcher activity. Running this test alone is the
 * README's start command: it prints what the login screen shows.
 */
public class LaunchTest extends AppTest {

    @Test
    public void launcherOpensTheLoginScreenAndAsksForBluetooth() {
        LoginActivity login = launch();
        String screen = texts(login.getWindow().getDecorView());
        System.out.println("--- login screen ---\n" + screen);

        assertTrue(screen, screen.contains("Нэвтрэх"));
        String[] asked = shadowOf(login).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.BLUETOOTH_CONNECT));
    }
}
