/*
 * Finds Bluetooth devices that may be receipt printers. findBT registers a receiver on the host
 * activity, asks for Bluetooth to be enabled if it is off, and restarts discovery; the receiver
 * only logs what it hears. The paired-device queries filter bonded devices to the imaging,
 * imaging-printer and uncategorized classes. They then compare each address with a given one,
 * either to list the other candidates or to pick the matching device. All methods share one
 * adapter field, looked up lazily. unregister releases the receiver that findBT registered.
 */
package com.fenrovan.onispos.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.fenrovan.onispos.activity.CustomCompatActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

public class FindPrinter {

    // Imaging major class with the printer bit; the platform names no constant for it.
    static final int IMAGING_PRINTER = 1664;

    /**
     * Cached default adapter: null until a method looks it up, and still null on hardware without
     * Bluetooth.
     */
    BluetoothAdapter mBluetoothAdapter;
    CustomCompatActivity customCompatActivity;
    IntentFilter filter;

    /**
     * Logs each discovered device's name, address and class. Nothing is collected or returned, so
     * discovery results are visible only in the log.
     */
    private BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice deviceFound = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                Log.v("BroadcastReceiver", "All devices: " + deviceFound.getName() +
                        "\nMAC: " + deviceFound.getAddress() + "\ntype: " + deviceFound.getBluetoothClass().getDeviceClass());

                if (deviceFound.getBluetoothClass().getDeviceClass() != 1664) {
                    Log.v("BroadcastReceiver", "Device found: " + deviceFound.getName() +
                            "\nMAC: " + deviceFound.getAddress() + "\ntype: " + deviceFound.getBluetoothClass().getDeviceClass());
                }

            } else {
                // Any other action the filter lets through is only logged.
                Log.v("Device", "not found");
            }
        }
    };

    public void unregister()
    {
        // Unregistering a receiver that is not registered throws. The catch treats that as already
        // unregistered and keeps the receiver, so a later findBT registers it again.
        try {
            if (deviceReceiver != null)
                customCompatActivity.unregisterReceiver(deviceReceiver);
        }catch (Exception ex) {
            Log.i("","broadcastReceiver is already unregistered");
        }
    }

    public void findBT() {
        // Registered before the adapter checks, so the receiver stays registered even when the
        // method returns early for lack of an adapter.
        customCompatActivity.registerReceiver(deviceReceiver, filter);
        try {
            if (mBluetoothAdapter == null) {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }

            if (mBluetoothAdapter == null) {
                Log.v("mBluetoothAdapter", "No bluetooth adapter available");
                return;
            }

            if (!mBluetoothAdapter.isEnabled()) {
                // The enable request is asynchronous: its result reaches the activity under
                // request code 0, and discovery below starts without waiting for it.
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                customCompatActivity.startActivityForResult(enableBluetooth, 0);

            } else {
                Log.v("mBluetoothAdapter", "enabled: " + mBluetoothAdapter.isEnabled());
            }

            // Cancelling a running scan first makes every call restart discovery instead of
            // leaving an earlier scan running.
            if (mBluetoothAdapter.isDiscovering())
            {
                mBluetoothAdapter.cancelDiscovery();
            }
            mBluetoothAdapter.startDiscovery();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * PrintBill passes the saved printer address here, so the result holds only the other
     * candidates and never the device it tries first.
     */
    public ArrayList<BluetoothDevice> getPairedDevice(String android_id) {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        ArrayList<BluetoothDevice> devices = new ArrayList<>();

        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        // An empty bonded set yields an empty list, not null.
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                if ((device.getBluetoothClass().getDeviceClass() == BluetoothClass.Device.Major.IMAGING
                        || device.getBluetoothClass().getDeviceClass() == IMAGING_PRINTER
                        || device.getBluetoothClass().getDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED)
                        && !device.getAddress().equals(android_id)) {
                    devices.add(device);
                }
            }


        }
        return devices;
    }

    /**
     * Uses the same class filter as getPairedDevice but keeps only the address match, returning
     * the first such device, or null when none is bonded.
     */
    public BluetoothDevice getPairedMacDevice(String android_id) {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        ArrayList<BluetoothDevice> devices = new ArrayList<>();

        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                if ((device.getBluetoothClass().getDeviceClass() == BluetoothClass.Device.Major.IMAGING
                        || device.getBluetoothClass().getDeviceClass() == IMAGING_PRINTER
                        || device.getBluetoothClass().getDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED)
                        && device.getAddress().equals(android_id)) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * Logs the bonded count and each device's name and class, for inspection.
     */
    public BluetoothDevice getPairedDevices() {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        Log.v("Bluetooth Device", "Name: " + pairedDevices.size());
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                Log.v("Bluetooth Device", "Name: " + device.getName() + " Device Class: " + device.getBluetoothClass().getDeviceClass());
            }
        }
        return null;
    }

    /**
     * Calls BluetoothDevice.createBond through reflection. The result is true when bonding
     * started, and false when the platform declines or the call throws.
     */
    public Boolean connect(BluetoothDevice pairedDevice) {
        Boolean returnValue = false;
        try {
            Method method = Class.forName("android.bluetooth.BluetoothDevice").getMethod("createBond");
            returnValue = (Boolean) method.invoke(pairedDevice);
        } catch (Exception e) {
            Log.i("method.invoke", "Inside catch of serviceFromDevice Method");
            e.printStackTrace();
        }
        return returnValue;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }
}
