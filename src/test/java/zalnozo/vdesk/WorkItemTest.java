/*
 * Robolectric tests drive the app from the launcher through login and the desk into a work item,
 * then check its cards, page strip, tools, header colour, section screens, document screen,
 * gallery and page-image request. Each test gets a server from AppHarness.start in setUp and stops
 * it in tearDown. The helpers chain: openFromDesk logs in through openDesk, taps the row in
 * tapDeskRow, and body then waits for the cards. Every wait polls through the local waitUntil,
 * which moves the main looper's clock so delayed work runs. The server records the last request
 * per call name and counts the page images it sent, and tests compare those before and after an
 * action.
 */
package zalnozo.vdesk;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;
import zalnozo.vdesk.Controls.LockableViewPager;
import zalnozo.vdesk.Database.DocumentsImagesWrapper;
import zalnozo.vdesk.Database.FavouritesDataBaseHelper;
import zalnozo.vdesk.Database.TypesColorDataBaseWrapper;
import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.Modules.Document.DocumentActivity;
import zalnozo.vdesk.Modules.Document.Gallery.DocumentGalleryActivity;
import zalnozo.vdesk.Modules.Document.Images.DocumentImageModel;
import zalnozo.vdesk.Modules.Login.LoginActivity;
import zalnozo.vdesk.Modules.Login.loginadfs.LoginAdfsActivity;
import zalnozo.vdesk.Modules.Task.Fragments.TaskFragment;
import zalnozo.vdesk.Modules.Task.Requests.FetchImage.NewTaskFetchDocumentImageRequest;
import zalnozo.vdesk.Modules.Task.TaskActivity;
import zalnozo.vdesk.Modules.Task.ToolbarDrawer.ToolModel;
import zalnozo.vdesk.Utils.DiskUriProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DeskItemModel.DeskItemModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.ImagePartModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemImageModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15, 16, 19 and 20: a work item opened from the desk, its sections, its documents and their pages. */
@RunWith(RobolectricTestRunner.class)
public class WorkItemTest {

