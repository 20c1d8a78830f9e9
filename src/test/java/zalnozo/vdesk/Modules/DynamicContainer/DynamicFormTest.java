package zalnozo.vdesk.Modules.DynamicContainer;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import zalnozo.vdesk.AppHarness;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.Formcombo.MultiItemsComboTextView;
import zalnozo.vdesk.Modules.Calendar.CalendarActivity;
import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.Modules.Document.DocumentActivity;
import zalnozo.vdesk.Modules.Grid.GridActivity;
import zalnozo.vdesk.Modules.Task.TaskActivity;
import zalnozo.vdesk.R;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DeskItemModel.DeskItemModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.MenuModel.SubModels.MenuItemModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A form opened from the drawer is filled, checked and sent, and its answer leads on. */
@RunWith(RobolectricTestRunner.class)
public class DynamicFormTest {

    /**
     * Started before and stopped after each test, so form tables and sessions never carry over
     * from one test to the next.
     */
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
    public void leaveRequestIsFilledAndSentAndTheDeskShowsItsNewWorkItem() throws Exception {
        DynamicContainerActivity form = openFromDrawer(AppHarness.logIn(server, "anna", "anna123"), "Leave request");

        // Gathers every text under the form before any input, so defaults and read-only values can
        // be checked. The list is the assertion message, so a failure shows what was actually
        // displayed.
        List<String> shown = AppHarness.texts(form.findViewById(R.id.mainContainer));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Employee", "Anna Kowalska", "Department", "Finance",
                "Leave type", "Choose...", "Starts at", "08:00", "Leave rules", "509", "My leave requests")));
        // Notify starts with one preselected person. The check reads it from the combo's objects,
        // not from its displayed text.
        assertEquals("Jan Lis", ((MultiItemsComboTextView) control(form, "Notify").findViewById(R.id.value)).getObjects().get(0).label);
        // The Priority radio buttons are tagged with their values, and the one tagged "2" starts
        // checked.
        assertTrue(((RadioButton) control(form, "Priority").findViewWithTag("2")).isChecked());

        fillRequired(form);
        text(form, "Days").setText("5");
        text(form, "Note").setText("Family trip");
        // Only the filter box is filled before confirming, and the payload check below expects
        // that typed text as the Project value.
        MaterialDialog projects = open(control(form, "Project"));
        ((EditText) projects.getCustomView().findViewById(R.id.filteringText)).setText("Team offsite");
        projects.getActionButton(DialogAction.POSITIVE).performClick();
        // Adds Marta Sowa to the preselected Jan Lis, so Notify is sent as two indexed entries,
        // Notify[0] and Notify[1].
        choose(control(form, "Notify"), "Marta Sowa");

        // The call item sends the form; waitUntil then polls until the form finishes after the
        // server's answer.
        shadowOf(form).clickMenuItem(R.id.menu_call);
        AppHarness.waitUntil(form::isFinishing);

        // The first row the server stored for this list is the request just sent, since each test
        // starts with a fresh server.
        JsonObject sent = server.formTable("api.leave.list").get(0).getAsJsonObject();
        // DateFrom "22.04.2024" comes from fillRequired's updateDate(2024, 3, 22), because
        // DatePicker months count from zero, so 3 is April. Agreed comes from the ticked checkbox,
        // and Reason comes from the Note field.
        String[][] expected = {{"LeaveType", "1"}, {"DateFrom", "22.04.2024"}, {"Days", "5"}, {"Agreed", "1"}, {"Reason", "Family trip"},
                {"Project", "Team offsite"}, {"Notify[0]", "3"}, {"Notify[1]", "7"}, {"Priority", "2"}, {"StartTime", "08:00"},
                {"Employee", "Anna Kowalska"}, {"Department", "Finance"}, {"afterSave", "workitem.list"}, {"GAU", "ve.form.leave"}};
        // Each pair must be present with an equal string value; extra keys in the payload are
        // allowed.
        for (String[] field : expected) {
            assertTrue(sent.toString(), sent.has(field[0]) && field[1].equals(sent.get(field[0]).getAsString()));
        }

        // afterSave names the work item list, so the answer takes the user on to the desk.
        DeskActivity desk = AppHarness.next(form);
        ListView list = (ListView) desk.findViewById(R.id.cardContainer);
        // The adapter also holds entries that are not DeskItemModel, so the loop below skips ahead
        // to the first DeskItemModel.
        AppHarness.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        DeskItemModel first = null;
        // The loop has no upper bound. It relies on the wait above having loaded at least one
        // DeskItemModel, or getItem runs past the end.
        for (int i = 0; first == null; i++) {
            if (list.getAdapter().getItem(i) instanceof DeskItemModel) {
                first = (DeskItemModel) list.getAdapter().getItem(i);
            }
        }
        // The first card must be the work item the server created for this request.
        assertEquals("1026", first.WorkItemId);
    }

    @Test
    public void requiredFieldsLeftEmptyStopTheSendAndTheirEntryScrollsToTheField() throws Exception {
        DynamicContainerActivity form = openFromDrawer(AppHarness.logIn(server, "anna", "anna123"), "Leave request");

        // Sending with nothing entered opens a dialog that lists the empty required fields,
        // instead of sending.
        shadowOf(form).clickMenuItem(R.id.menu_call);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView missing = (ListView) dialog.getCustomView().findViewById(R.id.listView);
        List<String> labels = missingFields();
        // The labels are compared as sets, so their order in the dialog is not checked. Fields
        // with defaults, such as Employee or Priority, must not appear.
        assertEquals(new HashSet<>(Arrays.asList("Leave type", "First day", "The dates are agreed with my team")), new HashSet<>(labels));

        // The entry is looked up by label, so the click hits First day wherever it sits in the
        // list.
        int firstDay = labels.indexOf("First day");
        // performItemClick needs a view, so a fresh one is built from the adapter.
        missing.performItemClick(missing.getAdapter().getView(firstDay, null, missing), firstDay, firstDay);
        // Advances the main looper by one second, so a delayed smooth scroll has time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ScrollView scroll = (ScrollView) form.findViewById(R.id.containerScrollView);
        // computeScroll applies the scroller's position to getScrollY before it is read.
        scroll.computeScroll();
        assertFalse(dialog.isShowing());
        // The scroll must stop with the row at the top, so scrollY equals the row's Y inside the
        // container.
        assertEquals((int) control(form, "First day").getY(), scroll.getScrollY());
        // Nothing may reach the server while required fields are empty.
        assertEquals(0, server.formTable("api.leave.list").size());
    }

    @Test
    public void expenseClaimSendsItsReceiptAsAFilePartAndOpensTheClaimsDocument() throws Exception {
        DynamicContainerActivity form = openFromDrawer(AppHarness.logIn(server, "anna", "anna123"), "Expense claim");
        // The file field reads the picked file, so the read permission is granted first.
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File receipt = new File(form.getCacheDir(), "receipt.pdf");
        // ISO-8859-1 writes one byte per character, so the server's string value compares directly
        // with this text.
        Files.write(receipt.toPath(), "%PDF taxi 42.50".getBytes(StandardCharsets.ISO_8859_1));
        text(form, "What for").setText("Taxi to the client");
        text(form, "Amount").setText("42.50");

        // A file over the field's limit is refused with the limit.
        File scan = new File(form.getCacheDir(), "scan.pdf");
        // 6 << 20 is 6,291,456 bytes (6 MB), over the field's 5.0 MB limit. setLength sizes the
        // file without writing any content.
        new java.io.RandomAccessFile(scan, "rw").setLength(6 << 20);
        pick(form, scan);
        assertEquals("The largest file you can send is 5.0 MB",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Dismissed so that the next getLatestDialog returns a newer dialog.
        ShadowDialog.getLatestDialog().dismiss();

        pick(form, receipt);
        // The field shows the file's name, not its path.
        assertEquals("receipt.pdf", text(form, "Receipt").getText().toString());
        // Clearing the file and sending again must list Receipt as the only missing field, which
        // proves the field is required.
        control(form, "Receipt").findViewById(R.id.clear).performClick();
        shadowOf(form).clickMenuItem(R.id.menu_call);
        assertEquals(Arrays.asList("Receipt"), missingFields());
        ShadowDialog.getLatestDialog().dismiss();

        pick(form, receipt);
        // Drains every started intent, so the only one left after sending is the one the answer
        // starts.
        while (shadowOf(form).getNextStartedActivity() != null) {
            // the file choosers
        }
        // The session ends while the form is open: the upload logs in again and is sent once more.
        server.forgetSessions();
        shadowOf(form).clickMenuItem(R.id.menu_call);
        // peek leaves the intent on the list for the checks below.
        AppHarness.waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);

        JsonObject sent = server.formTable("api.expense.list").get(0).getAsJsonObject();
        assertEquals("Taxi to the client", sent.get("Title").getAsString());
        assertEquals("42.50", sent.get("Amount").getAsString());
        assertEquals("PLN", sent.get("Currency").getAsString());
        // The file part reaches the server as the file's raw bytes, equal to the written text.
        assertEquals("%PDF taxi 42.50", sent.get("Receipt").getAsString());
        Intent document = shadowOf(form).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), document.getComponent().getClassName());
        // The answer opens the claims document by the id the server returned.
        assertEquals("524", document.getStringExtra("documentId"));
    }

    /** The labels the required-fields dialog lists. */
    private static List<String> missingFields() {
        // Reads the newest dialog, so it must be called while the required-fields dialog is the
        // latest one shown.
        ListView missing = (ListView) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.listView);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < missing.getAdapter().getCount(); i++) {
            // Each item's toString is taken as the field label.
            labels.add(missing.getAdapter().getItem(i).toString());
        }
        return labels;
    }

    /** Taps the file field and answers the chooser it starts with the file. */
    private static void pick(DynamicContainerActivity form, File file) {
        tap(text(form, "Receipt"));
        // The field starts the chooser for a result. Answering it with RESULT_OK and a file Uri
        // stands for the user picking that file.
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void theAnswersGauOpensTheWorkItemTheCalendarOrTheGridPageItNames() throws Exception {
        DeskActivity desk = AppHarness.logIn(server, "anna", "anna123");
        // Each pair holds the tag of a Then open option and the activity the answer must start for
        // it.
        Object[][] choices = {{"workitem.main", TaskActivity.class}, {"workitem.calendar", CalendarActivity.class},
                {"ve.grid.leaves", DynamicContainerActivity.class}};
        Intent opened = null;
        for (Object[] choice : choices) {
            // A new form for each choice, from the same logged-in desk.
            DynamicContainerActivity form = openFromDrawer(desk, "Leave request");
            fillRequired(form);
            // The Then open options are found by tag, and the chosen tag is what the answer's GAU
            // is expected to name.
            control(form, "Then open").findViewWithTag(choice[0]).performClick();
            shadowOf(form).clickMenuItem(R.id.menu_call);
            AppHarness.waitUntil(form::isFinishing);
            // After the loop, opened holds the last intent, the grid page's, which is launched
            // below.
            opened = shadowOf(form).getNextStartedActivity();
            assertEquals(((Class<?>) choice[1]).getName(), opened.getComponent().getClassName());
        }
        // One send per choice, three in all.
        assertEquals(3, server.formTable("api.leave.list").size());
        // The grid-page intent opens another dynamic container, which must go on to start a
        // GridActivity.
        Activity leaves = AppHarness.launch(DynamicContainerActivity.class, opened);
        AppHarness.waitUntil(() -> shadowOf(leaves).peekNextStartedActivity() != null);
        Intent grid = shadowOf(leaves).getNextStartedActivity();
        assertEquals(GridActivity.class.getName(), grid.getComponent().getClassName());
        RecyclerView rows = (RecyclerView) AppHarness.launch(GridActivity.class, grid).findViewById(R.id.list);
        // The grid loads its rows asynchronously, so this polls until all nine rows are there.
        AppHarness.waitUntil(() -> rows.getAdapter().getItemCount() == 3 * 3);
    }

    /** Fills the leave request's required fields that have no default. */
    private static void fillRequired(DynamicContainerActivity form) {
        // Leave type has no default. Annual leave is sent as LeaveType "1" in the first test.
        choose(control(form, "Leave type"), "Annual leave");
        // Tapping the date value opens a DatePickerDialog, which is the latest dialog just after.
        tap(control(form, "First day").findViewById(R.id.value));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month counts from zero, so this picks 22 April 2024.
        picker.updateDate(2024, 3, 22);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper, so the chosen date is in the field before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the label ticks the checkbox, which is sent as Agreed "1".
        tap(control(form, "The dates are agreed with my team").findViewById(R.id.label));
    }

    static DynamicContainerActivity openFromDrawer(DeskActivity desk, String item) throws Exception {
        // The drawer menu is the list inside the navigation fragment.
        ExpandableListView menu = (ExpandableListView) desk.getSupportFragmentManager()
                .findFragmentById(R.id.navigationFragment).getView().findViewById(R.id.list);
        // The menu is loaded from the server, so this waits until more than two groups are
        // present.
        AppHarness.waitUntil(() -> menu.getExpandableListAdapter().getGroupCount() > 2);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        // Scans every group and child, and clicks the view of each child whose name matches.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((MenuItemModel) adapter.getChild(g, c)).getName().equals(item)) {
                    adapter.getChildView(g, c, false, null, menu).performClick();
                }
            }
        }
        // The form is the activity that the desk started.
        DynamicContainerActivity form = AppHarness.next(desk);
        // Rows are built only after the form's definition arrives; every helper below depends on
        // them.
        AppHarness.waitUntil(() -> ((LinearLayout) form.findViewById(R.id.mainContainer)).getChildCount() > 0);
        return form;
    }

    /** The form row whose label reads {@code label}. */
    static View control(Activity form, String label) {
        // Only direct children of mainContainer count as rows, and each row's label is the view
        // with id label.
        LinearLayout rows = (LinearLayout) form.findViewById(R.id.mainContainer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows without a label view are skipped by the null check.
            TextView rowLabel = (TextView) rows.getChildAt(i).findViewById(R.id.label);
            if (rowLabel != null && label.equals(rowLabel.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        // Naming the label in the error makes a misspelt label easy to spot in the test report.
        throw new AssertionError("No control " + label);
    }

    static EditText text(Activity form, String label) {
        // The row's value view must be an EditText, or the cast fails.
        return (EditText) control(form, label).findViewById(R.id.value);
    }

    static void tap(View view) {
        // Sends a single ACTION_UP at (1, 1) inside the view, with no ACTION_DOWN before it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static MaterialDialog open(View combo) {
        combo.findViewById(R.id.value).performClick();
        // The combo's dialog is the latest one shown after its value view is clicked.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Ticks the options in the combo's dialog and confirms it. */
    static void choose(View combo, String... labels) {
        MaterialDialog dialog = open(combo);
        // Each item view is built fresh from the adapter, and clicking it ticks that option.
        ListView list = (ListView) dialog.getCustomView().findViewById(R.id.controlFormcomboList);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, list);
            TextView label = (TextView) item.findViewById(R.id.label);
            // Items are matched against every given label, so one call can tick several. If none
            // match, the dialog is confirmed unchanged.
            if (label != null && Arrays.asList(labels).contains(label.getText().toString())) {
                item.performClick();
            }
        }
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Idles so the combo takes in the confirmed choice before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
