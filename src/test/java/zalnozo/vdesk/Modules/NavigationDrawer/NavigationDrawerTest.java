package zalnozo.vdesk.Modules.NavigationDrawer;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;
import zalnozo.vdesk.AppHarness;
import zalnozo.vdesk.Database.LocalSystemMenuDataBaseHelper;
import zalnozo.vdesk.Modules.Calendar.CalendarActivity;
import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.Modules.DynamicContainer.DynamicContainerActivity;
import zalnozo.vdesk.Modules.Register.RegisterTypeListActivity;
import zalnozo.vdesk.Modules.Search.Types.DocumentTypesActivity;
import zalnozo.vdesk.Modules.Settings.SettingsActivity;
import zalnozo.vdesk.Modules.Task.TaskActivity;
import zalnozo.vdesk.R;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DeskItemModel.DeskItemModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.MenuModel.MenuModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's menu from the server, kept in the local database, its count badge and the screens its items open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class NavigationDrawerTest {

    private StandInServer server;
    /**
     * Set by the test and read by the header, item and row helpers, so the test must assign them
     * before calling those.
     */
    private DeskActivity desk;
    private ExpandableListView menu;

    @Before
    public void setUp() {
        server = AppHarness.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theDrawerShowsTheServerMenuAndEachItemOpensItsScreen() throws Exception {
        desk = AppHarness.logIn(server, "anna", "anna123");
        menu = (ExpandableListView) desk.findViewById(R.id.list);
        TextView badge = (TextView) desk.findViewById(R.id.deskItem_count);
        // Waits until the adapter holds all five groups and the badge has text; asserting earlier
        // would read an empty list or badge.
        AppHarness.waitUntil(() -> menu.getExpandableListAdapter().getGroupCount() == 5 && badge.getText().length() > 0);
        assertEquals("15", badge.getText().toString());
        // Read back from the local database, proving the menu was stored as well as shown.
        MenuModel stored = new LocalSystemMenuDataBaseHelper(desk).getSystemMenuModel();
        assertEquals(5, stored.size());
        assertEquals(4, stored.get("More").getItems().size());

        assertTrue(header(R.id.calendarItem) instanceof CalendarActivity);
        assertTrue(header(R.id.searchItem) instanceof DocumentTypesActivity);
        // Only the flag is checked here: the add-document header starts a screen whose intent
        // carries isScan set to true.
        assertTrue(header(R.id.addDocumentItem).getIntent().getBooleanExtra("isScan", false));
        assertTrue(header(R.id.settingsItem) instanceof SettingsActivity);

        // Clicking each group header expands it, so its children become rows row() can find; the
        // position is asked for per row because each expansion shifts the positions of the groups
        // after it.
        for (String group : new String[]{"Desk", "Archive", "Registers", "More"}) {
            View row = row(group);
            menu.performItemClick(row, menu.getPositionForView(row), 0);
        }
        DeskActivity unread = item("Unread");
        // The unread view lists seven work items, in descending id order, with a read filter of 0
        // and an open filter of 1.
        AppHarness.waitUntil(() -> ids(unread).equals(Arrays.asList("1015", "1013", "1010", "1007", "1004", "1003", "1001")));
        assertEquals(Arrays.asList("Read: 0", "Open: 1"), AppHarness.texts(unread.findViewById(R.id.filter_recycler)));
        // A list of several values filters by each; an empty list adds no filter.
        DeskActivity toSign = item("To approve or sign");
        AppHarness.waitUntil(() -> ids(toSign).equals(Arrays.asList("1017", "1016", "1014", "1012", "1010", "1009", "1006", "1005", "1003", "1001")));
        assertEquals(Arrays.asList("Activity type: Approval", "Activity type: Signature", "Open: 1"),
                AppHarness.texts(toSign.findViewById(R.id.filter_recycler)));

        assertTrue(item("Calendar") instanceof CalendarActivity);
        // The message counts seven items, the same seven that the unread view lists above.
        assertEquals("7 work items marked as read", item("Mark all as read").getIntent().getStringExtra("pageMessage"));
        assertEquals(1001, item("Invoice FV/04/001").getIntent().getIntExtra("id", -1));
        assertTrue(item("Invoices") instanceof DynamicContainerActivity);
        // This row has no click listener, so tapping it opens nothing.
        assertFalse(row("Reports").hasOnClickListeners());

        // Without the server a new screen's drawer shows the stored menu.
        server.stop();
        // The calendar screen is opened through its header and its own drawer list is checked
        // while the server is down.
        ExpandableListView offline = (ExpandableListView) header(R.id.calendarItem).findViewById(R.id.list);
        AppHarness.waitUntil(() -> offline.getExpandableListAdapter().getGroupCount() == 5);
    }

    /**
     * Clicks a header view, then advances the main looper by the fragment's drawer delay so the
     * delayed start of the next screen runs before it is read.
     */
    private Activity header(int id) throws Exception {
        desk.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NavigationFragment.DRAWER_DELAY));
        return AppHarness.next(desk);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T item(String name) throws Exception {
        row(name).performClick();
        AppHarness.waitUntil(() -> shadowOf(desk).peekNextStartedActivity() != null);
        return (T) AppHarness.next(desk);
    }

    private View row(String text) {
        // Idling first lets pending layout from group expansion land; a row matches only when its
        // texts are exactly this one string, and a miss throws with every text in the menu.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < menu.getChildCount(); i++)
            if (AppHarness.texts(menu.getChildAt(i)).equals(Collections.singletonList(text)))
                return menu.getChildAt(i);
        throw new AssertionError("No row " + text + " in " + AppHarness.texts(menu));
    }

    /**
     * Collects work item ids in adapter order; adapter entries that are not DeskItemModel are
     * skipped.
     */
    private static List<String> ids(DeskActivity desk) {
        ListView list = (ListView) desk.findViewById(R.id.cardContainer);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof DeskItemModel)
                ids.add(((DeskItemModel) list.getAdapter().getItem(i)).WorkItemId);
        return ids;
    }
}
