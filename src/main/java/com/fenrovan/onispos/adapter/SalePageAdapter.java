/*
 * Supplies a single page, a SaleByValueFragment that is linked to the SaleFragment set on this
 * adapter. setSaleFragment must come before the pager requests the page, or the page gets null.
 * insertValueIsEmpty forwards to the page created last.
 */
package com.fenrovan.onispos.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fenrovan.onispos.fragment.SaleByValueFragment;
import com.fenrovan.onispos.fragment.SaleFragment;

public class SalePageAdapter extends FragmentPagerAdapter {

    SaleFragment saleFragment;

    public SaleFragment getSaleFragment() {
        return saleFragment;
    }

    public void setSaleFragment(SaleFragment saleFragment) {
        this.saleFragment = saleFragment;
    }

    SaleByValueFragment saleByValueFragment;

    public SalePageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        try {
                // A new page is created on each call and replaces the stored reference.
                saleByValueFragment = new SaleByValueFragment();
                saleByValueFragment.setSaleFragment(saleFragment);
                return saleByValueFragment;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Returns false while no page has been created yet.
     */
    public boolean insertValueIsEmpty() {
        if (saleByValueFragment != null) {
            return saleByValueFragment.isEmptyInsertValue();
        } else {
            return false;
        }
    }

    @Override
    public int getCount() {
        return 1;
    }
}
