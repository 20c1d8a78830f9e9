/*
 * Drives the invoices grid end to end under Robolectric against a StandInServer: each test logs
 * in, picks the Invoices menu entry and reaches GridActivity, then acts on it through touches,
 * clicks, popups and the filter screen. Helpers read the grid through its RecyclerView adapter,
 * where each adapter position is one cell, so row r and column c sit at r * COLUMNS + c. The fixed
 * headers, row headers and footers are reached by reflection on the activity's decorator, and only
 * after a draw pass, so helpers that read them or tap headers draw first. Helpers that change the
 * grid wait until no progress dialog is showing before the next assertion.
 */
package zalnozo.vdesk.Modules.Grid;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import standin.StandInServer;
import zalnozo.vdesk.AppHarness;
import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.Modules.Document.DocumentActivity;
import zalnozo.vdesk.Modules.DynamicContainer.DynamicContainerActivity;
import zalnozo.vdesk.Modules.Grid.CustomParams.FilterColumn.FilterColumnActivity;
import zalnozo.vdesk.Modules.Grid.Utils.OpenBaseAdapter;
import zalnozo.vdesk.Modules.Login.LoginActivity;
import zalnozo.vdesk.Modules.Login.loginadfs.LoginAdfsActivity;
import zalnozo.vdesk.Modules.Task.TaskActivity;
import zalnozo.vdesk.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 27-29 from the start: the drawer's Invoices item opens its grid scene page, which the app
 * shows in GridActivity (9 columns, 10 rows a page, 24 invoices, newest issued first). A wide
 * screen shows all the columns at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h400dp")
public class GridJobsTest {
    /**
     * Cells per row. All the position arithmetic here (rows, row, numbers, and offsets such as 2 *
     * COLUMNS + 3) depends on it matching the grid's column count, so a change to the scene's
     * columns must change it too.
     */
    private static final int COLUMNS = 9;

