// Plain stand-in for the built-in printer SDK of POS terminals (com.fenrovan.print.api), a device that can't be had here.
package com.fenrovan.print.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

/**
 * Built-in POS printer. This stand-in writes what would be printed to the log.
 */
public class PrinterManager {

    private static final String TAG = "PrinterManager";

    /**
     * Action of the printer service that a POS terminal with a built-in printer installs.
     */
    public static final String PRINTER_SERVICE = "com.fenrovan.print.api.PRINTER_SERVICE";

    private PrinterHelp.PrinterManagerListener listener;

    private PrinterManager(PrinterHelp.PrinterManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Answers a manager only when the device has the printer service, otherwise null (an
     * ordinary phone).
     */
    public static PrinterManager getPrinterManager(Context context, PrinterHelp.PrinterManagerListener listener) {
        Intent intent = new Intent(PRINTER_SERVICE);
        if (context.getPackageManager().resolveService(intent, 0) == null)
            return null;
        return new PrinterManager(listener);
    }

    /**
     * Connects to the printer service; here it is ready at once.
     */
    public void onPrinterStart() {
        listener.onServiceConnected();
    }

    public void printerInit() {
        Log.i(TAG, "printerInit");
    }

    public void printText(String text) {
        Log.i(TAG, "printText: " + text);
    }

    public void printBitmap(Bitmap bitmap) {
        Log.i(TAG, "printBitmap: " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /**
     * ESC/POS command bytes, logged as hex.
     */
    public void sendRawData(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data)
            hex.append(String.format("%02X ", b));
        Log.i(TAG, "sendRawData: " + hex.toString().trim());
    }
}
