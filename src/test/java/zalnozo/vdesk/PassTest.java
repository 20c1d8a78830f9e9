/*
 * Tests passing a work item to another user and cancelling that pass, using ToolTest helpers to
 * log in, open items, tap tools and read screens. The pass helper opens item 1010 from the first
 * user's desk, records every type and user pair the pass list offers, picks the first user of the
 * second group, adds a note and passes, returning the desk shown afterwards. The first test checks
 * the offered pairs and that the item moved to the receiver's desk with its type, user and note.
 * The second has the receiver cancel the pass and checks the item is back with the sender with its
 * former type and title and without the note.
 */
package zalnozo.vdesk;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.Modules.Task.TaskActivity;
import zalnozo.vdesk.Modules.Tools.Pass.PassDetailsActivity;
import zalnozo.vdesk.Modules.Tools.Pass.PassList.ActivityTypeItem;
import zalnozo.vdesk.Modules.Tools.Pass.PassList.PassListActivity;
import zalnozo.vdesk.Modules.Tools.ToolScene.ToolActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A work item passed on from its screen, and the pass cancelled by the one it went to. */
@RunWith(RobolectricTestRunner.class)
public class PassTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = AppHarness.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Anna passes work item 1010 on to Piotr Nowak for review, with a note: back on her desk. */
    private DeskActivity passToPiotr(List<String> listed) throws Exception {
        TaskActivity task = ToolTest.open(ToolTest.logIn(server, "anna", "anna123"), "1010");
        ToolTest.tapTool(task, task.getString(R.string.tool_pass_workitem));
        PassListActivity passList = ToolTest.nextStarted(task);
        ExpandableListView types = (ExpandableListView) passList.findViewById(R.id.listView);
        // The groups arrive after the screen opens, so the adapter is read only once it holds at
        // least one.
        ToolTest.await(() -> types.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter adapter = types.getExpandableListAdapter();
        // Fills the caller's list with "type: user" for each user of each group, in adapter order.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            ActivityTypeItem type = (ActivityTypeItem) adapter.getGroup(g);
            for (ActivityTypeItem.LoginItem login : type.loginItems) listed.add(type.name + ": " + login.name);
        }

        // Group 1 is expanded so its child view exists; its first child then sits at flat position
        // 2 (group 0 at 0, group 1 at 1), which holds only while group 0 stays collapsed.
        types.expandGroup(1);
        types.performItemClick(adapter.getChildView(1, 0, true, null, types), 2, 0);
        PassDetailsActivity details = ToolTest.nextStarted(passList);
        // The details screen shows the chosen user and the type as its first two texts.
        assertEquals(Arrays.asList("Piotr Nowak", "Review"), ToolTest.screenTexts(details).subList(0, 2));
        ((EditText) details.findViewById(R.id.note)).setText("Please review the licences");
        shadowOf(details).clickMenuItem(R.id.action_pass);
        // Passing returns to the sender's desk, the screen this helper returns.
        return ToolTest.nextStarted(details);
    }

    @Test
    public void passListsTheTypesWithTheirUsersAndPassingWithANoteMovesTheWorkItem() throws Exception {
        List<String> listed = new ArrayList<>();
        DeskActivity annasDesk = passToPiotr(listed);
        // Info has no users to take it, so it is not offered.
        assertEquals(Arrays.asList("Approval: Piotr Nowak", "Approval: Anna Kowalska", "Review: Piotr Nowak",
                "Signature: Anna Kowalska", "Signature: Piotr Nowak"), listed);
        // The passed item has left the sender's desk.
        assertFalse(ToolTest.deskIds(annasDesk).contains("1010"));

        DeskActivity piotrsDesk = ToolTest.logIn(server, "piotr", "piotr123");
        // The receiver's desk holds exactly this one item.
        assertEquals(Arrays.asList("1010"), ToolTest.deskIds(piotrsDesk));
        TaskActivity passed = ToolTest.open(piotrsDesk, "1010");
        List<String> shown = AppHarness.texts(passed.findViewById(R.id.body));
        assertTrue(shown.containsAll(Arrays.asList("Review", "Piotr Nowak", "Please review the licences")));
    }

    @Test
    public void cancellingThePassGivesTheWorkItemBackAsItWas() throws Exception {
        passToPiotr(new ArrayList<>());
        TaskActivity passed = ToolTest.open(ToolTest.logIn(server, "piotr", "piotr123"), "1010");
        ToolTest.tapTool(passed, passed.getString(R.string.tool_cancel_pass_workitem));
        ToolActivity cancel = ToolTest.nextStarted(passed);
        // The cancel tool shows a single text naming the user the item goes back to.
        assertEquals(Arrays.asList("The work item goes back to Anna Kowalska."), AppHarness.texts(cancel.findViewById(R.id.toolContainer)));
        cancel.findViewById(R.id.callButton).performClick();
        DeskActivity piotrsDesk = ToolTest.nextStarted(cancel);
        // The desk shows a message once the cancellation is done.
        ToolTest.await(() -> ToolTest.screenTexts(piotrsDesk).contains("The pass of work item 1010 is cancelled"));

        TaskActivity back = ToolTest.open(ToolTest.logIn(server, "anna", "anna123"), "1010");
        List<String> shown = AppHarness.texts(back.findViewById(R.id.body));
        // The item shows its former type, holder and title again, and the note added with the pass
        // is gone.
        assertTrue(shown.containsAll(Arrays.asList("Approval", "Anna Kowalska", "Approve invoice FV/04/015")));
        assertFalse(shown.contains("Please review the licences"));
    }
}
