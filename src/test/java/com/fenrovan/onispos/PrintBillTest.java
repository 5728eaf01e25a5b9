package com.fenrovan.onispos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Looper;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.activity.MainActivity;
import com.fenrovan.onispos.app.App;
import com.fenrovan.onispos.fragment.SaleFinishFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Print bill: a sale printed from the sale screen reaches the paired printer's socket, and the
 * printer is saved and tried first next time.
 */
public class PrintBillTest extends AppTest {

    private static final String PRINTER = "00:11:22:33:44:55";
    private static final String OTHER_PRINTER = "00:11:22:33:44:66";
    private static final String PHONE = "00:11:22:33:44:77";

    private BluetoothAdapter adapter;
    /** Everything written to the printer's socket. */
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();

    @Before
    public void bluetooth() throws IOException {
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Robolectric hands every device the same RFCOMM socket: its output is captured here
        BluetoothSocket socket = adapter.getRemoteDevice(PRINTER).createRfcommSocketToServiceRecord(UUID.randomUUID());
        shadowOf(socket).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) {
                sent.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                sent.write(b, off, len);
            }
        });
    }

    private void pair(BluetoothDevice... devices) {
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        for (BluetoothDevice d : devices) {
            bonded.add(d);
        }
        shadowOf(adapter).setBondedDevices(bonded);
    }

    /** Logs in, opens the sale finish screen for the total and prints a person's bill from its dialog. */
    private void sellAndPrint(int total) {
        MainActivity main = login("demo", "demo");
        // the backend never licenses a store; printing is behind the licence
        App.getInstance().getUserData().setLicensed(true);
        SaleFinishFragment sale = new SaleFinishFragment();
        Bundle args = new Bundle();
        args.putInt("total_price", total);
        sale.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, sale).commitNow();
        tap(main.findViewById(R.id.salePerson));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.personPrint));
        // the printer connects off the main thread, the bill is asked for 500 ms later and
        // printed when the sale's reply arrives
        for (int i = 0; i < 300 && !bill().contains("\u001bd\u0003"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What reached the printer, read in its code page. */
    private String bill() {
        return new String(sent.toByteArray(), Charset.forName("windows-1251"));
    }

    @Test
    public void printsTheSaleToThePairedPrinterAndSavesIt() {
        pair(device(PHONE, BluetoothClass.Device.PHONE_SMART), device(PRINTER, 0x0680));

        sellAndPrint(12500);

        String bill = bill();
        // the text part, commands shown as dots
        String text = bill.substring(0, bill.indexOf("\u001dv0"));
        System.out.println("--- bill ---\n" + text.replaceAll("[\\x00-\\x09\\x0b-\\x1f]", "."));
        // ESC @, then the code page before the store name (Ү prints as У)
        assertTrue(bill.startsWith("\u001b@"));
        assertTrue(bill, bill.contains("\u001bt\u002eДемо Дэлгуур"));
        assertTrue(bill, bill.contains("Баримт : 1"));
        assertTrue(bill, Pattern.compile("Барааны унэ : +12,500").matcher(bill).find());
        // GS v 0 image of the QR code, 32 bytes wide, then the paper is fed
        assertTrue(bill.contains("\u001dv0\u0000\u0020\u0000"));
        assertTrue(bill.endsWith("\u001bd\u0003"));

        assertEquals(PRINTER, App.getInstance().getDeviceMacAddress());
        App.getInstance().setDeviceMacAddress("");
        App.getInstance().readData();
        assertEquals(PRINTER, App.getInstance().getDeviceMacAddress());
    }

    @Test
    public void theSavedPrinterIsTriedFirst() {
        pair(device(OTHER_PRINTER, BluetoothClass.Device.Major.UNCATEGORIZED), device(PRINTER, 0x0680));
        App.getInstance().saveDeviceMacAddress(PRINTER);

        sellAndPrint(3000);

        // the other printer comes first among the paired ones, and would have been saved on connecting
        assertEquals(PRINTER, App.getInstance().getDeviceMacAddress());
        assertTrue(bill(), bill().contains("3,000"));
    }
}
