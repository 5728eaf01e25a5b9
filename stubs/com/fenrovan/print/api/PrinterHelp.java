// Plain stand-in for the built-in printer SDK of POS terminals (com.fenrovan.print.api), a device that can't be had here.
package com.fenrovan.print.api;

/**
 * Callbacks of the built-in printer SDK.
 */
public class PrinterHelp {

    /**
     * Told when the printer service is ready to print.
     */
    public interface PrinterManagerListener {
        void onServiceConnected();
    }
}
