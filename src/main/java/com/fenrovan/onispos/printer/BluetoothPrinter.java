package com.fenrovan.onispos.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.fenrovan.print.api.PrinterManager;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.UUID;

/**
 * ESC/POS printer behind a Bluetooth serial-port (RFCOMM) socket. Built with a PrinterManager and
 * no device, every call goes to the built-in POS printer instead of a socket.
 */
public class BluetoothPrinter {

    /**
     * Connection state shared by all printers: 0 (none), CONNECTING or CONNECTED.
     */
    public static int connectionState = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;

    // setAlign value for centred; PrintBill passes 102 for left
    public static final int ALIGN_CENTER = 100;

    // Standard serial-port profile UUID
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    // Cyrillic code page: WPC1251 is number 46 of ESC t. Mongolian Ө and Ү are not in it.
    private static final Charset CHARSET = Charset.forName("windows-1251");
    private static final int CODE_PAGE = 46;

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    private static final byte LF = 0x0A;

    // ESC @: resets the printer, code page included
    public byte[] InitializePrinter = {ESC, 0x40};

    private BluetoothDevice device;
    private PrintBill printBill;
    private PrinterManager printerManager;
    private BluetoothSocket socket;
    private OutputStream outputStream;
    private boolean codePageSet = false;

    public interface PrinterConnectListener {
        void onConnected();

        void onFailed();
    }

    public BluetoothPrinter(BluetoothDevice device, PrintBill printBill, PrinterManager printerManager) {
        this.device = device;
        this.printBill = printBill;
        this.printerManager = printerManager;
    }

    /**
     * Opens the socket on a background thread and reports the result on the main thread.
     */
    public void connectPrinter(final PrinterConnectListener listener) {
        connectionState = CONNECTING;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    outputStream = socket.getOutputStream();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            connectionState = CONNECTED;
                            listener.onConnected();
                        }
                    });
                } catch (IOException | SecurityException e) {
                    finish();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            connectionState = 0;
                            listener.onFailed();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Closes the stream and the socket.
     */
    public void finish() {
        try {
            if (outputStream != null)
                outputStream.close();
            if (socket != null)
                socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        outputStream = null;
        socket = null;
        connectionState = 0;
    }

    /**
     * Sends raw ESC/POS bytes. After ESC @ the code page is selected again by the next text.
     */
    public void printText(byte[] data) {
        if (Arrays.equals(data, InitializePrinter))
            codePageSet = false;
        write(data);
    }

    // ESC 3 n: line spacing of n dots
    public void setLineSpacing(int dots) {
        write(new byte[]{ESC, 0x33, (byte) dots});
    }

    // ESC a n: 1 centred for ALIGN_CENTER, otherwise 0 left
    public void setAlign(int align) {
        write(new byte[]{ESC, 0x61, (byte) (align == ALIGN_CENTER ? 1 : 0)});
    }

    // ESC E n: bold on / off
    public void setBold(boolean bold) {
        write(new byte[]{ESC, 0x45, (byte) (bold ? 1 : 0)});
    }

    // ESC M n: small font B / normal font A
    public void setSmall(boolean small) {
        write(new byte[]{ESC, 0x4D, (byte) (small ? 1 : 0)});
    }

    /**
     * Prints Cyrillic text in windows-1251, which has no Ө / Ү: they print as О / У.
     */
    public void printUnicode(String text) {
        if (text == null)
            return;
        if (toManager()) {
            printerManager.printText(text);
            return;
        }
        if (!codePageSet) {
            write(new byte[]{ESC, 0x74, (byte) CODE_PAGE});
            codePageSet = true;
        }
        // Ө -> О, ө -> о, Ү -> У, ү -> у
        String mapped = text.replace('\u04e8', '\u041e').replace('\u04e9', '\u043e')
                .replace('\u04ae', '\u0423').replace('\u04af', '\u0443');
        write(mapped.getBytes(CHARSET));
    }

    public void addNewLine() {
        if (toManager())
            printerManager.printText("\n");
        else
            write(new byte[]{LF});
    }

    // Separator line of 32 '-'
    public void printLine2() {
        char[] line = new char[32];
        Arrays.fill(line, '-');
        if (toManager()) {
            printerManager.printText(new String(line) + "\n");
        } else {
            write((new String(line) + "\n").getBytes(CHARSET));
        }
    }

    /**
     * GS v 0 raster image: pixels darker than half grey (and not transparent) print black, each
     * row padded to whole bytes.
     */
    public void printImage(Bitmap bitmap) {
        if (toManager()) {
            printerManager.printBitmap(bitmap);
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int widthBytes = (width + 7) / 8;
        byte[] data = new byte[8 + widthBytes * height];
        data[0] = GS;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0;
        data[4] = (byte) (widthBytes & 0xFF);
        data[5] = (byte) ((widthBytes >> 8) & 0xFF);
        data[6] = (byte) (height & 0xFF);
        data[7] = (byte) ((height >> 8) & 0xFF);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = pixels[y * width + x];
                int luminance = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                if (Color.alpha(p) >= 128 && luminance < 128) {
                    data[8 + y * widthBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        write(data);
    }

    // ESC d 3: prints and feeds 3 lines
    public void feedPaper() {
        write(new byte[]{ESC, 0x64, 3});
    }

    // True when built with a PrinterManager and no device
    private boolean toManager() {
        return printerManager != null && device == null;
    }

    /**
     * Writes to the socket, or hands the bytes to the PrinterManager. A failed write reports the
     * lost connection once; later writes are dropped.
     */
    private void write(byte[] data) {
        if (toManager()) {
            printerManager.sendRawData(data);
            return;
        }
        if (outputStream == null)
            return;
        try {
            outputStream.write(data);
            outputStream.flush();
        } catch (IOException e) {
            finish();
            printBill.connectionLost();
        }
    }
}
