/*
 * Shows the sale-finish layout; its required ripple, dismiss and result callbacks do nothing
 * beyond the parent's dismiss handling.
 */
package com.fenrovan.onispos.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.view.RippleView;

public class SaleFinishActivity extends CustomCompatActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_finish);
    }

    /**
     * Results returned to this screen are ignored, whatever their request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }

    @Override
    public void onComplete(RippleView rippleView) {

    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }
}
