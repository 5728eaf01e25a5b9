/*
 * Prints a sale receipt through either a POS printer manager or a Bluetooth printer. print picks
 * the path. With a manager set, it wraps the manager in a BluetoothPrinter without a device.
 * Otherwise it loads the saved printer and the other paired candidates, and connect tries them one
 * at a time while reporting progress through PrinterAlert. After the POS setup, or after a
 * successful connection, the sale fragment is asked to send bill data 500 ms later. printBIll
 * writes a BillData to whichever bluetoothPrinter is current, and connection state lives in a
 * static BluetoothPrinter field shared by every instance.
 */
package com.fenrovan.onispos.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.os.Handler;

import com.fenrovan.onispos.app.App;
import com.fenrovan.onispos.entity.BillData;
import com.fenrovan.onispos.fragment.SaleFinishFragment;
import com.fenrovan.print.api.PrinterManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PrintBill {

    private PrinterManager posPrinterManager;
    /**
     * Printer that receives the receipt; it is replaced on every connection attempt and in the POS
     * path.
     */
    private BluetoothPrinter bluetoothPrinter;
    private BluetoothDevice device;
    private ArrayList<BluetoothDevice> pairedBTPrinters;
    PrinterAlert printerAlert;

    boolean isReprint;


    private int CONNECTION_FAIL = 0;

    private SaleFinishFragment saleFrag;

    /**
     * Position in pairedBTPrinters of the next candidate to try. It advances on each list failure
     * and resets to 0 on success or on a new print.
     */
    int checkingIndex = 0;

    private App app = App.getInstance();
    private FindPrinter findPrinter = new FindPrinter();
    /**
     * Paired device matching the saved printer address. It is tried before the list and cleared
     * after its first failure, so it gets one attempt per print.
     */
    private BluetoothDevice macDevice;


    public PrintBill(PrinterAlert printerAlert) {
        this.printerAlert = printerAlert;
    }

    public PrintBill(PrinterAlert printerAlert, boolean isReprint) {
        this.printerAlert = printerAlert;
        this.isReprint = isReprint;
    }

    public void setPrinterManager(PrinterManager p)
    {
        this.posPrinterManager = p;
    }

    /**
     * Re-entered after each failure. Take a saved printer plus two other candidates: the attempts
     * run saved device, list item 0, list item 1, then connectionFailed once checkingIndex reaches
     * 2.
     */
    private void connect() {
        printerAlert.startConnect();
        if (isBluetoothEnabled()) {
            if (macDevice != null) {
                ConnectPrinter(macDevice);
            } else
                connectPairedDevices();

        } else {
            // If Bluetooth goes off at any step, the run ends with ConnectionCheck rather than a
            // failure report.
            printerAlert.ConnectionCheck();
        }
    }

    private void connectPairedDevices() {
        // A missing list, an empty list and an exhausted index all end in connectionFailed.
        if (pairedBTPrinters != null && pairedBTPrinters.size() > 0) {
            if (checkingIndex < pairedBTPrinters.size()) {
                ConnectPrinter(pairedBTPrinters.get(checkingIndex));
            } else {
                connectionFailed();
            }
        } else {
            connectionFailed();
        }
    }

    private void ConnectPrinter(final BluetoothDevice dev) {
        try {
            // The previous printer is finished before a new one is built, so only one connection
            // is held.
            if (bluetoothPrinter != null) {
                bluetoothPrinter.finish();
                bluetoothPrinter = null;
            }

            // The state is static, so this reset affects every BluetoothPrinter instance.
            BluetoothPrinter.connectionState = 0;

            bluetoothPrinter = new BluetoothPrinter(dev, this, posPrinterManager);
            // If building the printer left the shared state at CONNECTED while not CONNECTING, the
            // state is cleared and setup repeats. Otherwise an asynchronous connect starts, and
            // its listener drives the next step.
            if (getConnectionState() != BluetoothPrinter.CONNECTING &&

                    (BluetoothPrinter.connectionState == BluetoothPrinter.CONNECTED)) {

                BluetoothPrinter.connectionState = 0;
                ConnectPrinter(dev);
            } else
                bluetoothPrinter.connectPrinter(new BluetoothPrinter.PrinterConnectListener() {
                    @Override
                    public void onConnected() {
                        // Saving the address makes this device the first one tried on the next
                        // print.
                        app.saveDeviceMacAddress(dev.getAddress());
                        checkingIndex = 0;
                        printerAlert.finishConnect();
                        CONNECTION_FAIL = 0;

                        // new Handler() binds to the looper of the thread running this callback,
                        // so that thread needs one. sendBillData runs on that thread 500 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                saleFrag.sendBillData();
                            }
                        }, 500);

                        printerAlert.ConnectionSuccess();
                    }

                    @Override
                    public void onFailed() {
                        // The saved device sits outside the list, so its failure leaves the index
                        // alone and only clears macDevice; the next connect then starts at list
                        // index 0.
                        if (macDevice == null)
                            checkingIndex++;

                        if (macDevice != null)
                            macDevice = null;

                        connect();
                    }
                });

        } catch (Exception e) {
            // An exception during setup reports failure directly, and no further candidate is
            // tried.
            connectionFailed();
        }
    }

    public void print(SaleFinishFragment s) {
        // Passing null keeps the fragment from an earlier call.
        if (s != null)
            saleFrag = s;

        if (isPos()) {
            BluetoothPrinter.connectionState = 0;
            // A null device means this printer object writes through the POS manager instead of a
            // Bluetooth connection.
            bluetoothPrinter = new BluetoothPrinter(null, this, posPrinterManager);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    saleFrag.sendBillData();
                }
            }, 500);
        } else if (isBluetoothEnabled()) {
            checkingIndex = 0;

            // Order matters: macDevice must be set before connect, which tries it first.
            getPairedMacDevice();
            getPairedDevice();
            connect();

        } else {
            printerAlert.ConnectionCheck();
        }
    }

    /**
     * A null bill prints nothing. Any exception while writing, including having no printer set up,
     * is reported as a connection failure.
     */
    public void printBIll(BillData bill) {

        if (bill != null) {
            try {
                bluetoothPrinter.printText(bluetoothPrinter.InitializePrinter);
                bluetoothPrinter.setLineSpacing(20);
                bluetoothPrinter.setAlign(BluetoothPrinter.ALIGN_CENTER);
                bluetoothPrinter.setBold(true);

                bluetoothPrinter.printUnicode(bill.getStorename());
                bluetoothPrinter.addNewLine();
                bluetoothPrinter.setBold(false);
                bluetoothPrinter.setAlign(102);
                bluetoothPrinter.addNewLine();
                bluetoothPrinter.printUnicode("TTД    : " + bill.getRegnum());
                bluetoothPrinter.addNewLine();
                bluetoothPrinter.printUnicode("Баримт : " + bill.getSlsnum());
                String date = "";
                // Every T becomes a space and everything from the first dot onward is dropped, so
                // an ISO-style timestamp with fractional seconds prints as date and time to the
                // second.
                if (bill.getBilldate() != "" && bill.getBilldate() != null) {
                    date = bill.getBilldate().replaceAll("T", " ");
                    if (date.contains(".")) {
                        date = date.substring(0, date.indexOf("."));
                    }
                }
                bluetoothPrinter.addNewLine();
                bluetoothPrinter.printUnicode("Огноо  : " + date);
                bluetoothPrinter.addNewLine();
                bluetoothPrinter.printUnicode("ДДТД : ");
                bluetoothPrinter.setSmall(true);
                bluetoothPrinter.printUnicode(bill.getBillid());
                bluetoothPrinter.setSmall(false);
                bluetoothPrinter.addNewLine();

                // Bill type 3 adds the taxpayer number and name block; every other type prints the
                // lottery number further down instead.
                if (bill.getBilltype() == 3) {
                    bluetoothPrinter.setBold(true);
                    bluetoothPrinter.printUnicode("Худалдан авагч:");
                    bluetoothPrinter.setBold(false);
                    bluetoothPrinter.addNewLine();
                    bluetoothPrinter.addNewLine();
                    bluetoothPrinter.printUnicode("ТТД    : " + bill.getTaxpayernum());
                    bluetoothPrinter.addNewLine();
                    bluetoothPrinter.printUnicode("Нэр    : " + bill.getTaxpayername());
                }

                bluetoothPrinter.addNewLine();

                bluetoothPrinter.printLine2();
                double amountDouble = (bill.getAmount());
                // The US number format groups thousands with commas, so 12345.5 prints as
                // 12,345.5, an 8-character value that spaceString pads with 11 spaces.
                String amountString = java.text.NumberFormat.getNumberInstance(Locale.US).format(amountDouble);
                bluetoothPrinter.printUnicode("Барааны үнэ :" + spaceString(18, amountString.length()) + amountString);
                bluetoothPrinter.addNewLine();

                double vatDouble = (bill.getVat());
                // VAT is rounded to cents before formatting: 1234.5678 becomes 123457, then
                // 1234.57, printed as 1,234.57. The format alone would keep up to three decimals.
                long r = Math.round(vatDouble * 100);
                double s = (double) r / 100;
                String vatString = java.text.NumberFormat.getNumberInstance(Locale.US).format(s);
                bluetoothPrinter.printUnicode("НӨАТ        :" + spaceString(18, vatString.length()) + vatString);
                bluetoothPrinter.addNewLine();
                bluetoothPrinter.printLine2();
                bluetoothPrinter.addNewLine();
                bluetoothPrinter.setAlign(BluetoothPrinter.ALIGN_CENTER);
                bluetoothPrinter.addNewLine();
                if (bill.getBilltype() != 3) {
                    bluetoothPrinter.setBold(true);
                    bluetoothPrinter.printUnicode("Сугалааны дугаар: " + bill.getLottery());
                    bluetoothPrinter.setBold(false);
                    bluetoothPrinter.addNewLine();
                }
                bluetoothPrinter.printText(bluetoothPrinter.InitializePrinter);
                bluetoothPrinter.setAlign(BluetoothPrinter.ALIGN_CENTER);
                Bitmap bitmap = null;
                {
                    BarcodeEncoder encoder = new BarcodeEncoder();
                    try {
                        // An encoding failure is caught here, so the receipt still finishes
                        // without the 255-pixel QR code.
                        bitmap = encoder.encodeBitmap(bill.getQrdata(), BarcodeFormat.QR_CODE, 255, 255);
                        bluetoothPrinter.printImage(bitmap);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                }
                // In the POS path only, three extra line feeds go straight through the manager.
                if (isPos())
                    posPrinterManager.printText("\n\n\n");

                bluetoothPrinter.addNewLine();

                bluetoothPrinter.feedPaper();

            } catch (Exception e) {
                connectionFailed();
            }
        }
    }

    /**
     * Prints a fixed sample QR code and feeds paper. It does nothing unless an earlier print set
     * up a printer.
     */
    public void printTest() {
        Bitmap bitmap = qrCodeGenerate("15464984654231fsf123sd6fdsdfdsffvvqqweqeqweqweqw");
        qrCodeGenerate("25464984654231fsf123sd6fdsdfdsffvvqqweqeqweqweqw");
        printBitmap(bitmap);
        if (bluetoothPrinter != null)
            bluetoothPrinter.feedPaper();
    }

    private void printBitmap(Bitmap bitmap) {
        if (bluetoothPrinter == null) return;
        bluetoothPrinter.printText(bluetoothPrinter.InitializePrinter);
        bluetoothPrinter.printImage(bitmap);
    }

    /**
     * Returns null when encoding fails.
     */
    private Bitmap qrCodeGenerate(String content) {
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        Bitmap bitmap = null;
        try {
            bitmap = barcodeEncoder.encodeBitmap(content, BarcodeFormat.QR_CODE, 250, 250);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Stores the list as a side effect. With Bluetooth off it returns null and leaves the previous
     * list in place.
     */
    private ArrayList<BluetoothDevice> getPairedDevice() {
        if (isBluetoothEnabled()) {
            pairedBTPrinters = findPrinter.getPairedDevice(app.getDeviceMacAddress());
            return pairedBTPrinters;
        } else
            return null;
    }

    /**
     * Stores macDevice as a side effect. With Bluetooth off it returns null and keeps the previous
     * value.
     */
    private BluetoothDevice getPairedMacDevice() {
        if (isBluetoothEnabled()) {
            macDevice = findPrinter.getPairedMacDevice(app.getDeviceMacAddress());
            return macDevice;
        } else
            return null;
    }

    private boolean isPos() {
        return posPrinterManager != null;
    }

    public void connectionLost()
    {
        // Clears the app-wide connected flag before notifying the alert.
        App.PRINTER_IS_CONNECTED = false;
        printerAlert.ConnectionLost();
    }

    private void connectionFailed() {
        // Closes the connecting phase opened by startConnect before reporting failure.
        printerAlert.finishConnect();
        printerAlert.ConnectionFailed();
    }

    /**
     * False when the hardware has no Bluetooth adapter.
     */
    private boolean isBluetoothEnabled() {
        if (BluetoothAdapter.getDefaultAdapter() != null)
            return BluetoothAdapter.getDefaultAdapter().isEnabled();
        else return false;
    }

    private int getConnectionState() {
        return BluetoothPrinter.connectionState;
    }


    /**
     * Yields maxlength minus txtlength plus one spaces, or none once txtlength exceeds maxlength.
     * With 18 and an 8-character value it gives 11 spaces, so padding plus value fill 19 columns
     * and amounts right-align.
     */
    String spaceString(int maxlength, int txtlength) {
        String space = "";
        for (int i = 0; i <= maxlength - txtlength; i++) {
            space += " ";
        }
        return space;
    }

}
