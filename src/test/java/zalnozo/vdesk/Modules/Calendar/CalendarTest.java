/*
 * Drives the calendar screen, reached from the desk's side drawer, against a server started fresh
 * for each test. Both tests log in and open the screen through the drawer menu. They then swipe
 * the month pager back to the target month, checking that each swipe asks the server for exactly
 * one more month. A day is chosen by sending a touch to the month view's day grid. The day's work
 * items are read back from the list adapter, skipping entries that are not work items. The second
 * test also follows a chosen day's row through read marking, its tool and the task screen.
 */
package zalnozo.vdesk.Modules.Calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import standin.StandInServer;
import zalnozo.vdesk.AppHarness;
import zalnozo.vdesk.Controls.CustomCalendar.DateModel;
import zalnozo.vdesk.Controls.CustomCalendar.SimpleMonthView;
import zalnozo.vdesk.Modules.Task.TaskActivity;
import zalnozo.vdesk.R;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DeskItemModel.DeskItemModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar from the drawer, its months and the chosen day's work items. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = AppHarness.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void monthsMarkTheDaysWithWorkItemsAndAChosenDayListsThem() throws Exception {
        CalendarActivity calendar = openCalendar();
        // Before any day is chosen, the information view is showing.
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.information).getVisibility());
        SimpleMonthView april = swipeBackToApril2024(calendar);
        assertEquals("April 2024", AppHarness.texts(calendar.findViewById(R.id.my_toolbar)).get(0));
        // Highlighted days arrive after the month's data comes back, so the test waits for them
        // before comparing the set.
        AppHarness.waitUntil(() -> !april.getHighlightedDays().isEmpty());
        // Days of anna's own open work items; those of closed ones (2, 3 April) are not marked.
        assertEquals(new HashSet<>(Arrays.asList(4, 5, 8, 9, 10, 11, 12, 15, 16, 18, 19)), april.getHighlightedDays());

        ListView list = (ListView) calendar.findViewById(R.id.cardContainer);
        // Choosing a day that has work items shows the list and hides the empty message; its ids
        // come in ascending order, unlike the desk's newest-first order.
        tap(april, 19);
        AppHarness.waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 1);
        assertEquals(Arrays.asList("1016", "1017"), ids(list));
        assertEquals(View.GONE, calendar.findViewById(R.id.noItemsTextView).getVisibility());

        // A day with no work items shows the empty message, and the list then holds no work item
        // entries.
        tap(april, 20);
        AppHarness.waitUntil(() -> calendar.findViewById(R.id.noItemsTextView).getVisibility() == View.VISIBLE);
        assertEquals(Collections.emptyList(), ids(list));
    }

    @Test
    public void aChosenDaysWorkItemIsMarkedAsReadRunsItsToolAndOpens() throws Exception {
        CalendarActivity calendar = openCalendar();
        SimpleMonthView april = swipeBackToApril2024(calendar);
        ListView list = (ListView) calendar.findViewById(R.id.cardContainer);
        tap(april, 18);
        AppHarness.waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        // The adapter's first entry is held on to, so the read marking below can be seen on this
        // same object.
        DeskItemModel item = (DeskItemModel) list.getAdapter().getItem(0);
        assertEquals("1015", item.WorkItemId);
        assertFalse(item.Notified);

        View row = list.getChildAt(0);
        row.findViewById(R.id.itemReadAction).performClick();
        // The tapped model itself turns read, before any reload.
        AppHarness.waitUntil(() -> item.Notified);
        // Choosing the same day again reloads it: the first entry becomes a new object, and its
        // read flag then comes from the server, not from the local change.
        tap(april, 18);
        AppHarness.waitUntil(() -> list.getAdapter().getItem(0) != item);
        assertTrue(((DeskItemModel) list.getAdapter().getItem(0)).Notified);

        list.getChildAt(0).findViewById(R.id.action).performClick();
        // getNextStartedActivity consumes the intent, so the call below reads the next activity
        // that was started, not this one again.
        assertEquals(1015, shadowOf(calendar).getNextStartedActivity().getIntExtra("id", 0));
        list.getChildAt(0).findViewById(R.id.itemSwipe).performClick();
        Intent opened = shadowOf(calendar).getNextStartedActivity();
        assertEquals(TaskActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1015, opened.getIntExtra("id", 0));
    }

    /** Swipes back a month at a time to April 2024; each swipe asks for the one month that comes into reach. */
    private SimpleMonthView swipeBackToApril2024(CalendarActivity calendar) throws Exception {
        ViewPager pager = (ViewPager) calendar.findViewById(R.id.infinite_viewpager);
        Calendar now = Calendar.getInstance();
        // Opening the screen asks for three months: the one before the current month, the current
        // month and the one after.
        AppHarness.waitUntil(() -> server.monthsAsked().size() == 3);
        assertEquals(new HashSet<>(Arrays.asList(month(now, -1), month(now, 0), month(now, 1))),
                new HashSet<>(server.monthsAsked()));
        // Number of one-month swipes back from today: for example, two years later with month
        // index 1, this is 2 * 12 + 1 - 3 = 22.
        int back = (now.get(Calendar.YEAR) - 2024) * 12 + now.get(Calendar.MONTH) - Calendar.APRIL;
        for (int i = 1; i <= back; i++) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
            // After i swipes the shown month is offset -i, and the one newly asked for is -i - 1,
            // which is always last in the server's list.
            int asked = 3 + i;
            AppHarness.waitUntil(() -> server.monthsAsked().size() == asked);
            assertEquals(month(now, -1 - i), server.monthsAsked().get(asked - 1));
        }
        // One swipe forward and one back asks again for months that have gone out of reach: first
        // the month after next (month 6), then the month before (month 3). That adds two requests,
        // for back + 5 in all.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        AppHarness.waitUntil(() -> server.monthsAsked().size() == back + 5);
        assertEquals(Arrays.asList("2024-6", "2024-3"), server.monthsAsked().subList(back + 3, back + 5));
        // Month numbers in month() are 1-based, while DateModel's follow Calendar's 0-based
        // constants.
        return monthView(pager, 2024, Calendar.APRIL);
    }

    private CalendarActivity openCalendar() throws Exception {
        Activity desk = AppHarness.logIn(server, "anna", "anna123");
        AppHarness.openDrawer(desk);
        ExpandableListView menu = (ExpandableListView) desk.findViewById(R.id.list);
        // The drawer's menu groups load after it opens; group 0 is expanded to reveal its entries.
        AppHarness.waitUntil(() -> menu.getExpandableListAdapter().getGroupCount() > 0);
        menu.expandGroup(0);
        // A one-slot array lets the lambda below store the row it finds.
        View[] item = new View[1];
        // Each polling pass scans the visible rows for one whose only text is "Calendar", then
        // scrolls half the list's height, so a row that starts off screen comes into view on a
        // later pass.
        AppHarness.waitUntil(() -> {
            for (int i = 0; i < menu.getChildCount(); i++) {
                if (AppHarness.texts(menu.getChildAt(i)).equals(Collections.singletonList("Calendar"))) {
                    item[0] = menu.getChildAt(i);
                }
            }
            menu.scrollListBy(menu.getHeight() / 2);
            return item[0] != null;
        });
        item[0].performClick();
        return AppHarness.next(desk);
    }

    private static String month(Calendar now, int offset) {
        Calendar month = (Calendar) now.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, offset);
        // Formats the month as year, dash and 1-based month without zero padding, such as
        // "2024-6", to match the entries in server.monthsAsked().
        return month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1);
    }

    private static SimpleMonthView monthView(ViewGroup pager, int year, int month) {
        // Only the month views the pager currently holds are its children, so a month out of reach
        // raises the assertion error below.
        for (int i = 0; i < pager.getChildCount(); i++) {
            DateModel shown = ((SimpleMonthView) pager.getChildAt(i)).getMonth();
            if (shown.year == year && shown.month == month) {
                return (SimpleMonthView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no month view for " + year + "-" + month);
    }

    /** Taps the day's cell as a finger would: seven columns, a weekday row above six day rows. */
    private static void tap(SimpleMonthView view, int day) {
        Calendar first = Calendar.getInstance();
        // clear() drops the current time and fields, so only the shown month's first day sets
        // DAY_OF_WEEK.
        first.clear();
        first.set(view.getMonth().year, view.getMonth().month, 1);
        // The grid index is the first day's offset from the locale's first weekday plus day - 1.
        // For example, with Sunday first and the month starting on Monday: (2 - 1 + 7) % 7 = 1, so
        // day 19 is cell 19, in column 5 and day row 2.
        int cell = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7 + day - 1;
        // Adding 0.5 centres the touch in the cell. The extra row in y (+1.5) skips the weekday
        // header, so cell 19 lands at height/7 * 3.5.
        float x = view.getWidth() / 7f * (cell % 7 + 0.5f), y = view.getHeight() / 7f * (cell / 7 + 1.5f);
        long at = SystemClock.uptimeMillis();
        // DOWN and UP at the same instant and point make a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof DeskItemModel) {
                ids.add(((DeskItemModel) list.getAdapter().getItem(i)).WorkItemId);
            }
        }
        return ids;
    }
}
