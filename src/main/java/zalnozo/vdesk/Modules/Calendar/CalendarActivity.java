/*
 * Runs the calendar screen: a pager of months above a list of work items, with loading left to a
 * CalendarPresenter built in onCreate that answers through the ICalendarView methods.
 * MonthPagerAdapter makes each month page on demand and keeps it in monthViews while it lives.
 * Each page asks the presenter for its marked days through a DaysConnector, at once if the screen
 * is started, otherwise on the next onStart. Tapping a day stores it, clears the selection in the
 * other live months, sets the presenter's date filter and refreshes the list, which then pages on
 * through the endless scroll listener. The navigate methods open the other screens with a fade.
 */
package zalnozo.vdesk.Modules.Calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import zalnozo.vdesk.Controls.CustomCalendar.DateModel;
import zalnozo.vdesk.Controls.CustomCalendar.SimpleMonthView;
import zalnozo.vdesk.Controls.EndlessDeskScrollListener;
import zalnozo.vdesk.Controls.InfiniteViewPager.SwipeDisableInfiniteViewPager;
import zalnozo.vdesk.Database.TypesColorDataBaseWrapper;
import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.Modules.Desk.DeskDialogListAdapter;
import zalnozo.vdesk.Modules.Desk.DeskSwipeAdapter;
import zalnozo.vdesk.Modules.Desk.IDeskExpander;
import zalnozo.vdesk.Modules.Document.DocumentActivity;
import zalnozo.vdesk.Modules.DynamicContainer.DynamicContainerActivity;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel;
import zalnozo.vdesk.Modules.Grid.ParcelablePageRequestModel;
import zalnozo.vdesk.Modules.MultilineSnackbar;
import zalnozo.vdesk.Modules.NavigationDrawer.NavigationFragment;
import zalnozo.vdesk.Modules.Task.ExecutedToolsListAdapter;
import zalnozo.vdesk.Modules.Task.SectionFragments.GauParamsHelper;
import zalnozo.vdesk.Modules.Task.TaskActivity;
import zalnozo.vdesk.Modules.Task.ToolbarDrawer.ToolModel;
import zalnozo.vdesk.Modules.Task.ToolbarDrawer.ToolModelGenerator;
import zalnozo.vdesk.Modules.Tools.ToolScene.ToolActivity;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Rest.ActivityWithPageMessage;
import zalnozo.vdesk.Rest.ToolExecutableSpiceActivity;
import zalnozo.vdesk.Utils.DimensionUtils;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DeskItemModel.DeskItemModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DeskItemModel.WrappedDeskItemsModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ToolResponseModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.SubWorkItemToolModel;

/**
 * Calendar screen: months page both ways above the list of work items of the chosen day; days
 * with work items are marked in each month.
 */
