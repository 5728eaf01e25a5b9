/*
 * Supplies a single page, a CalculatorFragment that is handed the SaleFinishFragment this adapter
 * holds. setSaleFinishFragment has to be called before the pager asks for the page, or the
 * calculator receives null. insertValueIsEmpty forwards to the most recently created calculator.
 */
package com.fenrovan.onispos.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fenrovan.onispos.fragment.CalculatorFragment;
import com.fenrovan.onispos.fragment.SaleFinishFragment;

public class SaleFinishPageAdapter extends FragmentPagerAdapter {

    public SaleFinishFragment getSaleFinishFragment() {
        return saleFinishFragment;
    }

    public void setSaleFinishFragment(SaleFinishFragment saleFinishFragment) {
        this.saleFinishFragment = saleFinishFragment;
    }

    SaleFinishFragment saleFinishFragment;
    CalculatorFragment calculatorFragment;

    public SaleFinishPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        try {
                // Each call creates a new calculator and overwrites the field, so
                // insertValueIsEmpty always checks the latest one.
                calculatorFragment = new CalculatorFragment();
                calculatorFragment.setSaleFinishFragment(saleFinishFragment);
                return calculatorFragment;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns false until getItem has created a calculator.
     */
    public boolean insertValueIsEmpty() {
        if (calculatorFragment != null) {
            return calculatorFragment.isEmptyInsertValue();
        } else {
            return false;
        }
    }

    @Override
    public int getCount() {
        return 1;
    }
}
