/*
 * Report tests that run over two sales made through the sale screen's keypad before each test, one
 * of 5,000 and one of 3,000, both dated today. Each tab's view is found through the report
 * fragment's child fragments and polled with waitFor, because the pager builds the tabs and their
 * data arrives later. Expected values come from the current date: the month, the day of month and
 * the year, with a total of 8,000₮ over 2 receipts.
 */
package com.fenrovan.onispos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.activity.MainActivity;
import com.fenrovan.onispos.fragment.ReportDayFragment;
import com.fenrovan.onispos.fragment.ReportMonthFragment;
import com.fenrovan.onispos.fragment.ReportYearFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Reports: day, month and year tabs over the sales recorded through the sale screen. */
public class ReportTest extends AppTest {

    private MainActivity main;
    private final Calendar now = Calendar.getInstance();
    /**
     * Calendar.MONTH counts from 0, so March gives 2 + 1 = 3, the number the reports show.
     */
    private final int month = now.get(Calendar.MONTH) + 1;
    private final String year = String.valueOf(now.get(Calendar.YEAR));

    @Before
    public void twoSales() {
        main = login("demo", "demo");
        // The keys 5, 0, 0, 0 enter 5000; the next sale enters 3000, so the totals below are
        // 8,000.
        sell(main, R.id.rv_five, R.id.rv_zero, R.id.rv_zero, R.id.rv_zero);
        sell(main, R.id.rv_three, R.id.rv_zero, R.id.rv_zero, R.id.rv_zero);
        openPage(main, R.id.report);
    }

    /** The view of the report tab of that type, once the pager has made it. */
    private View page(Class<? extends Fragment> type) {
        // The report page in contentFrame; its tabs are child fragments under its own child
        // fragment manager.
        Fragment report = main.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // Returns null until a fragment of that type has a view, which keeps waitFor polling.
        return waitFor(() -> report.getChildFragmentManager().getFragments().stream()
                .filter(type::isInstance).map(Fragment::getView).filter(v -> v != null).findFirst().orElse(null));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The texts of the views with that id in the list's shown rows (null while none shows). */
    private static List<String> column(ViewGroup list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows holding that id count, so group and child rows of the same list can be
            // read apart.
            View cell = list.getChildAt(i).findViewById(id);
            if (cell != null) {
                out.add(((TextView) cell).getText().toString());
            }
        }
        // Null and not an empty list, so waitFor goes on polling until rows are laid out.
        return out.isEmpty() ? null : out;
    }

    // the month's days with totals, a day's receipts on opening, another month picked
    @Test
    public void dayTabShowsTheMonthsDaysAndOpensADay() {
        View day = page(ReportDayFragment.class);
        ExpandableListView days = day.findViewById(R.id.expandable_day_listView);
        waitFor(() -> text(day, R.id.totalAmount).equals("8,000₮"));
        assertEquals("2", text(day, R.id.totalBarimt));
        assertEquals(String.valueOf(month), text(day, R.id.tv_month));
        // Both sales are today, so today's day of month is the only group.
        assertEquals(List.of(String.valueOf(now.get(Calendar.DAY_OF_MONTH))), waitFor(() -> column(days, R.id.tv_date1)));

        // Opening the first day lists its receipts, numbered 1 and 2.
        days.performItemClick(days.getChildAt(0), 0, 0);
        assertEquals(List.of("1", "2"), waitFor(() -> column(days, R.id.tv_date)));

        // the picker offers months 1..12: the next month has no sales
        tap(day.findViewById(R.id.rv_month_picker));
        // Next month, wrapping at the year's end: 12 % 12 + 1 = 1, and 5 gives 6.
        int other = month % 12 + 1;
        // The list holds months 1 to 12 from index 0, so month n is at index n - 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(other - 1);
        assertEquals(String.valueOf(other), text(day, R.id.tv_month));
        waitFor(() -> text(day, R.id.totalAmount).equals("0₮"));
        assertEquals("0", text(day, R.id.totalBarimt));
        assertEquals(0, days.getExpandableListAdapter().getGroupCount());
    }

    // a row per month of the year and a row per year, with their totals
    @Test
    public void monthAndYearTabsTotalTheSales() {
        View monthTab = page(ReportMonthFragment.class);
        waitFor(() -> text(monthTab, R.id.totalAmount).equals("8,000₮"));
        assertEquals(year, text(monthTab, R.id.tv_month_year));
        ViewGroup months = monthTab.findViewById(R.id.reportMonth);
        assertEquals(List.of(String.valueOf(month)), waitFor(() -> column(months, R.id.tv_month)));
        assertEquals(List.of("8,000₮"), column(months, R.id.tv_month_amount));

        TabLayout tabs = main.findViewById(R.id.settingReport);
        // Index 2 is the third tab, the year report.
        tabs.getTabAt(2).select();
        View yearTab = page(ReportYearFragment.class);
        waitFor(() -> text(yearTab, R.id.totalAmount).equals("8,000₮"));
        ViewGroup years = yearTab.findViewById(R.id.reportYear);
        assertEquals(List.of(year), waitFor(() -> column(years, R.id.tv_year)));
        assertEquals(List.of("8,000₮"), column(years, R.id.tv_year_amount));
    }
}
