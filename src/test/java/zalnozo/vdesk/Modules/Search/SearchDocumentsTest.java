/*
 * Tests document search end to end. searchForm logs in, opens the drawer's search item, picks a
 * document type by its exact name and waits until the search form has fields; search presses the
 * form's search menu item and returns the results screen. Tests fill fields found by their label,
 * then check result ids in order, a thumbnail saved to disk, starring through the favourites
 * database, paging on scroll, pull-to-refresh and the empty-result message. pull sends a drag
 * gesture and then ends the spinner's animation by hand, which Robolectric does not do.
 */
package zalnozo.vdesk.Modules.Search;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import zalnozo.vdesk.AppHarness;
import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Database.FavouritesDataBaseHelper;
import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.Modules.Document.DocumentActivity;
import zalnozo.vdesk.Modules.DynamicContainer.DynamicContainerActivity;
import zalnozo.vdesk.Modules.Search.Types.DocumentTypesActivity;
import zalnozo.vdesk.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search documents from the drawer's search item, page through them, star and open one. */
@RunWith(RobolectricTestRunner.class)
public class SearchDocumentsTest {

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
    public void invoicesFoundByTheirDescriptionAreStarredUnstarredAndOpened() throws Exception {
        DynamicContainerActivity form = searchForm("Invoice");
        field(form, "Description contains").setText("FV/04");
        SearchActivity results = search(form);
        ListView list = (ListView) results.findViewById(R.id.dataContainer);
        // Seven invoices match "FV/04", listed in descending id order.
        AppHarness.waitUntil(() -> list.getAdapter().getCount() == 7);
        assertEquals(Arrays.asList("514", "513", "510", "508", "506", "505", "501"), ids(list));
        // Building the view for the last row, document 501, starts its thumbnail load; the wait
        // needs both the file under the thumbnails folder and a drawable in the image view.
        ImageView thumbnail = (ImageView) list.getAdapter().getView(6, null, list).findViewById(R.id.thumbnail);
        AppHarness.waitUntil(() -> new File(Commons.applicationPath + Commons.thumbnails + "501").exists() && thumbnail.getDrawable() != null);

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Invoice FV/04/024 - courier", ((TextView) row.findViewById(R.id.text3)).getText().toString());
        FavouritesDataBaseHelper favourites = new FavouritesDataBaseHelper(results);
        // Favourites are keyed by an information key for the user and server pair; the key is
        // turned into a string because isDocumentFavourite takes it as one.
        String key = Long.toString(favourites.getInformationKeyId("anna", server.address()));
        // Two clicks on the same star toggle document 514 on and then off again.
        row.findViewById(R.id.star).performClick();
        assertTrue(favourites.isDocumentFavourite("514", key));
        row.findViewById(R.id.star).performClick();
        assertFalse(favourites.isDocumentFavourite("514", key));

        // Tapping the row opens the document screen, whose information panel must show the same
        // description as the row.
        row.performClick();
        DocumentActivity document = AppHarness.next(results);
        AppHarness.waitUntil(() -> AppHarness.texts(document.findViewById(R.id.informationContainer)).contains("Invoice FV/04/024 - courier"));
    }