    /**
     * Set fresh for each test; its address is typed into the login form, and it answers
     * lastRequest and pageImagesSent.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = AppHarness.start();
    }

    @After
    public void tearDown() {
        // JUnit runs this after each test, whether it passed or failed.
        server.stop();
    }

    /**
     * AppHarness.waitUntil while the main looper's clock moves on too, as time passes on a device:
     * the work item's sections are added after a delay.
     */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        AppHarness.waitUntil(() -> {
            // Each poll moves the main looper on 25 ms, so work the app posted with a delay
            // becomes due and runs before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            return condition.call();
        });
    }

    /** Launcher, login as anna, then a tap on the desk's row of the work item. */
    private TaskActivity openFromDesk(String workItemId) throws Exception {
        return tapDeskRow(openDesk(), workItemId);
    }

    private DeskActivity openDesk() throws Exception {
        // The app is entered as a launcher would enter it; AppHarness.next gives the LoginActivity
        // that the launched screen goes on to.
        LoginActivity login = AppHarness.next(AppHarness.launch(LoginAdfsActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
        ((EditText) login.findViewById(R.id.server_addressEditText)).setText(server.address());
        ((EditText) login.findViewById(R.id.usernameEditText)).setText("anna");
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("anna123");
        login.findViewById(R.id.loginButton).performClick();
        // The login screen finishes once it accepts the credentials, and only then is the desk the
        // next activity to take.
        waitUntil(() -> login.isFinishing());
        DeskActivity desk = AppHarness.next(login);
        ListView list = (ListView) desk.findViewById(R.id.cardContainer);
        // The desk list is taken as loaded once it has more than two rows.
        waitUntil(() -> list.getAdapter().getCount() > 2);
        return desk;
    }

    private static TaskActivity tapDeskRow(DeskActivity desk, String workItemId) throws Exception {
        ListView list = (ListView) desk.findViewById(R.id.cardContainer);
        // Each adapter position is checked; items that are not a DeskItemModel are skipped, and
        // the first row whose WorkItemId matches is used.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof DeskItemModel && ((DeskItemModel) item).WorkItemId.equals(workItemId)) {
                // getView with a null convertView builds a fresh row view, and the click on its
                // itemSwipe view is what starts the task screen.
                list.getAdapter().getView(i, null, list).findViewById(R.id.itemSwipe).performClick();
                return AppHarness.next(desk);
            }
        }
        // Throwing here makes the test fail with the missing id in the message, instead of going
        // on with no activity.
        throw new AssertionError("work item " + workItemId + " is not on the desk");
    }

    private static ViewGroup body(TaskActivity task) throws Exception {
        // The body view may not exist yet, and it starts empty, so both are waited for before it
        // is returned.
        waitUntil(() -> task.findViewById(R.id.body) != null && ((ViewGroup) task.findViewById(R.id.body)).getChildCount() > 0);
        return (ViewGroup) task.findViewById(R.id.body);
    }

    /** The loaded images of the pager's pages, in page order. */
    private static List<ImageView> loadedPages(ViewPager pager, int count) throws Exception {
        // A page counts as loaded when its image view has a drawable; only pages the pager has as
        // children are counted, so count must not exceed how many it keeps.
        waitUntil(() -> {
            int loaded = 0;
            for (int i = 0; i < pager.getChildCount(); i++)
                if (((ImageView) pager.getChildAt(i).findViewById(R.id.image)).getDrawable() != null) loaded++;
            return loaded >= count;
        });
        List<ImageView> images = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) images.add((ImageView) pager.getChildAt(i).findViewById(R.id.image));
        return images;
    }

    @Test
    public void workItemOpensFromTheDeskWithItsSectionsPagesToolsAndColourAndSwitchesDocument() throws Exception {
        // Work item 1016 is the one whose cards, strip and tools the assertions below expect.
        TaskActivity task = openFromDesk("1016");
        ViewGroup body = body(task);
        // Cards arrive with a delay, so the wait is for all six of them, not just the first.
        waitUntil(() -> body.getChildCount() == 6);
        assertEquals("Signature", ((TextView) task.findViewById(R.id.title)).getText().toString());
        List<String> labels = new ArrayList<>();
        // The first text of each card is its heading, which gives the order checked next.
        for (int i = 0; i < body.getChildCount(); i++) labels.add(AppHarness.texts(body.getChildAt(i)).get(0));
        assertEquals(Arrays.asList("Work item", "Document", "Note", "Indexes", "Process history", "Bound documents"), labels);
        // The document card shows the document id 509, its name, and a switch label naming the
        // other document, 523.
        assertTrue(AppHarness.texts(body.getChildAt(1)).containsAll(Arrays.asList("509", "NDA draft - Beta Ltd", "Switch document(id: 523)")));

        ViewPager strip = (ViewPager) task.findViewById(R.id.viewPager);
        assertEquals(2, strip.getAdapter().getCount());
        loadedPages(strip, 2);
        // The first strip page shows the document type, its name and its position, here page 1 of
        // 2.
        assertEquals(Arrays.asList("Contract", "NDA draft - Beta Ltd", "1/2"), AppHarness.texts(strip.getChildAt(0)));

        AbsListView tools = (AbsListView) task.findViewById(R.id.tools_container);
        List<String> toolNames = new ArrayList<>();
        for (int i = 0; i < tools.getAdapter().getCount(); i++) toolNames.add(((ToolModel) tools.getAdapter().getItem(i)).text);
        // The first tool name comes from the app's own string resources; the others are compared
        // as plain text.
        assertEquals(Arrays.asList(task.getString(R.string.tool_pass_workitem), "Open", "Edit the note", "Change the due date", "Close",
                "Remind the sender", "Print", "Sign with a card"), toolNames);
        int typeColour = new TypesColorDataBaseWrapper(task).getTypeColor("Signature");
        // The header background must be the colour stored on the device for the type "Signature".
        assertEquals(typeColour, ((ColorDrawable) task.findViewById(R.id.toolHeader).getBackground()).getColor());

        // Switching finishes this screen and starts a new TaskActivity for document 523.
        body.getChildAt(1).findViewById(R.id.switchParent).performClick();
        assertTrue(task.isFinishing());
        TaskActivity other = AppHarness.next(task);
        waitUntil(() -> AppHarness.texts(body(other)).contains("NDA annex - data list"));
        // The document card's third text is the document id.
        assertEquals("523", AppHarness.texts(body(other).getChildAt(1)).get(2));

        pullToRefresh(other);
        waitUntil(() -> body(other).getChildCount() > 3);
        assertEquals("523", AppHarness.texts(body(other).getChildAt(1)).get(2));
        // After a refresh the work item still shows 523, and the request sent for it carries
        // DocumentId 523.
        assertEquals("523", server.lastRequest("workitem.main").get("DocumentId").get(0));
    }

    /** What a pull on the work item's swipe layout does: it shows the spinner and calls its listener. */
    private static void pullToRefresh(TaskActivity task) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) task.findViewById(R.id.swipeRefresh);
        // Turning the spinner on by hand copies what a real pull does, since no drag gesture is
        // performed here.
        swipe.setRefreshing(true);
        ((TaskFragment) task.getSupportFragmentManager().findFragmentByTag("task")).onRefresh();
        // The fragment turns the spinner off when the refresh is done, so that marks the end of
        // the wait.
        waitUntil(() -> !swipe.isRefreshing());
    }

    /** Opens the card's "more" row and returns the texts of the section screen it shows. */
    private static List<String> openSection(TaskActivity task, int card) throws Exception {
        // The "more" row swaps the cards for a section screen in the same activity, so the body
        // view goes away.
        body(task).getChildAt(card).findViewById(R.id.moreParent).performClick();
        waitUntil(() -> task.findViewById(R.id.body) == null);
        View container = task.findViewById(R.id.fragmentContainer);
        // More than two texts in the container means the section's data has arrived, not just its
        // frame.
        waitUntil(() -> AppHarness.texts(container).size() > 2);
        return AppHarness.texts(container);
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void sectionsOpenFromTheirCardsWithTheServersData() throws Exception {
        TaskActivity task = openFromDesk("1016");
        waitUntil(() -> body(task).getChildCount() == 6);

        assertTrue(openSection(task, 0).containsAll(Arrays.asList("Process due date", "30.04.2024", "Activity due date", "19.04.2024")));
        // Back leaves the section screen and brings the cards back for the next openSection call.
        task.onBackPressed();
        List<String> history = openSection(task, 4);
        assertTrue(history.containsAll(Arrays.asList("Registration", "Front office", "05.04.2024 10:00 - 05.04.2024 10:30", "Legal check", "Review", "Signature")));
        task.onBackPressed();
        assertTrue(openSection(task, 5).containsAll(Arrays.asList("502", "511", "516", "523", "NDA annex - data list")));
        task.onBackPressed();

        List<String> indexes = openSection(task, 3);
        // Indexes show names with their values, such as "Signed copies" with 2.
        assertTrue(indexes.containsAll(Arrays.asList("Contract number", "NDA/2024/07", "Parties", "Signed copies", "2")));
        RecyclerView list = (RecyclerView) task.findViewById(R.id.indexRecyclerView);
        View related = null;
        for (int i = 0; i < list.getChildCount(); i++)
            if (AppHarness.texts(list.getChildAt(i)).contains("Related contract")) related = list.getChildAt(i);
        // If no row holds "Related contract", related is still null here and the test fails.
        related.performClick();
        // Tapping that index opens a DocumentActivity for the related document, whose fields show
        // NL/12/2024.
        DocumentActivity document = AppHarness.next(task);
        waitUntil(() -> AppHarness.texts(document.findViewById(R.id.informationContainer)).contains("NL/12/2024"));
    }

    @Test
    public void documentShowsItsFieldsAndPagesAndItsStarKeepsItAFavouriteOfThisUser() throws Exception {
        TaskActivity task = openFromDesk("1016");
        // Unlike the other cards, the document card's "more" row starts a DocumentActivity instead
        // of a section screen.
        body(task).getChildAt(1).findViewById(R.id.moreParent).performClick();
        DocumentActivity document = AppHarness.next(task);
        ViewGroup fields = (ViewGroup) document.findViewById(R.id.informationContainer);
        waitUntil(() -> fields.getChildCount() > 0);
        assertTrue(AppHarness.texts(fields).containsAll(Arrays.asList("Document no.", "509", "Counterparty", "Beta Ltd", "Approved by", "Ewa Mazur")));
        ViewPager pages = (ViewPager) document.findViewById(R.id.viewPager);
        // Document 509 has three pages, while the strip on the task screen showed two.
        assertEquals(3, pages.getAdapter().getCount());
        loadedPages(pages, 2);
        assertEquals("1/3", ((TextView) document.findViewById(R.id.imagePosition)).getText().toString());

        Toolbar toolbar = (Toolbar) document.findViewById(R.id.my_toolbar);
        FavouritesDataBaseHelper favourites = new FavouritesDataBaseHelper(document);
        // Favourites are kept per login, so the key is looked up from anna's name and this
        // server's address.
        String annasKey = Long.toString(favourites.getInformationKeyId("anna", server.address()));
        // Each tap on the star flips the favourite, so two taps bring it back to not being a
        // favourite.
        toolbar.getMenu().performIdentifierAction(R.id.action_favourite, 0);
        assertTrue(favourites.isDocumentFavourite("509", annasKey));
        toolbar.getMenu().performIdentifierAction(R.id.action_favourite, 0);
        assertFalse(favourites.isDocumentFavourite("509", annasKey));
        // The helper's database connection is closed before the test ends.
        favourites.closeConnection();
    }

    @Test
    public void pagesOpenFullScreenDownloadedOnceThenReadFromDisk() throws Exception {
        TaskActivity task = openFromDesk("1016");
        ViewPager strip = (ViewPager) task.findViewById(R.id.viewPager);
        waitUntil(() -> strip.getAdapter() != null);
        // A page opens only once its own image is in; the quick preview can show before that.
        View first = (View) loadedPages(strip, 2).get(0).getParent();
        waitUntil(first::hasOnClickListeners);
        first.performClick();
        // The count is read before the gallery loads, so the pages it fetches show up as a rise.
        int sentBefore = server.pageImagesSent();
        DocumentGalleryActivity gallery = AppHarness.next(task);
        LockableViewPager pages = (LockableViewPager) gallery.findViewById(R.id.viewPager);
        assertEquals(3, pages.getAdapter().getCount());
        loadedPages(pages, 2);
        // Jumping to the last page makes the gallery load page 3, giving position "3/3".
        pages.setCurrentItem(2);
        loadedPages(pages, 3);
        assertEquals("3/3", ((TextView) gallery.findViewById(R.id.imagePosition)).getText().toString());
        for (int page = 0; page < 3; page++)
            assertTrue(new File(DiskUriProvider.getDocumentImageUri("509", Integer.toString(page))).exists());
        int sent = server.pageImagesSent();
        assertTrue(sent > sentBefore);
        gallery.onBackPressed();

        ((View) loadedPages(strip, 2).get(0).getParent()).performClick();
        DocumentGalleryActivity again = AppHarness.next(task);
        LockableViewPager pagesAgain = (LockableViewPager) again.findViewById(R.id.viewPager);
        loadedPages(pagesAgain, 2);
        // No more page images are sent, so the second gallery reads all its pages from the files
        // written before.
        assertEquals(sent, server.pageImagesSent());
    }

    @Test
    public void refreshOfAWorkItemOpenedWithoutADocumentAsksForTheDocumentItShows() throws Exception {
        TaskActivity task = openFromDesk("1016");
        waitUntil(() -> body(task).getChildCount() == 6);
        ViewGroup history = (ViewGroup) body(task).getChildAt(4).findViewById(R.id.informationContainer);
        for (int i = 0; i < history.getChildCount(); i++)
            if (AppHarness.texts(history.getChildAt(i)).contains("Review")) history.getChildAt(i).performClick();
        TaskActivity review = AppHarness.next(task);
        waitUntil(() -> AppHarness.texts(body(review)).contains("Review the NDA draft"));
        // This work item was opened without a document, so its first request has no DocumentId.
        assertFalse(server.lastRequest("workitem.main").containsKey("DocumentId"));
        int reviewColour = new TypesColorDataBaseWrapper(review).getTypeColor("Review");
        // The header changes to the colour stored for the type "Review" once the new work item has
        // loaded.
        waitUntil(() -> ((ColorDrawable) review.findViewById(R.id.toolHeader).getBackground()).getColor() == reviewColour);

        pullToRefresh(review);
        assertEquals(Arrays.asList("1011"), server.lastRequest("workitem.main").get("WorkItemId"));
        // The refresh asks again for work item 1011, now naming the document it shows, 509.
        assertEquals(Arrays.asList("509"), server.lastRequest("workitem.main").get("DocumentId"));
    }

    @Test
    public void stripImageRequestTellsACopyReadFromTheDeviceFromADownload() throws Exception {
        TaskActivity task = openFromDesk("1016");
        ViewPager strip = (ViewPager) task.findViewById(R.id.viewPager);
        waitUntil(() -> strip.getAdapter() != null);
        loadedPages(strip, 2);
        DocumentsImagesWrapper images = new DocumentsImagesWrapper(task);
        // The strip's copy of the page may still be on its way to the device's store.
        DocumentImageModel[] stored = new DocumentImageModel[1];
        // Each poll builds a new request and keeps its result in the array, which the lambda can
        // write to; polling stops once the result says it came from the device.
        waitUntil(() -> (stored[0] = new NewTaskFetchDocumentImageRequest(firstPageOf(509), images, ImageLoader.getInstance()).loadDataFromNetwork()).cached);
        assertTrue(stored[0].bitmap != null);
        int sent = server.pageImagesSent();
        // Document 502 was not shown in the strip, so its page is not stored on the device and
        // must be downloaded.
        DocumentImageModel downloaded = new NewTaskFetchDocumentImageRequest(firstPageOf(502), images, ImageLoader.getInstance()).loadDataFromNetwork();
        assertTrue(downloaded.bitmap != null && !downloaded.cached);
        // That download costs the server exactly one page image.
        assertEquals(sent + 1, server.pageImagesSent());
    }

    /** The strip entry of a document with its first page, as workitem.main gives it. */
    private WorkItemImageModel firstPageOf(int documentId) {
        ImagePartModel part = new ImagePartModel();
        part.number = 1;
        // The URL asks the server's image.php for page 1 of the given document.
        part.url = server.address() + "/image.php?DocumentId=" + documentId + "&page=1";
        WorkItemImageModel model = new WorkItemImageModel();
        model.documentId = documentId;
        model.imageHash = "1";
        // The entry has a single part, page 1.
        model.parts = Arrays.asList(part);
        return model;
    }
}
