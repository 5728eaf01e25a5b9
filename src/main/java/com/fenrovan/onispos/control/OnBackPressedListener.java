package com.fenrovan.onispos.control;

/**
 * Triggered when back button pressed
 */

public interface OnBackPressedListener {
    /**
     * Implementers handle the back press. Nothing is returned to say whether it was consumed.
     */
    public void onBackPressed();
}