    @Test
    public void resultsOfAllTypesPageInOnScrollingAndRefreshOnPull() throws Exception {
        SearchActivity results = search(searchForm("All types"));
        ListView list = (ListView) results.findViewById(R.id.dataContainer);
        // The first page of all types holds 18 results.
        AppHarness.waitUntil(() -> list.getAdapter().getCount() == 18);

        // Selecting the last row, index 17, triggers the next page: five more arrive for 23 in
        // all, the last being 515.
        list.setSelection(17);
        AppHarness.waitUntil(() -> list.getAdapter().getCount() == 23);
        assertEquals("515", ids(list).get(22));

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) results.findViewById(R.id.swipeRefresh);
        // The list is scrolled back to the top and idled, because the swipe layout starts a
        // refresh only when the list cannot scroll further up.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(swipe);
        assertTrue(swipe.isRefreshing());
        // After the refresh the list holds only the first page again, 18 items starting with 514,
        // so the extra page is dropped.
        AppHarness.waitUntil(() -> !swipe.isRefreshing() && list.getAdapter().getCount() == 18);
        assertEquals("514", ids(list).get(0));
    }

    @Test
    public void typesChosenInTheListAreAllSearchedAndASearchMatchingNothingShowsAnEmptyList() throws Exception {
        DynamicContainerActivity form = searchForm("All types");
        View types = control(form, "Document types");
        // Opens the multi-choice dialog of document types; clicking the option views at positions
        // 1 and 2 selects those two types before confirming.
        types.findViewById(R.id.value).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView options = (ListView) dialog.getCustomView().findViewById(R.id.controlFormcomboList);
        options.getAdapter().getView(1, null, options).performClick();
        options.getAdapter().getView(2, null, options).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Idling lets the dialog's confirm handler update the form before the search reads it.
        shadowOf(Looper.getMainLooper()).idle();

        SearchActivity results = search(form);
        ListView list = (ListView) results.findViewById(R.id.dataContainer);
        AppHarness.waitUntil(() -> list.getAdapter().getCount() == 5);
        // Five results from the two chosen types, in the order the list shows them, with 516 last.
        assertEquals(Arrays.asList("509", "507", "503", "502", "516"), ids(list));

        // The same form is reused, so the types chosen above still apply alongside the new
        // description.
        field(form, "Description contains").setText("no such document");
        SearchActivity none = search(form);
        ListView empty = (ListView) none.findViewById(R.id.dataContainer);
        View message = none.findViewById(R.id.noItemsTextView);
        // Waits for the progress bar to hide, then idles one second so the empty message's fade-in
        // has finished and its alpha reads 1.
        AppHarness.waitUntil(() -> none.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, empty.getAdapter().getCount());
        assertEquals(1.0f, message.getAlpha(), 0.01f);
    }

    /** From the desk's drawer: the search item, then the document type of that name. */
    private DynamicContainerActivity searchForm(String type) throws Exception {
        // Each call logs in anew, so each test starts from a fresh desk.
        DeskActivity desk = AppHarness.logIn(server, "anna", "anna123");
        AppHarness.openDrawer(desk);
        desk.findViewById(R.id.searchItem).performClick();
        // The 300 ms idle lets the drawer's delayed start of the types screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        DocumentTypesActivity types = AppHarness.next(desk);
        ListView list = (ListView) types.findViewById(R.id.typeContainer);
        // Waits for four types, then clicks every row whose name equals the type; if none matches,
        // AppHarness.next finds no started screen.
        AppHarness.waitUntil(() -> list.getAdapter().getCount() == 4);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.typeName)).getText().toString().equals(type)) {
                row.performClick();
            }
        }
        DynamicContainerActivity form = AppHarness.next(types);
        // The form's fields are built after the screen opens, so the wait is for at least one row
        // in the main container.
        AppHarness.waitUntil(() -> ((LinearLayout) form.findViewById(R.id.mainContainer)).getChildCount() > 0);
        return form;
    }

    private static SearchActivity search(DynamicContainerActivity form) throws Exception {
        shadowOf(form).clickMenuItem(R.id.menu_call);
        return AppHarness.next(form);
    }

    /**
     * Scans the form rows for a label view with this exact text, skipping rows without one, and
     * throws when no row matches.
     */
    private static View control(DynamicContainerActivity form, String label) {
        ViewGroup rows = (ViewGroup) form.findViewById(R.id.mainContainer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView rowLabel = (TextView) rows.getChildAt(i).findViewById(R.id.label);
            if (rowLabel != null && label.equals(rowLabel.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("No field " + label);
    }

    private static EditText field(DynamicContainerActivity form, String label) {
        return (EditText) control(form, label).findViewById(R.id.value);
    }

    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The cast assumes every adapter item is a SearchDocumentModel.
            ids.add(((SearchDocumentModel) list.getAdapter().getItem(i)).id);
        }
        return ids;
    }

    /** A finger pulling the list down from its top, as far as the refresh needs. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // Touch down at y 10, twenty moves every 30 px down to y 600 with timestamps 30 ms apart,
        // then lift at 700 ms; all at x 100.
        long now = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        // One second of idling lets the spinner's settling animation run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric runs the spinner's settling animation but, unlike Android's drawing, does not
        // tell the spinner view that it ended, which is what starts the refresh.
        Method animationEnded = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnded.setAccessible(true);
        // Every child except the list, the spinner view included, is told its animation ended.
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (!(swipe.getChildAt(i) instanceof ListView)) {
                animationEnded.invoke(swipe.getChildAt(i));
            }
        }
    }
}