public class CalendarActivity extends ToolExecutableSpiceActivity implements ICalendarView, IDeskExpander,
        NavigationFragment.INavigationListener {
    /**
     * Page size used by calculateItemPage: positions 0 to 9 are page 1, 10 to 19 page 2.
     */
    private static final int ITEMS_PER_PAGE = 10;

    @BindView(R.id.drawerLayout) protected DrawerLayout drawerLayout;
    @BindView(R.id.mainContent) protected ViewGroup mainContent;
    @BindView(R.id.infinite_viewpager) protected SwipeDisableInfiniteViewPager viewPager;
    @BindView(R.id.my_toolbar) protected Toolbar toolbar;
    @BindView(R.id.title) protected TextView title;
    @BindView(R.id.cardContainer) protected ListView cardContainer;
    @BindView(R.id.progressBar) protected View progressBar;
    @BindView(R.id.noItemsTextView) protected View noItemsTextView;
    @BindView(R.id.toolbarWrapper) protected ViewGroup toolbarWrapper;
    @BindView(R.id.information) protected View image;
    @BindView(R.id.text) protected TextView informationText;
    @BindView(R.id.statusBarWrapper) protected ViewGroup statusBarWrapper;

    private ICalendarPresenter presenter;
    private DeskSwipeAdapter adapter;
    /**
     * Kept so hideListProgressBar and resetAnimation can reach it after setup.
     */
    private EndlessDeskScrollListener scrollListener;
    /**
     * Footer under the list, shown while a further batch loads.
     */
    private View listProgressBar;
    /**
     * Each showProgressDialog overwrites this without dismissing the previous dialog.
     */
    private MaterialDialog progressDialog;
    /**
     * Set by showToolsDialog so closeToolsDialog can dismiss it.
     */
    private MaterialDialog toolsDialog;

    /**
     * Month views by pager position, so their marked days can be asked for again on start.
     */
    private final SparseArray<SimpleMonthView> monthViews = new SparseArray<>();
    private Calendar selectedDay;
    /**
     * True between onStart and onStop; month pages made in that span request their marks at once.
     */
    private boolean started = false;
    /**
     * Set by the presenter through setNeedToRefresh and used up in the next onResume once a day
     * has been chosen.
     */
    private boolean needToRefresh = false;
    private String currentWorkItemId;
    /**
     * Starts at page 1 until calculateItemPage runs.
     */
    private int calculatedItemPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        ButterKnife.bind(this);

        setupToolbar();
        setupNavigationDrawer();

        // The same tool list goes to both the generator and the presenter.
        List<String> availableTools = GauParamsHelper.getAvailableToolList(this);
        presenter = new CalendarPresenter(this, new TypesColorDataBaseWrapper(this),
                getResources().obtainTypedArray(R.array.materialColors),
                new ToolModelGenerator(availableTools), availableTools, getDefaultToolExecutor());
        // The presenter has to exist before setupList and setupMonthPager, whose callbacks call
        // into it.
        presenter.initializeDefaultGauPage();

        setupList();
        setupMonthPager();
        showImage();
    }

    private void setupToolbar() {
        // The wrapper takes the status bar's height so the toolbar sits below it.
        statusBarWrapper.getLayoutParams().height = DimensionUtils.getStatusBarHeight(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toggle turns the toolbar's navigation icon into the drawer button; syncState matches
        // the icon to the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.task_drawer_open, R.string.task_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    private void setupNavigationDrawer() {
        // After a recreate the fragment manager restores the fragment it already holds, so a new
        // one is added only when the container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.navigationContainer) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.navigationContainer, new NavigationFragment())
                    .commit();
        }
    }

    private void setupList() {
        adapter = new DeskSwipeAdapter(this, new TypesColorDataBaseWrapper(this), this);
        // Inflated against the list for its layout params but not attached; addFooterView attaches
        // it.
        listProgressBar = LayoutInflater.from(this).inflate(R.layout.calendar_list_progress, cardContainer, false);
        // A null data object and false make the footer unselectable.
        cardContainer.addFooterView(listProgressBar, null, false);
        cardContainer.setAdapter(adapter);
        listProgressBar.setVisibility(View.GONE);

        // Only downward paging is used: onLoadMore asks the presenter for the next batch and
        // ignores the page number, and onTopLoadMore does nothing.
        scrollListener = new EndlessDeskScrollListener() {
            @Override
            public void onLoadMore(int page) {
                presenter.getNewTasks();
            }

            @Override
            public void onTopLoadMore(int page) {
            }
        };
        // Pages before the first are never asked for.
        scrollListener.setMinimalPage(1);
        cardContainer.setOnScrollListener(scrollListener);
    }

    private void setupMonthPager() {
        viewPager.setAdapter(new MonthPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The title follows the page swiped to, e.g. position PAGES_EACH_WAY - 1 is offset
                // -1, last month.
                updateMonthTitle(getMonthCalendar(SwipeDisableInfiniteViewPager.getOffset(position)));
            }
        });
        // Starts on the middle page, which getMonthCalendar maps to the current month.
        viewPager.setCurrentOffset(0, false);
        updateMonthTitle(getMonthCalendar(0));
    }

    /**
     * First day of the month that lies the given number of months from the current one.
     */
    private Calendar getMonthCalendar(int offset) {
        // Day 1 is set before the months are added, so the result is always the 1st of the target
        // month, e.g. on 31 January an offset of 1 gives 1 February; the time of day stays the
        // current time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, offset);
        return calendar;
    }

    private void onDaySelected(Calendar day) {
        selectedDay = day;
        // Only the month view of the chosen day keeps a selection.
        for (int i = 0; i < monthViews.size(); i++) {
            // Only pages the pager holds now are here; pages built later get their selection in
            // instantiateItem.
            SimpleMonthView view = monthViews.valueAt(i);
            if (!isSelectedMonth(view.getMonth())) {
                view.setSelectedDay(-1);
            }
        }
        // The new day is handed to the presenter before refreshTasks is called.
        presenter.setDateFilter(day);
        presenter.refreshTasks();
    }

    private boolean isSelectedMonth(DateModel month) {
        // Calendar.MONTH counts from 0, and instantiateItem fills DateModel from that same field,
        // so the two compare directly.
        return selectedDay != null && selectedDay.get(Calendar.YEAR) == month.year
                && selectedDay.get(Calendar.MONTH) == month.month;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pages built before onStart skipped the request, so every live page asks for its marked
        // days now.
        presenter.onStarted(getSpiceManager());
        started = true;
        for (int i = 0; i < monthViews.size(); i++) {
            presenter.getMonthInformations(new DaysConnector(monthViews.valueAt(i)));
        }
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop so pages built from now on wait for the next onStart.
        started = false;
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A refresh asked for while away runs only once a day is chosen; the flag is cleared first
        // so it runs once per request.
        if (needToRefresh && selectedDay != null) {
            needToRefresh = false;
            presenter.refreshTasks();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the screen only when the drawer is shut.
        if (drawerLayout.isDrawerOpen(android.view.Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    //region ICalendarView

    @Override
    public void showError(String errorMessage) {
        MultilineSnackbar.make(toolbar, errorMessage, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void addNewItems(WrappedDeskItemsModel result) {
        // Appends the batch's values to the end of the list.
        adapter.pushBack(result.values);
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
        // Undoes the swipe lock set in showProgressBar.
        viewPager.setSwipeEnabled(true);
    }

    @Override
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        // The month stays put while the chosen day's items load.
        viewPager.setSwipeEnabled(false);
    }

    @Override
    public void removeItems() {
        // Clears the rows and sets the adapter's top page back to 1 before the list redraws.
        adapter.removeItems();
        adapter.setTopPage(1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showImage() {
        image.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideImage() {
        image.setVisibility(View.GONE);
    }

    @Override
    public void showNoItemsMessage() {
        noItemsTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoItemsMessage() {
        noItemsTextView.setVisibility(View.GONE);
    }

    @Override
    public void hideTaskItems() {
        cardContainer.setVisibility(View.GONE);
    }

    @Override
    public void showTaskItems() {
        cardContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showListProgressBar() {
        listProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideListProgressBar() {
        listProgressBar.setVisibility(View.GONE);
        // Every time the footer spinner is hidden, loadMoreFetched is also called on the scroll
        // listener.
        scrollListener.loadMoreFetched();
    }

    /**
     * A refreshed list starts again at its first page.
     */
    @Override
    public void resetAnimation() {
        scrollListener.setCurrentPage(1);
        scrollListener.resetScrollState();
        // Jumps the list back to its first row.
        cardContainer.setSelection(0);
    }

    @Override
    public void showNotifySnackbar() {
        // Rows are redrawn before the snackbar is shown.
        adapter.notifyDataSetChanged();
        MultilineSnackbar.make(toolbar, R.string.task_calendar_marked_as_read, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void setNeedToRefresh(boolean needToRefresh) {
        this.needToRefresh = needToRefresh;
    }

    @Override
    public void onUnsupportedGau(String page) {
        // Inflated with no parent because the view becomes the dialog's custom content.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_task_executed_tools_list, null);
        ListView executedToolsListView = (ListView) view.findViewById(R.id.executedToolsListView);
        executedToolsListView.setAdapter(new ExecutedToolsListAdapter(this, presenter.getLocalExecutedToolsList()));
        // Any running progress dialog is closed before the message appears.
        hideProgressDialog();
        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.unsupported_gau_message))
                .theme(Theme.LIGHT)
                .customView(view, false)
                .negativeText(getResources().getString(R.string.confirm_message))
                .build()
                .show();
    }

    @Override
    public void hideProgressDialog() {
        // Null until the first showProgressDialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showProgressDialog(String message) {
        progressDialog = new MaterialDialog.Builder(this)
                .title(message)
                .theme(Theme.LIGHT)
                .content(getResources().getString(R.string.in_progress))
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    @Override
    public void closeToolsDialog() {
        if (toolsDialog != null) {
            toolsDialog.dismiss();
        }
    }

    @Override
    public void showUnsupportedToolMessage(String toolName) {
        showError(getResources().getString(R.string.tools_unsupported_message, toolName));
    }

    @Override
    public void updateMonthTitle(Calendar calendar) {
        // LLLL gives the stand-alone full month name in the default locale, followed by the
        // four-digit year.
        title.setText(new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(calendar.getTime()));
    }

    //endregion

    //region ILocalNavigationProvider

    @Override
    public void navigateToCalendarActivity(String pageMessage) {
        // With no day chosen there is no list to refresh, but the message still shows.
        if (selectedDay != null) {
            presenter.refreshTasks();
        }
        showPageMessage(toolbar, pageMessage);
    }

    @Override
    public void navigateToDeskActivity(String pageMessage, @Nullable ParamsModel customParams) {
        // The desk screen replaces this one: finish removes the calendar from the back stack.
        startActivity(new DeskActivity.IntentBuilder(this).setParamsModel(customParams).setPageMessage(pageMessage).build());
        finish();
    }

    @Override
    public void navigateToDocumentActivity(String documentId, boolean refreshNeeded, String pageMessage, @Nullable String workItemId) {
        hideProgressDialog();
        startActivity(new DocumentActivity.IntentBuilder(this, documentId).setPageMessage(pageMessage).build());
        changeTransition();
    }

    @Override
    public void navigateToDynamicContainerActivity(ParcelablePageRequestModel pageRequest, String pageMessage) {
        hideProgressDialog();
        startActivity(new DynamicContainerActivity.FormulageModeIntentBuilder(this, pageRequest)
                .setPageMessage(pageMessage)
                .build());
        changeTransition();
    }

    @Override
    public void navigateToTaskActivity(String workItemId, boolean refreshNeeded, String pageMessage, @Nullable String documentId) {
        hideProgressDialog();
        // Ids arrive as strings; one that is not a number throws NumberFormatException.
        TaskActivity.IntentBuilder builder = new TaskActivity.IntentBuilder(this, Integer.parseInt(workItemId))
                .setPageMessage(pageMessage);
        if (documentId != null) {
            builder.setDocumentId(Integer.parseInt(documentId));
        }
        startActivity(builder.build());
        changeTransition();
    }

    @Override
    public void navigateToTaskActivity(String workItemId, boolean refreshNeeded, String pageMessage) {
        // Same as the four-argument form with no document id.
        navigateToTaskActivity(workItemId, refreshNeeded, pageMessage, null);
    }

    @Override
    public void navigateToToolActivity(ToolResponseModel toolResponseModel) {
        // currentWorkItemId is whatever setCurrentWorkItemId stored last, and null before any
        // call.
        Intent intent = new ToolActivity.IntentBuilder(this)
                .setToolResponseModel(toolResponseModel)
                .setWorkItemId(currentWorkItemId)
                .setExecutedToolsList(presenter.getLocalExecutedToolsList())
                .build();
        // NO_HISTORY keeps the tool screen off the back stack once it is left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        changeTransition();
    }

    //endregion

    //region IDeskExpander

    /**
     * The calendar has no scroll-to-top button, so there is nothing to show or hide.
     */
    @Override
    public void setFabVisibility(boolean visible, boolean enabled) {
    }

    @Override
    public void initializeDefaultGauPage() {
        presenter.initializeDefaultGauPage();
    }

    @Override
    public void calculateItemPage(int itemPosition) {
        // Integer division gives the page, e.g. position 23 gives 23 / 10 + 1 = 3.
        calculatedItemPage = itemPosition / ITEMS_PER_PAGE + 1;
    }

    @Override
    public int getCalculatedItemPage() {
        return calculatedItemPage;
    }

    @Override
    public List<ToolModel> generateToolModels(List<SubWorkItemToolModel> tools) {
        return presenter.generateWorkItemModels(tools);
    }

    @Override
    public void changeTransition() {
        // Fade in and out instead of the default transition; each navigate method calls this after
        // startActivity.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public void beginRequest(String workItemId, DeskItemModel item) {
        presenter.markWorkItemAsRead(workItemId, item);
    }

    @Override
    public void showToolsDialog(List<SubWorkItemToolModel> tools) {
        // Final so the callback can read it; which indexes the same list the dialog adapter shows.
        final List<ToolModel> toolModels = presenter.generateWorkItemModels(tools);
        toolsDialog = new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .adapter(new DeskDialogListAdapter(this, R.layout.calendar_tools_dialog_element, toolModels),
                        new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // The chosen row runs its own tool's listener, given the clicked
                                // row view.
                                toolModels.get(which).listener.onClick(view);
                            }
                        })
                .negativeText(getResources().getString(R.string.cancel_message))
                .show();
    }

    @Override
    public void setCurrentWorkItemId(String workItemId) {
        this.currentWorkItemId = workItemId;
    }

    //endregion

    //region INavigationListener

    @Override
    public int getActiveItem() {
        // Marks the calendar entry as active in the navigation drawer.
        return NavigationFragment.CALENDAR_ITEM;
    }

    @Override
    public void onNavigate(Runnable runnable) {
        // The drawer closes first and the navigation runs DRAWER_DELAY milliseconds later, giving
        // the drawer time to close.
        drawerLayout.closeDrawers();
        drawerLayout.postDelayed(runnable, NavigationFragment.DRAWER_DELAY);
    }

    //endregion

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "Calendar";
    }

    /**
     * One month view per page; the middle page is the current month.
     */
    private class MonthPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // PAGE_COUNT is 2 × 12000 + 1 = 24001 pages, with the current month at the middle one.
            return SwipeDisableInfiniteViewPager.PAGE_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's object is its view itself, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Calendar month = getMonthCalendar(SwipeDisableInfiniteViewPager.getOffset(position));
            SimpleMonthView view = new SimpleMonthView(CalendarActivity.this);
            view.setMonth(new DateModel(month.get(Calendar.YEAR), month.get(Calendar.MONTH)));
            // A page rebuilt after being destroyed gets back the chosen day's selection.
            if (isSelectedMonth(view.getMonth())) {
                view.setSelectedDay(selectedDay.get(Calendar.DAY_OF_MONTH));
            }
            view.setOnDayClickListener(new SimpleMonthView.OnDayClickListener() {
                @Override
                public void onDayClick(SimpleMonthView view, Calendar day) {
                    onDaySelected(day);
                }
            });
            container.addView(view);
            // Registered by position so onStart and onDaySelected can reach it while it lives.
            monthViews.put(position, view);
            if (started) {
                presenter.getMonthInformations(new DaysConnector(view));
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed so onStart and onDaySelected only touch live pages.
            monthViews.remove(position);
            container.removeView((View) object);
        }
    }

    /**
     * Builds the intent that opens the calendar, optionally with a page message.
     */
    public static class IntentBuilder extends ActivityWithPageMessage.IntentBuilder {
        public IntentBuilder(Context context) {
            super(context, CalendarActivity.class);
        }

        @Override
        public IntentBuilder setPageMessage(String pageMessage) {
            // Returns this builder's own type so chained calls keep the calendar builder.
            super.setPageMessage(pageMessage);
            return this;
        }
    }
}
