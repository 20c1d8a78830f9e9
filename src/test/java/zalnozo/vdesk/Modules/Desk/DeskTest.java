/*
 * Exercises the desk screen after a login against a fresh server: paging, pull-to-refresh,
 * sorting, filtering, read marking and the row tools. loginAs sets the shared desk and list
 * fields, which the helpers ids, item and row read, so every test calls it first. Touches are sent
 * as synthetic MotionEvent sequences, and time on the main looper is moved on by idle. Results
 * from the sort and filter screens are passed back by hand through returnResult, inner screen
 * before outer. Tool screens and dialogs are read from the activity the desk started next or from
 * the latest dialog.
 */
package zalnozo.vdesk.Modules.Desk;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.daimajia.swipe.SwipeLayout;
import com.github.clans.fab.FloatingActionButton;

import standin.StandInServer;
import zalnozo.vdesk.AppHarness;
import zalnozo.vdesk.Modules.Desk.Filter.FilterActivity;
import zalnozo.vdesk.Modules.Desk.Sort.SortActivity;
import zalnozo.vdesk.Modules.Desk.Sort.SortAdapter;
import zalnozo.vdesk.Modules.Grid.CustomParams.FilterColumn.FilterColumnActivity;
import zalnozo.vdesk.Modules.Task.TaskActivity;
import zalnozo.vdesk.Modules.Tools.ToolScene.ToolActivity;
import zalnozo.vdesk.R;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DeskItemModel.DeskItemModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9-13: the desk's list, its sorting and filters, marking as read and the row tools. */
@RunWith(RobolectricTestRunner.class)
public class DeskTest {

    /** anna's open work items, newest first, as the desk lists them by default. */
    private static final List<String> FIRST_PAGE = Arrays.asList("1017", "1016", "1015", "1014", "1011", "1010", "1009", "1008", "1007", "1006");
    /**
     * The five work items after the first ten; with them, the user's list holds fifteen.
     */
    private static final List<String> SECOND_PAGE = Arrays.asList("1005", "1004", "1003", "1002", "1001");
    /**
     * Order of the "More" dialog's list; dialogTool uses an index into this list as the row
     * position, so it must match the dialog.
     */
    private static final List<String> ALL_TOOLS = Arrays.asList("Open", "Edit the note", "Change the due date", "Close",
            "Remind the sender", "Print", "Sign with a card");

    private StandInServer server;
    /**
     * Set by loginAs; null until then.
     */
    private DeskActivity desk;
    private ListView list;

