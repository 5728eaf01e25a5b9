/*
 * Callbacks through which printing code reports device discovery, pairing and each connection
 * stage back to the caller that owns the alert.
 */
package com.fenrovan.onispos.printer;

import android.bluetooth.BluetoothDevice;

public interface PrinterAlert {

    public void FindDevice();

    public void bluetoothPairing(BluetoothDevice bluetoothDevice);

    public void startConnect();
    public void finishConnect();
    public void ConnectionSuccess();
    public void ConnectionFailed();
    public void ConnectionLost();
    public void ConnectionCheck();

}
