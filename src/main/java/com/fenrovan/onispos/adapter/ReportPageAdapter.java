/*
 * Supplies three report pages: position 0 is the day report, 1 is the month report and 2 is the
 * year report. Each call to getItem creates a new fragment, and getCount fixes the page count at
 * 3.
 */
package com.fenrovan.onispos.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fenrovan.onispos.fragment.ReportDayFragment;
import com.fenrovan.onispos.fragment.ReportMonthFragment;
import com.fenrovan.onispos.fragment.ReportYearFragment;

public class ReportPageAdapter extends FragmentPagerAdapter{

    public ReportPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        try {
            if (i == 0) {
                return new ReportDayFragment();
            } else if (i == 1) {
                return new ReportMonthFragment();
            } else if (i == 2) {
                return new ReportYearFragment();
            }
        }catch(Exception e){
            return null;
        }

        // Any position other than 0, 1 or 2 gets null.
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