    @Before
    public void setUp() {
        server = AppHarness.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void loginAs(String user, String password) throws Exception {
        desk = AppHarness.logIn(server, user, password);
        list = (ListView) desk.findViewById(R.id.cardContainer);
    }

    @Test
    public void myWorkItemsPageInOnScrollingAndRefreshOnPull() throws Exception {
        loginAs("anna", "anna123");
        AppHarness.waitUntil(() -> ids().equals(FIRST_PAGE));

        // Dragging up by 600 px reaches the end of the list, which loads the second page after the
        // first ten.
        drag(list, -600);
        AppHarness.waitUntil(() -> ids().size() == 15);
        assertEquals(SECOND_PAGE, ids().subList(10, 15));

        // Five drags down bring the list back to its top, so the next pull on the refresh layout
        // starts a refresh instead of scrolling the list.
        for (int i = 0; i < 5; i++)
            drag(list, 600);
        View swipeRefresh = desk.findViewById(R.id.swipeRefresh);
        drag(swipeRefresh, 600);
        assertTrue(((android.support.v4.widget.SwipeRefreshLayout) swipeRefresh).isRefreshing());
        // The spinner's animation, which Robolectric does not draw, ends in the desk's listener.
        desk.onRefresh();
        // A refresh leaves only the first page, dropping the five paged-in items.
        AppHarness.waitUntil(() -> ids().equals(FIRST_PAGE));
    }

    @Test
    public void aDeskWithoutWorkItemsShowsTheEmptyMessage() throws Exception {
        // This user has no work items.
        loginAs("piotr", "piotr123");
        View noItems = desk.findViewById(R.id.noItemsTextView);
        AppHarness.waitUntil(() -> noItems.getVisibility() == View.VISIBLE);
        assertTrue(ids().isEmpty());
    }

    @Test
    public void sortingByAChosenFieldAndRemovingIt() throws Exception {
        loginAs("anna", "anna123");
        AppHarness.waitUntil(() -> ids().equals(FIRST_PAGE));

        shadowOf(desk).clickMenuItem(R.id.desk_sort);
        SortActivity sort = AppHarness.next(desk);
        ListView fields = (ListView) sort.findViewById(R.id.sortList);
        AppHarness.waitUntil(() -> fields.getAdapter().getCount() > 0);
        // Nine sortable fields, read from the adapter's display names.
        assertEquals(Arrays.asList("Work item no.", "Activity type", "Process", "Received", "Due date", "From", "Document", "Open", "Read"),
                headers(fields));

        int dueDate = headers(fields).indexOf("Due date");
        // Scrolls "Due date" to the top, so getChildAt(0) below is that field's row.
        fields.setSelection(dueDate);
        AppHarness.waitUntil(() -> fields.getFirstVisiblePosition() == dueDate);
        fields.getChildAt(0).findViewById(R.id.sender_asc_wrapper).performClick();
        // Runs 250 ms of main-looper work before the result is handed back.
        idle(250);
        // Fails here if the sort screen did not finish on the tap.
        returnResult(desk, sort);
        // Without a due date first, then by due date, equal dates by number.
        AppHarness.waitUntil(() -> ids().equals(Arrays.asList("1004", "1008", "1003", "1001", "1005", "1009", "1002", "1006", "1014", "1007")));

        // Removing the sort brings back the default newest-first order.
        shadowOf(desk).clickMenuItem(R.id.desk_remove_sorting);
        AppHarness.waitUntil(() -> ids().equals(FIRST_PAGE));
    }

    @Test
    public void filteringByAFieldShowsTheMatchesAndTheFilterUntilRemoved() throws Exception {
        loginAs("anna", "anna123");
        AppHarness.waitUntil(() -> ids().equals(FIRST_PAGE));

        shadowOf(desk).clickMenuItem(R.id.desk_filter);
        FilterActivity filter = AppHarness.next(desk);
        FilterColumnActivity column = filterScreenOf(filter, "Process");
        ((EditText) column.findViewById(R.id.value)).setText("contract%");
        shadowOf(column).clickMenuItem(R.id.menu_call);
        // Results go back inner screen first: the column screen to the filter list, then, once
        // back has finished the filter list, the filter list to the desk.
        returnResult(filter, column);
        filter.onBackPressed();
        returnResult(desk, filter);

        AppHarness.waitUntil(() -> ids().equals(Arrays.asList("1016", "1011", "1003", "1002")));
        View chips = desk.findViewById(R.id.filter_recycler);
        // Each active filter shows as a chip reading "field: value".
        AppHarness.waitUntil(() -> AppHarness.texts(chips).equals(Arrays.asList("Process: contract%")));

        shadowOf(desk).clickMenuItem(R.id.desk_remove_filters);
        AppHarness.waitUntil(() -> ids().equals(FIRST_PAGE));
        // With no filters left, the chip row is hidden.
        assertEquals(View.GONE, chips.getVisibility());
    }

    @Test
    public void aYesNoFilterIsMarkedInTheFilterList() throws Exception {
        loginAs("anna", "anna123");
        AppHarness.waitUntil(() -> ids().equals(FIRST_PAGE));

        shadowOf(desk).clickMenuItem(R.id.desk_filter);
        FilterActivity filter = AppHarness.next(desk);
        FilterColumnActivity column = filterScreenOf(filter, "Read");
        // Clicks the view tagged "1" in the column screen's window.
        column.getWindow().getDecorView().findViewWithTag("1").performClick();
        shadowOf(column).clickMenuItem(R.id.menu_call);
        returnResult(filter, column);
        ListView fields = (ListView) filter.findViewById(R.id.filterList);
        // The position of "Read" among the list's texts is used as the child index, which relies
        // on one text per visible row.
        View read = fields.getChildAt(AppHarness.texts(fields).indexOf("Read"));
        AppHarness.waitUntil(() -> read.findViewById(R.id.filterIcon).getVisibility() == View.VISIBLE);
    }

    /** Taps the field in the filter list and gives the filter screen that it opens. */
    private static FilterColumnActivity filterScreenOf(FilterActivity filter, String field) throws Exception {
        ListView fields = (ListView) filter.findViewById(R.id.filterList);
        // The filter list holds ten fields.
        AppHarness.waitUntil(() -> fields.getAdapter().getCount() == 10);
        int position = AppHarness.texts(fields).indexOf(field);
        // The position is passed as both the position and the id of the click.
        fields.performItemClick(fields.getChildAt(position), position, position);
        return AppHarness.next(filter);
    }

    @Test
    public void theSwipeActionMarksAWorkItemAsReadOnTheServer() throws Exception {
        loginAs("anna", "anna123");
        AppHarness.waitUntil(() -> ids().equals(FIRST_PAGE));
        // A visible notified icon marks an unread row.
        View unread = row("1015");
        assertEquals(View.VISIBLE, unread.findViewById(R.id.notifiedIcon).getVisibility());

        SwipeLayout swipe = (SwipeLayout) unread.findViewById(R.id.itemSwipe);
        swipeRight(swipe);
        // Gives the swipe layout 500 ms to settle open before its status is checked.
        idle(500);
        assertEquals(SwipeLayout.Status.Open, swipe.getOpenStatus());
        unread.findViewById(R.id.itemReadAction).performClick();
        // Waits for the flag and for the end of the request, since the item is in progress while
        // it runs.
        AppHarness.waitUntil(() -> item("1015").Notified && !item("1015").isInProgress());
        assertEquals(View.GONE, row("1015").findViewById(R.id.notifiedIcon).getVisibility());

        // The server keeps it: the refreshed list has it read.
        DeskItemModel marked = item("1015");
        desk.onRefresh();
        AppHarness.waitUntil(() -> item("1015") != marked && item("1015").Notified);

        // When the server can't be reached the item stays unread and the user is told.
        server.stop();
        row("1010").findViewById(R.id.itemReadAction).performClick();
        AppHarness.waitUntil(() -> !item("1010").isInProgress());
        assertFalse(item("1010").Notified);
        assertEquals(View.VISIBLE, row("1010").findViewById(R.id.notifiedIcon).getVisibility());
        idle(100);
        // The message only starts with this text, so startsWith is used.
        assertTrue(AppHarness.texts(desk.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("The work item could not be marked as read")));
    }

    @Test
    public void rowToolsRunThroughTheGauHandler() throws Exception {
        loginAs("anna", "anna123");
        AppHarness.waitUntil(() -> ids().equals(FIRST_PAGE));
        // Three tools in the row, the rest behind "More".
        assertEquals(Arrays.asList("Open", "Edit the note", "Change the due date", "More"), tools(row("1017")));

        tool(row("1017"), "Open");
        TaskActivity task = AppHarness.next(desk);
        // Open carries the work item number as an int extra "id".
        assertEquals(1017, task.getIntent().getIntExtra("id", -1));

        tool(row("1016"), "Edit the note");
        assertTrue(AppHarness.texts(nextTool().getWindow().getDecorView()).contains("Edit the note"));
        // A row's tool tapped again acts on that row's work item, not on the one tapped last.
        tool(row("1017"), "Edit the note");
        // Consumes the screen opened for 1017, so the check below reads the one opened for 1016.
        nextTool();
        tool(row("1016"), "Edit the note");
        // A tool screen carries the work item as the string extra "workItemId".
        assertEquals("1016", nextTool().getIntent().getStringExtra("workItemId"));

        tool(row("1014"), "More");
        // The "More" dialog lists all seven tools, in ALL_TOOLS order.
        assertEquals(ALL_TOOLS, AppHarness.texts(dialogList()));
        dialogTool("Close").performClick();
        assertTrue(AppHarness.texts(nextTool().getWindow().getDecorView()).contains("Close the work item"));
    }

    @Test
    public void anUpdateToolReloadsTheDeskAroundItsPageWhichPagesUpAndGoesBackToTheTop() throws Exception {
        loginAs("anna", "anna123");
        AppHarness.waitUntil(() -> ids().equals(FIRST_PAGE));
        drag(list, -600);
        AppHarness.waitUntil(() -> ids().size() == 15);
        // A flick more at the end of the list loads nothing, and the reload below starts no paging.
        drag(list, -600);

        // Work item 1003 is on the second page; this tool reloads the desk to that page alone.
        tool(row("1003"), "More");
        dialogTool("Remind the sender").performClick();
        AppHarness.waitUntil(() -> ids().equals(SECOND_PAGE));
        // After 600 ms the list is still that page alone, so the reload started no paging.
        idle(600);
        assertEquals(SECOND_PAGE, ids());
        assertTrue(AppHarness.texts(desk.getWindow().getDecorView()).contains("A reminder went to Ewa Mazur"));
        FloatingActionButton toTop = (FloatingActionButton) desk.findViewById(R.id.toTopFab);
        // The to-top button shows while the list does not start at the first page.
        assertFalse(toTop.isHidden());

        // Dragging down at the top pages up: the first page is put back before the second, making
        // fifteen items.
        drag(list, 600);
        AppHarness.waitUntil(() -> ids().size() == 15);
        assertEquals(FIRST_PAGE, ids().subList(0, 10));

        // The to-top button reloads the first page alone.
        toTop.performClick();
        AppHarness.waitUntil(() -> ids().equals(FIRST_PAGE));
    }

    @Test
    public void anUnsupportedToolAndAnUnsupportedGauAreReported() throws Exception {
        loginAs("anna", "anna123");
        AppHarness.waitUntil(() -> ids().equals(FIRST_PAGE));

        tool(row("1017"), "More");
        dialogTool("Sign with a card").performClick();
        idle(100);
        assertTrue(AppHarness.texts(desk.getWindow().getDecorView()).contains("The tool Sign with a card is not supported on the phone"));

        tool(row("1016"), "More");
        dialogTool("Print").performClick();
        AppHarness.waitUntil(() -> AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Executed tools"));
        List<String> executed = AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(executed.contains("workitem.print") && executed.contains("document.print"));
    }

    private ToolActivity nextTool() throws Exception {
        // peekNextStartedActivity does not consume the intent, so AppHarness.next can still take
        // it.
        AppHarness.waitUntil(() -> shadowOf(desk).peekNextStartedActivity() != null);
        return AppHarness.next(desk);
    }

    private static View dialogTool(String name) throws Exception {
        ListView tools = dialogList();
        int position = ALL_TOOLS.indexOf(name);
        tools.setSelection(position);
        AppHarness.waitUntil(() -> position >= tools.getFirstVisiblePosition() && position <= tools.getLastVisiblePosition());
        // A ListView's children are only its visible rows, so the child index is the position
        // minus the first visible one.
        return tools.getChildAt(position - tools.getFirstVisiblePosition());
    }

    private static ListView dialogList() throws Exception {
        // Reads the list of the most recently shown dialog and waits until it has laid out rows.
        ListView tools = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.contentListView);
        AppHarness.waitUntil(() -> tools.getChildCount() > 0);
        return tools;
    }

    // ---- helpers ----

    private List<String> ids() {
        // Entries that are not work items are skipped.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof DeskItemModel)
                ids.add(((DeskItemModel) item).WorkItemId);
        }
        return ids;
    }

