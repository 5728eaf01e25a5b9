/*
 * Checks FindPrinter against Robolectric's shadow Bluetooth adapter, the shadow application's
 * receiver list and its permission state. Before each test a new FindPrinter gets a launched
 * activity and an ACTION_FOUND filter. Each test then sets up the shadow adapter (on or off,
 * bonded devices, whether bonding succeeds) and asserts what FindPrinter's public calls return,
 * register or start.
 */
package com.fenrovan.onispos.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenrovan.onispos.AppTest;

import org.junit.Before;
import org.junit.Test;

import java.util.LinkedHashSet;
import java.util.List;

/** FindPrinter's public calls: discovery, the paired printers and bonding. */
public class FindPrinterTest extends AppTest {

    /**
     * The stored printer address. The pairing test passes it to both lookups, and the bonding test
     * gives it to the printer it builds.
     */
    private static final String SAVED = "00:11:22:33:44:55";

    private BluetoothAdapter adapter;
    private FindPrinter finder;

    @Before
    public void bluetooth() {
        // Granted up front so every call is allowed. The bonding test later denies it to check the
        // refused path.
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        adapter = BluetoothAdapter.getDefaultAdapter();
        finder = new FindPrinter();
        // what a caller must set before findBT / unregister
        finder.customCompatActivity = launch();
        finder.filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
    }

    // findBT listens and scans when Bluetooth is on, asks to turn it on when off; unregister twice is harmless
    @Test
    public void findBtScansOrAsksToEnableBluetooth() {
        shadowOf(adapter).setEnabled(true);
        finder.findBT();
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
        assertTrue(shadowOf(application).hasReceiverForIntent(found));
        assertTrue(adapter.isDiscovering());
        // With Bluetooth on, no activity is started, so no enable request is made.
        assertNull(shadowOf(finder.customCompatActivity).getNextStartedActivity());
        finder.unregister();
        // The second call checks that unregistering with no receiver left does not throw.
        finder.unregister();
        assertFalse(shadowOf(application).hasReceiverForIntent(found));

        shadowOf(adapter).setEnabled(false);
        finder.findBT();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(finder.customCompatActivity).getNextStartedActivity().getAction());
    }

    // the paired imaging, printer and uncategorised devices, without or with the saved address
    @Test
    public void pairedPrintersAreListedBesideTheSavedOne() {
        BluetoothDevice saved = device(SAVED, 0x0680);
        BluetoothDevice imaging = device("00:11:22:33:44:01", BluetoothClass.Device.Major.IMAGING);
        BluetoothDevice printer = device("00:11:22:33:44:02", 0x0680);
        BluetoothDevice other = device("00:11:22:33:44:03", BluetoothClass.Device.Major.UNCATEGORIZED);
        BluetoothDevice phone = device("00:11:22:33:44:04", BluetoothClass.Device.PHONE_SMART);
        // The phone is put first and the saved device in the middle of the set. Because
        // LinkedHashSet keeps insertion order, the expected list shows which devices are dropped
        // and that the rest keep their order.
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(List.of(phone, saved, imaging, printer, other)));

        // The saved device is left out even though its class code matches the printer's. The phone
        // is left out by its class.
        assertEquals(List.of(imaging, printer, other), finder.getPairedDevice(SAVED));
        assertSame(saved, finder.getPairedMacDevice(SAVED));
        // The phone is bonded and has this exact address, yet the lookup gives null, so a matching
        // address alone is not enough.
        assertNull(finder.getPairedMacDevice(phone.getAddress()));
    }

    // connect starts bonding and answers whether it began; refused or without permission it is false
    @Test
    public void connectBondsWithTheDevice() {
        BluetoothDevice printer = device(SAVED, 0x0680);
        // The shadow's bond creation has not been allowed yet, so connect reports that bonding did
        // not begin.
        assertFalse(finder.connect(printer));

        shadowOf(printer).setCreatedBond(true);
        assertTrue(finder.connect(printer));
        assertEquals(BluetoothDevice.BOND_BONDED, printer.getBondState());

        shadowOf(application).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // This device has the same class as the printer, so the false result comes only from the
        // denied permission.
        assertFalse(finder.connect(device("00:11:22:33:44:02", 0x0680)));
    }
}