    /**
     * Started in setUp and stopped in tearDown for every test; openInvoices types its address into
     * the login form.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = AppHarness.start();
    }

    @After
    public void tearDown() {
        // @After runs even when the test fails, so the server is stopped either way.
        server.stop();
    }

    /**
     * Checks the first page's texts and icons, paging forward on scroll, the fixed headers,
     * fast-scroller jumps with the pages loaded around them, and cell taps that open a popup or a
     * document. It runs in native graphics mode so that draw() paints into a real Bitmap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void viewAGridPageByPage() throws Exception {
        GridActivity grid = openInvoices();
        RecyclerView cells = cells(grid);
        // 24 rows at 10 a page rounds up to 3 pages.
        assertEquals("Invoices : Page 1/3", text(grid.getWindow().getDecorView(), R.id.title));
        // Cells are compared as shown text; column 3 holds only an image, so it reads as an empty
        // string.
        assertEquals(Arrays.asList("FV/04/024", "Alfa Ltd", "New", "", "12.04.2024 14:48", "26.04.2024", "4", "156.00",
                "624:Invoice scan FV/04/024"), row(grid, 0));
        // Index 0 of getCompoundDrawables is the left drawable, so the status text in column 2 has
        // an icon beside it.
        assertNotNull(((TextView) cell(grid, 2).findViewById(R.id.text)).getCompoundDrawables()[0]);
        // Column 3's image depends on the row: position 3 is row 0, and 2 * COLUMNS + 3 = 21 is
        // row 2 of the same column.
        assertEquals(R.drawable.record_1, shadowOf(((android.widget.ImageView) cell(grid, 3).findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.chat_1, shadowOf(((android.widget.ImageView) cell(grid, 2 * COLUMNS + 3).findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        // Blank cells stay in place as empty strings: row 5 has no contractor, and row 6 has no
        // due date in column 5.
        assertEquals(Arrays.asList("FV/04/019", "", "Paid"), row(grid, 5).subList(0, 3));
        assertEquals("Gamma S.A. (head office)", row(grid, 4).get(1));
        assertEquals("", row(grid, 6).get(5));

        // Half a page from the end the next page comes; scrolling down brings the last one.
        AppHarness.waitUntil(() -> rows(grid) == 20);
        // 20 rows is two full pages of 10. The long scroll reaches the end, so page 3 adds its
        // remaining 4 rows for 24 in all.
        cells.scrollBy(0, 10000);
        AppHarness.waitUntil(() -> rows(grid) == 24);
        // The title reports page 2 here even though all three pages are loaded.
        assertEquals("Invoices : Page 2/3", text(grid.getWindow().getDecorView(), R.id.title));

        // The column headers stay on top of the scrolled rows; the row headers count within a page.
        draw(cells);
        // tapHeader aims at y = 5, at the x of column 1's first visible cell, where the header of
        // that column is drawn. The draw just before it lays the headers out so the tap lands on
        // one, and the popup it opens is titled with that column's name.
        tapHeader(grid, 1);
        assertEquals("Contractor", text(popup(), R.id.title));
        // Row headers count within a page, so a label of 4 is expected even with rows from later
        // pages in view.
        assertTrue(texts(decorations(grid, "rowHeaders")).contains("4"));

        // The fast scroller jumps to the page it is released on; scrolling up loads the pages above.
        View scroller = grid.findViewById(R.id.fastScroller);
        assertEquals(View.VISIBLE, scroller.getVisibility());
        // Pressing 2 px above the bottom edge maps to the last page, and the section indicator
        // previews it before the release.
        touch(scroller, MotionEvent.ACTION_DOWN, 5, scroller.getHeight() - 2);
        assertEquals(Arrays.asList("Page 3/3"), AppHarness.texts(grid.findViewById(R.id.sectionIndicator)));
        touch(scroller, MotionEvent.ACTION_UP, 5, scroller.getHeight() - 2);
        // 14 rows is page 3's 4 plus one full page of 10, and the oldest invoices are among them.
        AppHarness.waitUntil(() -> numbers(grid).contains("FV/03/004") && rows(grid) == 14);
        cells.scrollBy(0, -10000);
        AppHarness.waitUntil(() -> rows(grid) == 24);
        // Scrolling up brings page 1 back, so the first row is again the newest invoice.
        assertEquals("FV/04/024", numbers(grid).get(0));

        // A trimmed cell opens its whole text in a popup; a formdocument cell opens its document.
        cells.scrollBy(0, -10000);
        // 3 * COLUMNS + 1 = 28 is the contractor cell of row 3, whose text is trimmed in the grid.
        cell(grid, 3 * COLUMNS + 1).performClick();
        assertTrue(text(popup(), R.id.text).endsWith("warehouse entrance C"));
        // Position 8 is the last column of row 0. Its id travels as the documentId extra, and the
        // intent is launched here so the test can check that the document screen loads that
        // record.
        cell(grid, 8).performClick();
        Intent document = shadowOf(grid).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), document.getComponent().getClassName());
        assertEquals("624", document.getStringExtra("documentId"));
        DocumentActivity scan = AppHarness.launch(DocumentActivity.class, document);
        AppHarness.waitUntil(() -> AppHarness.texts(scan.findViewById(R.id.informationContainer)).containsAll(Arrays.asList("Invoice scan FV/04/024", "156.00")));

        // Released on page 2 after a drag from the end, the grid loads pages 1 and 3 around it, each once.
        cells.scrollBy(0, 10000);
        // The drag starts at the top of the scroller and moves down 10 px at a time until the
        // indicator reads page 2, so the release point is the first y that maps to page 2.
        int y = 0;
        touch(scroller, MotionEvent.ACTION_DOWN, 5, y);
        while (!AppHarness.texts(grid.findViewById(R.id.sectionIndicator)).equals(Arrays.asList("Page 2/3")))
            touch(scroller, MotionEvent.ACTION_MOVE, 5, y += 10);
        touch(scroller, MotionEvent.ACTION_UP, 5, y);
        // Waits until the progress dialogs of the page loads are closed before the rows are
        // counted.
        settle();
        AppHarness.waitUntil(() -> rows(grid) == 24);
        // The full 24 rows run from page 1's first row to page 3's last, with page 2 between them.
        assertEquals(Arrays.asList("FV/04/024", "FV/03/001"), Arrays.asList(numbers(grid).get(0), numbers(grid).get(23)));
    }

    /**
     * Sorts the Amount column (7) through all three states, then stacks filters on columns 4, 2,
     * 3, 5, 1 and 6, checking the rows, the page count, the empty message and the footer sum after
     * each step.
     */
    @Test
    public void sortFilterAndSumAColumn() throws Exception {
        GridActivity grid = openInvoices();

        // The column menu sorts ascending, descending and off (back to the store's order).
        columnMenu(grid, 7, R.id.sort);
        // Ascending by amount puts a March invoice first, and the header's sort icon becomes
        // sort_asc.
        AppHarness.waitUntil(() -> "FV/03/012".equals(numbers(grid).get(0)));
        assertEquals(R.drawable.sort_asc, shadowOf(((android.widget.ImageView) header(grid, "Amount").findViewById(R.id.sort)).getDrawable()).getCreatedFromResId());
        columnMenu(grid, 7, R.id.sort);
        AppHarness.waitUntil(() -> "FV/04/017".equals(numbers(grid).get(0)));
        columnMenu(grid, 7, R.id.sort);
        // With sorting off, the store's order starts with FV/03/001, not the FV/04/024 shown on
        // opening, and the sort icon is hidden.
        AppHarness.waitUntil(() -> "FV/03/001".equals(numbers(grid).get(0)));
        assertEquals(View.GONE, header(grid, "Amount").findViewById(R.id.sort).getVisibility());

        // The date-time filter shows the scene's "issued until now" keyword as a date.
        filter(grid, 4, screen -> {
            // Input 2 carries the keyword as today's date followed by a time. Only its first 10
            // characters, the dd.MM.yyyy part, are compared, so the time of day cannot fail the
            // check. Input 1 takes a value typed as dd.MM.yyyy HH:mm.
            assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()), inputs(screen).get(2).getText().toString().substring(0, 10));
            inputs(screen).get(1).setText("01.04.2024 00:00");
        });
        // At 10 rows a page, a title of 2 pages means 11 to 20 rows survive the filter.
        assertEquals("Invoices : Page 1/2", text(grid.getWindow().getDecorView(), R.id.title));
        assertEquals(View.VISIBLE, header(grid, "Issued").findViewById(R.id.filter).getVisibility());

        // The sum of the filtered rows shows in the footer.
        columnMenu(grid, 7, R.id.summary);
        // The footer shows the sum of column 7 for the rows left by the filter.
        AppHarness.waitUntil(() -> texts(decorations(grid, "summaryFooters")).contains("29222.50"));

        // Each status entry is built from the list adapter with getView and clicked when its texts
        // lack New; the grid then narrows to the eight invoices below.
        filter(grid, 2, screen -> {
            ListView statuses = descendants(screen.findViewById(R.id.listContainer), ListView.class).get(0);
            for (int i = 0; i < statuses.getAdapter().getCount(); i++) {
                View status = statuses.getAdapter().getView(i, null, statuses);
                if (!AppHarness.texts(status).contains("New")) {
                    status.performClick();
                }
            }
        });
        assertEquals(Arrays.asList("FV/04/013", "FV/04/014", "FV/04/016", "FV/04/017", "FV/04/019", "FV/04/020", "FV/04/022", "FV/04/023"), numbers(grid));
        // Checking the third box of column 3's filter cuts the eight rows to four.
        filter(grid, 3, screen -> checkboxes(screen).get(2).setChecked(true));
        assertEquals(Arrays.asList("FV/04/013", "FV/04/016", "FV/04/019", "FV/04/022"), numbers(grid));
        // Inputs 1 and 2 bound column 5's dates; two of the four rows fall inside.
        filter(grid, 5, screen -> {
            inputs(screen).get(1).setText("20.04.2024");
            inputs(screen).get(2).setText("24.04.2024");
        });
        assertEquals(Arrays.asList("FV/04/019", "FV/04/022"), numbers(grid));
        // A trailing % is typed into column 1's text filter; one row is left, and the footer sum
        // drops to that row's amount.
        filter(grid, 1, screen -> inputs(screen).get(0).setText("Epsilon%"));
        assertEquals(Arrays.asList("FV/04/022"), numbers(grid));
        AppHarness.waitUntil(() -> texts(decorations(grid, "summaryFooters")).contains("4318.50"));

        // No row left: the message shows over the headers, and the filter can be taken back.
        filter(grid, 6, screen -> inputs(screen).get(1).setText("5"));
        // A value of 5 in column 6's filter matches no row, so the empty-grid message shows.
        // Clearing the same input takes that filter back, and the single row returns.
        assertEquals(View.VISIBLE, grid.findViewById(R.id.emptyGridText).getVisibility());
        filter(grid, 6, screen -> inputs(screen).get(1).setText(""));
        assertEquals(View.GONE, grid.findViewById(R.id.emptyGridText).getVisibility());
        assertEquals(Arrays.asList("FV/04/022"), numbers(grid));

        // The reload after a filter fetches the sums again; the sum is turned off once they are in.
        AppHarness.waitUntil(() -> texts(decorations(grid, "summaryFooters")).contains("4318.50"));
        // Picking summary a second time turns the sum off. The footer empties only after a redraw,
        // so each check draws first.
        columnMenu(grid, 7, R.id.summary);
        AppHarness.waitUntil(() -> {
            draw(cells(grid));
            return texts(decorations(grid, "summaryFooters")).isEmpty();
        });
    }

    /**
     * Long-presses rows to open the actions dialog and checks each kind of action. A work item
     * starts TaskActivity with its id, a link starts ACTION_VIEW, an e-mail action starts
     * ACTION_SENDTO with a mailto address, and an html action only shows a not-active message.
     */
    @Test
    public void rowActions() throws Exception {
        GridActivity grid = openInvoices();

        // Each row lists the actions of both its action columns.
        ListView actions = actions(grid, 0);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            // getView with a null convert view builds each entry fresh, and the entries' texts are
            // collected in adapter order.
            labels.addAll(AppHarness.texts(actions.getAdapter().getView(i, null, actions)));
        }
        assertEquals(Arrays.asList("Open work item", "Open in browser", "Payment history", "E-mail"), labels);

        // Entry 0 of row 0 is the work item; its id, 1008, goes out as the int extra "id".
        actions.getAdapter().getView(0, null, actions).findViewById(R.id.container).performClick();
        Intent task = shadowOf(grid).getNextStartedActivity();
        assertEquals(TaskActivity.class.getName(), task.getComponent().getClassName());
        assertEquals(1008, task.getIntExtra("id", 0));

        // Row 1 is another record: entry 1 opens that record's link, and entry 3 mails its
        // address.
        actions = actions(grid, 1);
        actions.getAdapter().getView(1, null, actions).findViewById(R.id.container).performClick();
        Intent browser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/invoices/3023", browser.getDataString());

        actions.getAdapter().getView(3, null, actions).findViewById(R.id.container).performClick();
        Intent mail = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:billing@zeta.example", mail.getDataString());

        // An html action is inactive: it says so and opens nothing.
        actions.getAdapter().getView(2, null, actions).findViewById(R.id.container).performClick();
        // The html entry shows the unsupported message in a dialog, and getNextStartedActivity
        // returns null because nothing was started.
        assertEquals(grid.getString(R.string.grid_action_not_active), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.unsupportedMessage));
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    /** Logs anna in from the launcher and taps the drawer's Invoices item, whose page is a grid scene. */
    private GridActivity openInvoices() throws Exception {
        // Starts from the launcher intent, as the app icon does; LoginAdfsActivity hands over to
        // LoginActivity.
        LoginAdfsActivity launcher = AppHarness.launch(LoginAdfsActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        LoginActivity login = AppHarness.next(launcher);
        ((EditText) login.findViewById(R.id.server_addressEditText)).setText(server.address());
        ((EditText) login.findViewById(R.id.usernameEditText)).setText("anna");
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("anna123");
        login.findViewById(R.id.loginButton).performClick();
        // The login screen finishes only after a successful sign-in, so the desk is taken only
        // after this wait.
        AppHarness.waitUntil(() -> login.isFinishing());

        DeskActivity desk = AppHarness.next(login);
        ExpandableListView menu = (ExpandableListView) desk.findViewById(R.id.list);
        // The menu adapter may be absent or empty at first; the wait holds until it has groups.
        AppHarness.waitUntil(() -> menu.getExpandableListAdapter() != null && menu.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter items = menu.getExpandableListAdapter();
        // Builds every child of every group and clicks each one whose texts include Invoices.
        for (int g = 0; g < items.getGroupCount(); g++) {
            for (int c = 0; c < items.getChildrenCount(g); c++) {
                View item = items.getChildView(g, c, false, null, menu);
                if (AppHarness.texts(item).contains("Invoices")) {
                    item.performClick();
                }
            }
        }
        DynamicContainerActivity scene = AppHarness.next(desk);
        // DynamicContainerActivity starts GridActivity for the grid scene. peekNextStartedActivity
        // looks without taking the intent, so AppHarness.next can still use it.
        AppHarness.waitUntil(() -> shadowOf(scene).peekNextStartedActivity() != null);
        GridActivity grid = AppHarness.next(scene);
        // Returns only once the first page has rows.
        AppHarness.waitUntil(() -> rows(grid) > 0);
        return grid;
    }

    private static RecyclerView cells(GridActivity grid) {
        return (RecyclerView) grid.findViewById(R.id.list);
    }

    private static int rows(GridActivity grid) {
        // Integer division drops a partial row: 90 items make 10 rows, and 94 would still make 10.
        return cells(grid).getAdapter().getItemCount() / COLUMNS;
    }

    /** The invoice numbers of the loaded rows, top to bottom. */
    private static List<String> numbers(GridActivity grid) {
        OpenBaseAdapter<?> adapter = (OpenBaseAdapter<?>) cells(grid).getAdapter();
        List<String> numbers = new ArrayList<>();
        for (int row = 0; row < rows(grid); row++) {
            // The first cell of each row, column 0, holds the invoice number.
            numbers.add((String) adapter.getItem(row * COLUMNS));
        }
        return numbers;
    }

    /** The cell view on screen for an adapter position. */
    private static View cell(GridActivity grid, int position) {
        RecyclerView cells = cells(grid);
        // Measures and lays out at the current size so that rows scrolled in or changed since the
        // last pass have child views. Only positions on screen can be found.
        cells.measure(View.MeasureSpec.makeMeasureSpec(cells.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(cells.getHeight(), View.MeasureSpec.EXACTLY));
        cells.layout(cells.getLeft(), cells.getTop(), cells.getRight(), cells.getBottom());
        for (int i = 0; i < cells.getChildCount(); i++) {
            View child = cells.getChildAt(i);
            if (cells.getChildAdapterPosition(child) == position) {
                return child;
            }
        }
        throw new AssertionError("cell " + position + " is not on screen");
    }

    /** The texts of a row's cells as shown, "" for a cell without text. */
    private static List<String> row(GridActivity grid, int row) {
        List<String> texts = new ArrayList<>();
        for (int column = 0; column < COLUMNS; column++) {
            // A cell with several texts has them joined by a space; an image-only cell yields an
            // empty list, which joins to "".
            texts.add(String.join(" ", AppHarness.texts(cell(grid, row * COLUMNS + column))));
        }
        return texts;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Draws the grid as the screen does; its decorator lays out the fixed headers and footers then. */
    private static void draw(RecyclerView cells) {
        // The Bitmap matches the list's size, and the picture is discarded; only the decorator's
        // layout during the draw matters.
        cells.draw(new Canvas(Bitmap.createBitmap(cells.getWidth(), cells.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps the header drawn above the column of the first visible row. */
    private static void tapHeader(GridActivity grid, int column) {
        RecyclerView cells = cells(grid);
        // getChildAt(column) is that column's cell only while the first child is column 0 of a
        // row; the child's left edge then lines up with its header.
        View top = cells.getChildAt(column);
        touch(cells, MotionEvent.ACTION_DOWN, top.getLeft() + 5, 5);
        touch(cells, MotionEvent.ACTION_UP, top.getLeft() + 5, 5);
    }

    private static View popup() {
        // Takes the most recently shown popup of the whole application, whichever view opened it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", popup);
        return popup.getContentView();
    }

    /** Picks an entry of the column's context menu and waits for the grid to come back. */
    private static void columnMenu(GridActivity grid, int column, int entry) throws Exception {
        draw(cells(grid));
        tapHeader(grid, column);
        popup().findViewById(entry).performClick();
        // Advances the main looper's clock by 200 ms so delayed work runs before settle checks for
        // dialogs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        settle();
    }

    /** Opens the column's filter screen, fills it and applies it. */
    private static void filter(GridActivity grid, int column, Consumer<FilterColumnActivity> fill) throws Exception {
        columnMenu(grid, column, R.id.filter);
        FilterColumnActivity screen = AppHarness.next(grid);
        fill.accept(screen);
        // menu_call applies the filter. Robolectric does not deliver activity results by itself,
        // so the screen's result code and intent are handed to the grid here.
        shadowOf(screen).clickMenuItem(R.id.menu_call);
        shadowOf(grid).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    /** Waits until no progress dialog is left open. */
    private static void settle() throws Exception {
        // Passes when no dialog was ever shown or when the latest one is hidden; only the most
        // recent dialog is checked.
        AppHarness.waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static List<EditText> inputs(FilterColumnActivity screen) {
        return descendants(screen.findViewById(R.id.dataContainer), EditText.class);
    }

    private static List<CheckBox> checkboxes(FilterColumnActivity screen) {
        return descendants(screen.findViewById(R.id.dataContainer), CheckBox.class);
    }

    /**
     * Depth-first with the parent before its children, so the list follows layout order; the
     * index-based picks in inputs and checkboxes rely on that order.
     */
    private static <T extends View> List<T> descendants(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(descendants(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Long-presses a cell of the row and returns the list of the actions dialog. */
    private static ListView actions(GridActivity grid, int row) {
        // Long-presses column 1 of the row; the dialog is then the latest one and must be showing.
        cell(grid, row * COLUMNS + 1).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (ListView) dialog.findViewById(R.id.gridActionsList);
    }

    /** The header, row header or footer views ("columnHeaders", "rowHeaders", "summaryFooters") the grid's decorator drew. */
    @SuppressWarnings("unchecked")
    private static List<View> decorations(GridActivity grid, String kind) throws Exception {
        draw(cells(grid));
        // Reads private fields by name: gridDecorator on the activity, then the kind on the
        // decorator. The collection may be a SparseArray or a Map of views, and both are read by
        // value.
        Object views = field(field(grid, "gridDecorator"), kind);
        List<View> found = new ArrayList<>();
        if (views instanceof SparseArray) {
            for (int i = 0; i < ((SparseArray<View>) views).size(); i++) {
                found.add(((SparseArray<View>) views).valueAt(i));
            }
        } else {
            found.addAll(((Map<Integer, View>) views).values());
        }
        return found;
    }

    private static List<String> texts(List<View> views) {
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            texts.addAll(AppHarness.texts(view));
        }
        return texts;
    }

    /** The drawn column header showing the name. */
    private static View header(GridActivity grid, String name) throws Exception {
        // Each call goes through decorations, which draws first, so the header reflects the latest
        // sort or filter state.
        for (View view : decorations(grid, "columnHeaders")) {
            if (AppHarness.texts(view).contains(name)) {
                return view;
            }
        }
        throw new AssertionError("no header " + name);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class and not at its superclasses, so
        // the field must be declared there.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