    private DeskItemModel item(String id) {
        // Gives null when no listed work item has the id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof DeskItemModel && ((DeskItemModel) item).WorkItemId.equals(id))
                return (DeskItemModel) item;
        }
        return null;
    }

    /** The row shown for the work item, scrolled into view. */
    private View row(String id) throws Exception {
        // The adapter's positions count header views, while ids() skips them, so the header count
        // is added to the id's index.
        int position = list.getHeaderViewsCount() + ids().indexOf(id);
        list.setSelection(position);
        AppHarness.waitUntil(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The tools of the row, which the row shows when it is swiped open. */
    private static List<String> tools(View row) {
        // Each tool view in the row's tool strip holds an actionText label.
        ViewGroup tools = (ViewGroup) row.findViewById(R.id.rightBottomWrapper);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tools.getChildCount(); i++)
            names.add(((TextView) tools.getChildAt(i).findViewById(R.id.actionText)).getText().toString());
        return names;
    }

    private static void tool(View row, String name) {
        ViewGroup tools = (ViewGroup) row.findViewById(R.id.rightBottomWrapper);
        // The tool's index in tools(row) picks the child whose action view is clicked.
        tools.getChildAt(tools(row).indexOf(name)).findViewById(R.id.action).performClick();
    }

    private static List<String> headers(ListView fields) {
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < fields.getAdapter().getCount(); i++)
            headers.add(((SortAdapter) fields.getAdapter()).getItem(i).getDisplayName());
        return headers;
    }

    /** Hands the result the finished child set back to the activity that started it, as Android does. */
    private static void returnResult(Activity parent, Activity child) {
        // Fails if the child did not finish. The child's own intent is passed as the request,
        // along with its result code and intent.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** A finger swipe to the right across the view. */
    static void swipeRight(View view) {
        // A press at x = 10, ten moves of 30 px at 10 ms steps, then a release at x = 310 at 120
        // ms: a 300 px swipe across the view's middle.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + 30 * i, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 310, y, 0));
    }

    static void idle(long millis) {
        // Moves the main looper's clock on by millis, running the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger drag over the view by dy pixels (negative: upwards, so a list scrolls down). */
    static void drag(View view, int dy) {
        // The drag starts 10 px from the bottom when moving up and 10 px from the top otherwise,
        // so the whole move stays on the view. For dy = -600 each of the ten moves goes 60 px up.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = dy < 0 ? view.getHeight() - 10 : 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
