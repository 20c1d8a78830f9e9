package zalnozo.vdesk;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;
import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.Modules.Login.LoginActivity;
import zalnozo.vdesk.Modules.Login.loginadfs.LoginAdfsActivity;
import zalnozo.vdesk.Modules.Task.TaskActivity;
import zalnozo.vdesk.Modules.Task.ToolbarDrawer.ToolModel;
import zalnozo.vdesk.Modules.Tools.ToolScene.Controllers.Combo.MyTokenCompleteTextView;
import zalnozo.vdesk.Modules.Tools.ToolScene.ToolActivity;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DeskItemModel.DeskItemModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A work item's tools run from its tool drawer. */
@RunWith(RobolectricTestRunner.class)
public class ToolTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = AppHarness.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lets the clock run, as it does for a user, while the requests are answered. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Each poll moves the looper clock 50 ms before asking, so timers in the screens fire
        // while AppHarness.waitUntil keeps retrying.
        AppHarness.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    static <T extends Activity> T nextStarted(Activity from) throws Exception {
        // peek leaves the intent queued, so AppHarness.next still finds it once it is there.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return AppHarness.next(from);
    }

    /** Launcher, login screen, login: the user's desk. */
    static DeskActivity logIn(StandInServer server, String user, String password) throws Exception {
        LoginActivity login = nextStarted(AppHarness.launch(LoginAdfsActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
        AppHarness.typeLogin(login, server.address(), user, password);
        return nextStarted(login);
    }

    /** The work item ids the desk lists, once it has loaded some. */
    static List<String> deskIds(DeskActivity desk) throws Exception {
        ListView list = (ListView) desk.findViewById(R.id.cardContainer);
        List<String> ids = new ArrayList<>();
        // ids is refilled on every poll, so a partly loaded list leaves no stale entries. Only
        // DeskItemModel items count; other adapter items are skipped.
        await(() -> {
            ids.clear();
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (list.getAdapter().getItem(i) instanceof DeskItemModel) ids.add(((DeskItemModel) list.getAdapter().getItem(i)).WorkItemId);
            return !ids.isEmpty();
        });
        return ids;
    }

    /** A tap on the desk's row of the work item; the work item screen once it shows the work item. */
    static TaskActivity open(DeskActivity desk, String workItemId) throws Exception {
        ListView list = (ListView) desk.findViewById(R.id.cardContainer);
        // Asserting that the id is listed makes sure the unbounded loop below meets it before
        // running past the adapter's end.
        assertTrue(deskIds(desk).contains(workItemId));
        for (int i = 0; ; i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof DeskItemModel && ((DeskItemModel) item).WorkItemId.equals(workItemId)) {
                // A fresh row view is built from the adapter and its itemSwipe is clicked, so the
                // row need not be on screen.
                list.getAdapter().getView(i, null, list).findViewById(R.id.itemSwipe).performClick();
                TaskActivity task = AppHarness.next(desk);
                // The work item counts as shown once its body has children. The activity starts
                // before that content is filled in.
                await(() -> ((ViewGroup) task.findViewById(R.id.body)).getChildCount() > 0);
                return task;
            }
        }
    }

    /** Taps the tool's row in the work item's tool drawer. */
    static void tapTool(TaskActivity task, String name) throws Exception {
        AbsListView tools = (AbsListView) task.findViewById(R.id.tools_container);
        for (int i = 0; i < tools.getAdapter().getCount(); i++) {
            // Rows match on the exact ToolModel text. Every adapter item is cast to ToolModel.
            if (name.equals(((ToolModel) tools.getAdapter().getItem(i)).text)) {
                tools.getAdapter().getView(i, null, tools).performClick();
                return;
            }
        }
        throw new AssertionError("no tool " + name);
    }

    static List<String> screenTexts(Activity activity) {
        return AppHarness.texts(activity.getWindow().getDecorView());
    }

    static List<String> dialogTexts() {
        return AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The first view of the type in the tree, depth first. */
    static <T extends View> T find(View view, Class<T> type) {
        // A view is checked before its children, so a matching ViewGroup is returned itself. The
        // result is null when nothing in the tree matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void noteToolShowsItsSceneAsksForTheRequiredNoteAndLeadsBackToTheChangedWorkItem() throws Exception {
        TaskActivity task = open(logIn(server, "anna", "anna123"), "1010");
        tapTool(task, "Edit the note");
        ToolActivity tool = nextStarted(task);
        View form = tool.findViewById(R.id.toolContainer);
        assertTrue(screenTexts(tool).contains("Edit the note"));
        assertEquals(Arrays.asList("Document", "Invoice FV/04/015 - software licences", "Approve invoice FV/04/015"), AppHarness.texts(form));

        // The first EditText in the form is taken as the note field.
        EditText note = find(form, EditText.class);
        note.setText("");
        tool.findViewById(R.id.callButton).performClick();
        // An empty note is refused on the screen with the required-field message.
        assertTrue(dialogTexts().contains(tool.getString(R.string.required_not_setted_message)));

        // Blanks pass the screen's check; the server refuses them and the tool stays open.
        note.setText("   ");
        tool.findViewById(R.id.callButton).performClick();
        await(() -> screenTexts(tool).contains("ProcessNote is required"));
        assertFalse(tool.isFinishing());

        note.setText("Paid on 12 April");
        tool.findViewById(R.id.callButton).performClick();
        // A successful call starts the work item screen again and finishes the tool.
        TaskActivity changed = nextStarted(tool);
        assertTrue(tool.isFinishing());
        await(() -> AppHarness.texts(changed.findViewById(R.id.body)).contains("Paid on 12 April"));
        await(() -> screenTexts(changed).contains("The note of work item 1010 is saved"));
    }

    @Test
    public void dueDateToolTakesThePickedDate() throws Exception {
        TaskActivity task = open(logIn(server, "anna", "anna123"), "1010");
        tapTool(task, "Change the due date");
        ToolActivity tool = nextStarted(task);
        View form = tool.findViewById(R.id.toolContainer);
        assertEquals(Arrays.asList("Marta Sowa is told of the new date.", "Due date", "15.04.2024"), AppHarness.texts(form));

        ((View) form.findViewById(R.id.value).getParent()).performClick();
        // Clicking the value's parent row opens the date picker, preset to the current due day,
        // 15.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(15, picker.getDatePicker().getDayOfMonth());
        // DatePickerDialog months are zero-based, so 3 is April and the picked date is 26.04.2024.
        picker.updateDate(2024, 3, 26);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        await(() -> ((TextView) form.findViewById(R.id.value)).getText().toString().equals("26.04.2024"));

        tool.findViewById(R.id.callButton).performClick();
        TaskActivity changed = nextStarted(tool);
        await(() -> screenTexts(changed).contains("Work item 1010 is due on 26.04.2024"));
    }

    @Test
    public void closeToolNeedsItsReasonSendsTheCheckedBoxesAndLeadsToTheDesk() throws Exception {
        TaskActivity task = open(logIn(server, "anna", "anna123"), "1010");
        tapTool(task, "Close");
        ToolActivity tool = nextStarted(task);
        View form = tool.findViewById(R.id.toolContainer);
        assertEquals(Arrays.asList("Work item", "Approve invoice FV/04/015", "All of these", "Tell Marta Sowa", "Archive the document"),
                AppHarness.texts(form));
        // With nothing chosen yet, the required reason stops the call with the same message.
        tool.findViewById(R.id.callButton).performClick();
        assertTrue(dialogTexts().contains(tool.getString(R.string.required_not_setted_message)));

        MyTokenCompleteTextView reason = find(form, MyTokenCompleteTextView.class);
        // The arrow opens the reason list. The popup shows only once the looper has run, hence
        // await.
        form.findViewById(R.id.arrow).performClick();
        await(reason::isPopupShowing);
        // Selecting row 1 and completing picks a reason without typing. The assertions below
        // expect it to give CloseReason "approved".
        reason.setListSelection(1);
        reason.performCompletion();
        // A single click on the first CheckBox in the form is expected to set both NotifySender
        // and ArchiveDocument to 1.
        find(form, CheckBox.class).performClick();
        assertEquals("approved", tool.getCallParams().get("CloseReason"));
        assertEquals("1", tool.getCallParams().get("NotifySender"));
        assertEquals("1", tool.getCallParams().get("ArchiveDocument"));

        tool.findViewById(R.id.callButton).performClick();
        DeskActivity desk = nextStarted(tool);
        // The close tool leads to the desk, where 1010 must no longer be listed.
        assertFalse(deskIds(desk).contains("1010"));
        await(() -> screenTexts(desk).contains("Work item 1010 is closed"));
    }

    @Test
    public void updateToolRunsAtOnceAndItsAnswerRefreshesTheWorkItem() throws Exception {
        TaskActivity task = open(logIn(server, "anna", "anna123"), "1010");
        tapTool(task, "Remind the sender");
        // This tool starts no tool screen. A dialog naming the call shows, then closes once the
        // answer arrives, and no activity is started.
        assertTrue(dialogTexts().contains("workitem.remind"));
        await(() -> screenTexts(task).contains("A reminder went to Marta Sowa"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(task).peekNextStartedActivity());
    }

    @Test
    public void unsupportedGauOfAnUpdateToolShowsTheExecutedTools() throws Exception {
        TaskActivity task = open(logIn(server, "anna", "anna123"), "1010");
        tapTool(task, "Print");
        // The unsupported-gau message shows in a dialog that holds a list. Each row's texts are
        // gathered from fresh row views and must be exactly the two names, in order.
        await(() -> dialogTexts().contains(task.getString(R.string.unsupported_gau_message)));
        ListView executed = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        List<String> tools = new ArrayList<>();
        for (int i = 0; i < executed.getAdapter().getCount(); i++)
            tools.addAll(AppHarness.texts(executed.getAdapter().getView(i, null, executed)));
        assertEquals(Arrays.asList("document.print", "workitem.print"), tools);
    }
}
