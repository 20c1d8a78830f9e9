/*
 * Opens a form from the drawer, types a search term into its formsearch field and taps the field's
 * end to open the search grid. The grid's adapter holds three cells per row, and a scroll loads a
 * further page of rows. The test reads each row's first cell as the name, taps the second row and
 * hands the grid's result back to the form. It then checks that the chosen name and the mapped
 * fields are filled, and which of them stay editable.
 */
package zalnozo.vdesk.Modules.DynamicContainer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import zalnozo.vdesk.AppHarness;
import zalnozo.vdesk.Modules.DynamicContainer.FormSearchChooseGrid.FormSearchChooseGridActivity;
import zalnozo.vdesk.Modules.DynamicContainer.FormSearchChooseGrid.FormSearchGridAdapter;
import zalnozo.vdesk.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalnozo.vdesk.Modules.DynamicContainer.DynamicFormTest.openFromDrawer;
import static zalnozo.vdesk.Modules.DynamicContainer.DynamicFormTest.text;

/** The formsearch control's grid lists matching rows page by page and its choice fills the form. */
@RunWith(RobolectricTestRunner.class)
public class FormSearchChooseGridTest {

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
    public void searchGridListsMatchingRowsPageByPageAndTheChosenRowFillsAndLocksTheMappedFields() throws Exception {
        DynamicContainerActivity form = openFromDrawer(AppHarness.logIn(server, "anna", "anna123"), "Leave request");
        EditText search = text(form, "Substitute");
        search.setText("an");
        // Only an UP event is sent, one pixel inside the field's right edge as getRight() gives it
        // and one pixel down; the grid that opens next shows it acts as the tap.
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, search.getRight() - 1, 1, 0));

        FormSearchChooseGridActivity grid = AppHarness.next(form);
        RecyclerView list = (RecyclerView) grid.findViewById(R.id.list);
        FormSearchGridAdapter cells = (FormSearchGridAdapter) list.getAdapter();
        AppHarness.waitUntil(() -> cells.getItemCount() > 0);
        // Scrolling 200 px loads the next page of rows.
        list.scrollBy(0, 200);
        // The substitute comes from the requester's department (the custom param) on every page.
        AppHarness.waitUntil(() -> cells.getItemCount() == 8 * 3);
        List<String> names = new ArrayList<>();
        // Stepping by three takes the first cell of each row, the name.
        for (int i = 0; i < cells.getItemCount(); i += 3) {
            names.add((String) cells.getItem(i));
        }
        assertEquals(Arrays.asList("Jan Lis", "Hanna Wolska", "Danuta Zajac", "Stefan Mazur", "Joanna Krawczyk",
                "Marianna Lewandowska", "Janusz Wojcik", "Adrianna Wisniewska"), names);

        list.scrollToPosition(0);
        // Position 3 is the first cell of the second row.
        AppHarness.waitUntil(() -> list.findViewHolderForAdapterPosition(3) != null);
        // Draws the list once onto an offscreen bitmap before the row's top is read.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // Two pixels below the top of the second row, and at x = 2 below, puts the press inside
        // its first cell.
        int y = list.findViewHolderForAdapterPosition(3).itemView.getTop() + 2;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 2, y, 0));
        assertTrue(grid.isFinishing());

        // Hands the grid's result to the form, as Android does when the grid finishes.
        shadowOf(form).receiveResult(grid.getIntent(), shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertEquals("Hanna Wolska", search.getText().toString());
        assertEquals("501 200 303", text(form, "Substitute's phone").getText().toString());
        assertEquals("Warsaw 2.10", text(form, "Substitute's office").getText().toString());
        // The mapped phone stays editable, while the mapped office is locked.
        assertTrue(text(form, "Substitute's phone").isFocusable());
        assertFalse(text(form, "Substitute's office").isFocusable());
    }
}
