/*
 * Callback contract for screens: ripple completion plus hooks for loading response data,
 * validating input, dismissal, dialog results and item selection.
 */
package com.fenrovan.onispos.control;

import com.fenrovan.onispos.entity.ResponseEntity;
import com.fenrovan.onispos.view.RippleView;

/**
 * Base interface
 */
public interface AbstractBase extends RippleView.OnRippleCompleteListener  {
    void setData(ResponseEntity responseEntity);
    boolean validate();
    void onDismiss();
    void onDialogResult();
    void onDialogResultWithParam(Object responseEntity);
    void selectItem(Object item);
}
