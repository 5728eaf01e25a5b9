/*
 * Hosts the report screens as swipeable pages under a tab bar. The page adapter uses the child
 * fragment manager, so the pages live inside this fragment.
 */
package com.fenrovan.onispos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.adapter.ReportPageAdapter;
import com.google.android.material.tabs.TabLayout;

public class ReportFragment extends CustomFragment {

    private ReportPageAdapter reportPageAdapter;
    TabLayout tabLayout;
    private ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report, container, false);

        reportPageAdapter = new ReportPageAdapter(getChildFragmentManager());
        pager = rootView.findViewById(R.id.reportContainer);
        tabLayout = rootView.findViewById(R.id.settingReport);
        pager.setAdapter(reportPageAdapter);
        // Listeners run both ways: a page swipe selects the matching tab and a tab tap moves the
        // pager, so neither falls out of step.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));


        return rootView;
    }

}
