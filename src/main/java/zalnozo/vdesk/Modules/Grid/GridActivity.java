/*
 * A GridPresenter does the fetching and calls back through the IGridView methods here, while this
 * activity wires a FixedGridLayoutManager, the cell adapter, the divider and header decorations,
 * two scroll listeners and a fast scroller around the RecyclerView. Every full load (first,
 * restored, refreshed or reached by a fast-scroller jump) ends in resetPaging, which replaces the
 * endless-scroll listener and sets the title, fast scroller and scroll position to one page; pages
 * loaded at either edge are then appended or pushed in front by the adapter. The presenter's
 * params and the current page are saved once data has been shown, so a recreated activity requests
 * that page again. The navigate and start methods open other screens when asked through the view
 * interface.
 */
package zalnozo.vdesk.Modules.Grid;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import pl.zalnozo.fastscrollerindicator.BaseFastScroller;
import pl.zalnozo.fastscrollerindicator.sectionindicator.IIndicatorSectionNameProvider;
import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Modules.Calendar.CalendarActivity;
import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.Modules.Document.DocumentActivity;
import zalnozo.vdesk.Modules.DynamicContainer.DynamicContainerActivity;
import zalnozo.vdesk.Modules.Grid.CustomParams.Actions.ActionsDialog;
import zalnozo.vdesk.Modules.Grid.CustomParams.Actions.IGridAction;
import zalnozo.vdesk.Modules.Grid.CustomParams.FilterColumn.FilterColumnActivity;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.SortingParamsModel;
import zalnozo.vdesk.Modules.Grid.FixedTable.DimensionCalculator;
import zalnozo.vdesk.Modules.Grid.FixedTable.DividerItemDecoration;
import zalnozo.vdesk.Modules.Grid.FixedTable.FixedGridLayoutManager;
import zalnozo.vdesk.Modules.Grid.FixedTable.GridDecorator;
import zalnozo.vdesk.Modules.Grid.FixedTable.HeadersAndFooters.ColumnContextMenuWindow;
import zalnozo.vdesk.Modules.Grid.FixedTable.HeadersAndFooters.ColumnHeaderProvider;
import zalnozo.vdesk.Modules.Grid.FixedTable.HeadersAndFooters.RowHeaderProvider;
import zalnozo.vdesk.Modules.Grid.FixedTable.HeadersAndFooters.SummaryFooterViewProvider;
import zalnozo.vdesk.Modules.Grid.Interfaces.IGridCellClicksAgent;
import zalnozo.vdesk.Modules.Grid.Interfaces.IGridPresenter;
import zalnozo.vdesk.Modules.Grid.Interfaces.IGridView;
import zalnozo.vdesk.Modules.Grid.Interfaces.IPopupPaddingProvider;
import zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel;
import zalnozo.vdesk.Modules.Grid.Requests.Models.GridSubModel;
import zalnozo.vdesk.Modules.Grid.Utils.EndlessRecyclerOnScrollListener;
import zalnozo.vdesk.Modules.Grid.Utils.MyScrollerImp;
import zalnozo.vdesk.Modules.Grid.Utils.OnNewFirstPositionScrollListener;
import zalnozo.vdesk.Modules.Grid.Utils.OnPageCollectionChangedListener;
import zalnozo.vdesk.Modules.Grid.Utils.OpenBaseAdapter;
import zalnozo.vdesk.Modules.Grid.Utils.ProgressBarController;
import zalnozo.vdesk.Modules.Grid.Utils.RecyclerViewWithSpeedLimit;
import zalnozo.vdesk.Modules.Grid.Utils.SpecifiedGridContainer;
import zalnozo.vdesk.Modules.Grid.Utils.StringGroupSectionTitleIndicator;
import zalnozo.vdesk.Modules.Grid.ViewTypeFactory.GridCellViewHolder;
import zalnozo.vdesk.Modules.Grid.ViewTypeFactory.ViewTypeFactory;
import zalnozo.vdesk.Modules.Task.ExecutedToolsListAdapter;
import zalnozo.vdesk.Modules.Task.SectionFragments.GauParamsHelper;
import zalnozo.vdesk.Modules.Task.TaskActivity;
import zalnozo.vdesk.Modules.Tools.ToolScene.ToolActivity;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Rest.ActivityWithPageMessage;
import zalnozo.vdesk.Rest.ToolExecutableSpiceActivity;
import zalnozo.vdesk.Utils.EllipsizeStringGenerator;
import zalnozo.vdesk.Utils.SnackbarVDesk;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ToolResponseModel;

/**
 * Paged grid of one grid control. Pages load while scrolling down and up, column and row headers
 * stay fixed, a column header opens a menu to filter, sort or sum that column (sums show in a
 * footer), and releasing the fast scroller jumps to the page it points at.
 */
public class GridActivity extends ToolExecutableSpiceActivity implements IGridView, IGridCellClicksAgent, ColumnContextMenuWindow.IContextMenuOnClickListener {

    /**
     * Request code that onActivityResult matches to the filter screen's result.
     */
    private static final int REQUEST_FILTER_COLUMN = 11;

    /**
     * Bundle keys under which onSaveInstanceState keeps the params and the page.
     */
    private static final String paramsStateTag = "gridParams";
    private static final String pageStateTag = "gridPage";

    Toolbar toolbar;
    TextView title;
    RecyclerViewWithSpeedLimit recyclerView;
    TextView emptyGridText;
    ProgressBar gridProgressBar;
    MyScrollerImp fastScroller;
    StringGroupSectionTitleIndicator sectionIndicator;

    private IGridPresenter presenter;
    private GridSubModel gridSubModel;
    private String label;
    private FixedGridLayoutManager manager;
    private GridCellAdapter adapter;
    private GridDecorator gridDecorator;
    private DividerItemDecoration gridDividerDecorator;
    private SummaryFooterViewProvider summaryFooterViewProvider;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private OnNewFirstPositionScrollListener onNewPageScrollListener;
    private OnPageCollectionChangedListener pageCollection;
    private ProgressBarController progressBarController;
    private IPopupPaddingProvider popupPaddingProvider;
    private MaterialDialog progressDialog;
    private MaterialDialog toolProgressDialog;

    /**
     * Columns per row, from the description; flat cell positions are divided by it into rows.
     */
    private int rowWidth;
    /**
     * Rows per server page; page numbers on screen are derived from it.
     */
    private int rowsInGridPage;
    /**
     * Page count of the last full load; 1 until one arrives.
     */
    private int totalPages = 1;
    /**
     * Page whose rows are at the top of the screen, kept in step by scrolling and by resetPaging,
     * and saved on recreation.
     */
    private int currentPage = 1;
    /**
     * Page shown before the activity was recreated; 0 when it starts fresh.
     */
    private int restoredPage = 0;
    /**
     * Set by showFirstPage; until then nothing is saved with the instance state.
     */
    private boolean gridDelivered = false;
    /**
     * True while the grid shows the single empty row with row headers and dividers off; it guards
     * switching those decorations.
     */
    private boolean emptyGridShown = false;
    /**
     * Title format with "%s" for the page, built by generateTitleString; null while the grid is
     * empty, which turns updateTitle into a no-op.
     */
    private String strTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        bindViews();
        setupToolbar();

        // The description must be in the extras under IntentBuilder's key, where
        // IntentBuilder.build puts it.
        gridSubModel = Parcels.unwrap(getIntent().getExtras().getParcelable(IntentBuilder.gridSubModelTag));
        label = gridSubModel.label != null ? gridSubModel.label : "";
        title.setText(label);

        ParamsModel paramsModel = new ParamsModel();
        // Only a bundle written after data was shown holds the params key; otherwise the params
        // start empty and restoredPage stays 0.
        if (savedInstanceState != null && savedInstanceState.containsKey(paramsStateTag)) {
            paramsModel = Parcels.unwrap(savedInstanceState.getParcelable(paramsStateTag));
            // A missing page key falls back to page 1.
            restoredPage = savedInstanceState.getInt(pageStateTag, 1);
        }
        presenter = new GridPresenter(this, getDefaultToolExecutor(), paramsModel);

        // rowWidth and rowsInGridPage are set before setupGridControl, which hands them to the
        // layout manager, adapter and row headers.
        rowWidth = gridSubModel.columns.size();
        rowsInGridPage = gridSubModel.getRowsinGridPage();
        setupPopupPaddingProvider();
        setupGridControl();
        setupFastScroller();
    }

    /**
     * The presenter skips both fetches once the grid description is set up, so coming back to the
     * screen does not reload it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The presenter gets the spice manager on every start, before any fetch is asked for.
        presenter.onStarted(getSpiceManager());
        // Restored state asks for the page that was shown; a fresh start asks for the first page.
        if (restoredPage > 0) {
            presenter.fetchRestoredDataSource(gridSubModel, restoredPage);
        } else {
            presenter.fetchStartDataSource(gridSubModel);
        }
    }

    /**
     * Params and page are kept only once data was shown, since only then does the params model
     * hold the description's filters, sorting and page size.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (gridDelivered) {
            outState.putParcelable(paramsStateTag, Parcels.wrap(presenter.getCurrentParamsModel()));
            outState.putInt(pageStateTag, currentPage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with extras applies the returned params; a cancelled filter leaves the
        // grid as it was.
        if (requestCode == REQUEST_FILTER_COLUMN && resultCode == FilterColumnActivity.FILTER_RESULT_OK && data != null && data.getExtras() != null) {
            ParamsModel paramsModel = Parcels.unwrap(data.getExtras().getParcelable(FilterColumnActivity.paramsModelTag));
            presenter.fetchDataSourceWithChangedParams(paramsModel);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextView) findViewById(R.id.title);
        recyclerView = (RecyclerViewWithSpeedLimit) findViewById(R.id.list);
        emptyGridText = (TextView) findViewById(R.id.emptyGridText);
        gridProgressBar = (ProgressBar) findViewById(R.id.gridProgressBar);
        fastScroller = (MyScrollerImp) findViewById(R.id.fastScroller);
        sectionIndicator = (StringGroupSectionTitleIndicator) findViewById(R.id.sectionIndicator);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The toolbar bar shows while pages load at the grid's edges.
        progressBarController = new ProgressBarController((ProgressBar) findViewById(R.id.toolbar_progress_bar));
    }

    private void setupPopupPaddingProvider() {
        final int padding = getResources().getDimensionPixelSize(R.dimen.smallest_margin);
        popupPaddingProvider = new IPopupPaddingProvider() {
            @Override
            public int getPaddingLeft() {
                return padding;
            }

            @Override
            public int getPaddingRight() {
                return padding;
            }
        };
    }

    private void setupGridControl() {
        recyclerView.setHasFixedSize(true);
        // With no item animator, inserted pages and rebinds appear in place at once.
        recyclerView.setItemAnimator(null);

        manager = new FixedGridLayoutManager();
        // Set before the adapter is attached, so the first layout already uses the real row
        // length.
        manager.setTotalColumnCount(rowWidth);
        recyclerView.setLayoutManager(manager);

        adapter = new GridCellAdapter(new ViewTypeFactory(this), getResources().getDimensionPixelSize(R.dimen.grid_column_width));
        adapter.setRowWidth(rowWidth);
        recyclerView.setAdapter(adapter);

        // Read at each draw, so the divider follows the visible column count that the last fill
        // left.
        gridDividerDecorator = new DividerItemDecoration(this, new DividerItemDecoration.IVisibleColumnCountProvider() {
            @Override
            public int getVisibleColumnCount() {
                return manager.getVisibleColumnCount();
            }
        });
        // The divider goes in first; hideEmptyGridMessage re-adds it at index 0 to keep it ahead
        // of the header decoration.
        recyclerView.addItemDecoration(gridDividerDecorator);

        setupHeaders();
        setupPageListeners();
    }

    private void setupHeaders() {
        // The menu lists this grid's columns and offers summing according to allowSumming.
        ColumnContextMenuWindow contextMenuWindow = new ColumnContextMenuWindow(gridSubModel.columns, gridSubModel.allowSumming);
        contextMenuWindow.setContextMenuOnClickListner(this);

        // Column headers ask the presenter for filter and sort state each time, so they follow
        // param changes without being rebuilt.
        ColumnHeaderProvider columnHeaderProvider = new ColumnHeaderProvider(recyclerView, gridSubModel.columns, contextMenuWindow,
                new ColumnHeaderProvider.IColumnFitleredSortedInformationProvider() {
                    @Override
                    public boolean isColumnFiltered(String columnName) {
                        return presenter.isColumnAlreadyFiltered(columnName);
                    }

                    @Override
                    public SortingInformation getSortingInformation(String columnName) {
                        String sortingType = presenter.getColumnSortingTypeByColumnName(columnName);
                        // A sort mark shows for any type but SORTING_TYPE_DISABLE, and it is
                        // ascending only for SORTING_TYPE_ASC.
                        SortingInformation sortingInformation = new SortingInformation(!SortingParamsModel.SORTING_TYPE_DISABLE.equals(sortingType));
                        sortingInformation.setSortingAscending(SortingParamsModel.SORTING_TYPE_ASC.equals(sortingType));
                        return sortingInformation;
                    }
                });

        // Row headers get the page size, and the two layouts serve as the decorator's empty header
        // views.
        gridDecorator = new GridDecorator(recyclerView, columnHeaderProvider, new RowHeaderProvider(rowsInGridPage), new DimensionCalculator(),
                R.layout.grid_empty_header, R.layout.grid_row_empty_header);
        summaryFooterViewProvider = new SummaryFooterViewProvider(gridSubModel.columns);
        // The footer provider is kept in a field so that sums can be set and removed later.
        gridDecorator.setSummaryViewProvider(summaryFooterViewProvider);
        recyclerView.addItemDecoration(gridDecorator);
    }

    private void setupPageListeners() {
        onNewPageScrollListener = new OnNewFirstPositionScrollListener();
        onNewPageScrollListener.setOnNewFirstPositionListener(new OnNewFirstPositionScrollListener.IOnNewFirstPositionListener() {
            @Override
            public void onNewFirstAdapterPosition(int firstPosition) {
                // Flat cell position to row, rows to pages, offset by the first fetched page.
                int firstPage = ((firstPosition / rowWidth) / rowsInGridPage) + endlessRecyclerOnScrollListener.getStartFetchedPage();
                // With 5 columns, 20 rows per page, first position 450 and start page 3, the row
                // is 90, the page offset 4 and the page 7.
                currentPage = firstPage;
                updateTitle(firstPage);
            }
        });
        onNewPageScrollListener.setOnStartOffsetProvider(new OnNewFirstPositionScrollListener.IOnStartOffsetProvider() {
            @Override
            public int getStartOffset() {
                // The start offset given is one visible row of cells.
                return manager.getVisibleColumnCount();
            }
        });
        recyclerView.addOnScrollListener(onNewPageScrollListener);

        // Built by a factory method so that resetPaging can swap in a fresh listener with the same
        // callbacks.
        endlessRecyclerOnScrollListener = createEndlessScrollListener();
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
    }

    private EndlessRecyclerOnScrollListener createEndlessScrollListener() {
        EndlessRecyclerOnScrollListener.IScrollDataProvider scrollDataProvider = new EndlessRecyclerOnScrollListener.IScrollDataProvider() {
            @Override
            public int getVisibleRowCount() {
                return manager.getVisibleRowCount();
            }

            @Override
            public int getTotalRowCount() {
                return manager.getTotalRowCount();
            }

            @Override
            public int findFirstVisibleRowPosition() {
                return manager.findFirstVisibleRowPosition();
            }
        };

        // Within half a page of either edge, but never less than the shared minimum.
        int threshold = Math.max(Commons.minGridThreshold, rowsInGridPage / 2);

        // 30 rows per page give a threshold of 15 rows at both edges, unless the shared minimum is
        // larger.
        return new EndlessRecyclerOnScrollListener(scrollDataProvider, adapter, threshold, threshold) {
            @Override
            public void onLoadMore(int page) {
                if (isGridRequestPending()) {
                    // A refused load is reported as a failure so the listener's loading state is
                    // released, not left waiting for a page that never comes.
                    onLoadMoreFailure();
                    return;
                }
                // The toolbar progress bar is also the busy mark that isGridRequestPending reads,
                // so it is shown before the fetch starts.
                showToolbarProgressbar();
                presenter.fetchLoadMoreDataSource(page);
            }

            @Override
            public void onTopLoadMore(int page) {
                if (isGridRequestPending()) {
                    // The top edge is refused the same way, so its listener state is released too.
                    onTopLoadMoreFailure();
                    return;
                }
                showToolbarProgressbar();
                presenter.fetchTopLoadMoreDataSource(page);
            }
        };
    }

    /**
     * A jump's page (under the progress dialog) or another page is loading. All grid requests share
     * one cache key, so one started now would be merged with it and get its page; the listener asks
     * again on its next pass after a page has loaded.
     */
    private boolean isGridRequestPending() {
        return progressDialog != null || findViewById(R.id.toolbar_progress_bar).getVisibility() == View.VISIBLE;
    }

    private void setupFastScroller() {
        pageCollection = new OnPageCollectionChangedListener(1, rowsInGridPage, 1);
        fastScroller.setRecyclerView(recyclerView);
        fastScroller.setOnPageCollectionChangedListener(pageCollection);
        fastScroller.setMinimalPosition(1);
        fastScroller.setSectionIndicator(sectionIndicator);
        fastScroller.setIndicatorSectionNameProvider(new IIndicatorSectionNameProvider() {
            @Override
            public String getSectionName(int page) {
                // For page 3 of 12 the indicator shows the grid_page text followed by "3/12".
                return getResources().getString(R.string.grid_page) + " " + page + "/" + totalPages;
            }
        });
        // Called when the scroller is released, with the page it points at.
        fastScroller.setOnSectionIndicatorUpdateListener(new BaseFastScroller.IOnSectionIndicatorUpdateListener() {
            @Override
            public void onSectionIndicatorUpdate(int page) {
                // The jump holds a non-cancelable dialog, which also makes isGridRequestPending
                // refuse edge loads until onNewSectionReset hides it.
                showProgressDialog();
                presenter.fetchNewSectionDataSource(page);
            }
        });
        // The fast scroller follows the grid's own scrolling through this listener.
        recyclerView.addOnScrollListener(fastScroller.getOnScrollListener());
    }

    /**
     * Starts paging afresh at the given page: a new scroll listener with clean loading state, the
     * fast scroller on that page and the grid scrolled to its top.
     */
    private void resetPaging(int page) {
        // The old listener comes off first, so only one listener pages at a time, and any load
        // state it held is discarded.
        recyclerView.removeOnScrollListener(endlessRecyclerOnScrollListener);
        endlessRecyclerOnScrollListener = createEndlessScrollListener();
        // Paging is bounded to 1..totalPages, and both the downward and the upward cursors start
        // at the given page, so loading continues in either direction from it.
        endlessRecyclerOnScrollListener.setMinimalPage(1);
        endlessRecyclerOnScrollListener.setMaximumPage(totalPages);
        endlessRecyclerOnScrollListener.setCurrentPage(page);
        endlessRecyclerOnScrollListener.setTopCurrentPage(page);
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
        // Reset so the first-position listener reports the page again after the jump.
        onNewPageScrollListener.reset();

        pageCollection.setFirstPage(page);
        pageCollection.setPageCount(totalPages);
        fastScroller.setSection(page);
        // A single page has nothing to jump to, so the scroller is hidden.
        fastScroller.setVisibility(totalPages > 1 ? View.VISIBLE : View.GONE);

        // Takes effect at the next layout: row 0 of the loaded data goes to the top, and the first
        // column comes back if it was scrolled away.
        manager.scrollToPosition(0);
        // Set here so the saved state matches the page shown even before the user scrolls.
        currentPage = page;
        updateTitle(page);
    }

    private void showFirstPage(SpecifiedGridContainer<Object> gridContainer, @Nullable Map<String, String> sums, int page, int totalPages) {
        // Set first because resetPaging reads it for the paging bounds and the fast scroller.
        this.totalPages = totalPages;
        gridDelivered = true;
        // Leaves empty-grid mode so the row headers and dividers return before the new data.
        hideEmptyGridMessage();

        // The data is replaced as a whole and the full set re-notified, unlike the ranged
        // notifications of edge loads.
        adapter.clear();
        adapter.addAll(gridContainer);
        adapter.notifyDataSetChanged();
        setSummary(sums);

        // Built before resetPaging, whose updateTitle needs it to write the page into the title.
        strTitle = generateTitleString(label, String.valueOf(totalPages));
        resetPaging(page);
        hideGridProgressBar();
        showGrid();
    }

    /**
     * Cached footers keep their old text, so they are all dropped before the new sums are set.
     */
    private void setSummary(@Nullable Map<String, String> sums) {
        summaryFooterViewProvider.setSummaryModels(new HashMap<String, String>());
        gridDecorator.updateSummaryFooterViews();
        summaryFooterViewProvider.setSummaryModels(sums);
        // Redraws the decorations so the footers show the new sums.
        recyclerView.invalidate();
    }

    @Override
    public void deliverDataSource(SpecifiedGridContainer gridContainer, Map<String, String> sums, int totalPages) {
        // A fresh load always starts the paging at page 1.
        showFirstPage(gridContainer, sums, 1, totalPages);
    }

    /**
     * The presenter passes the page the server answered with and the page count.
     */
    @Override
    public void deliverRestoredDataSource(SpecifiedGridContainer gridContainer, Map<String, String> sums, int page, int totalPages) {
        // A page below 1 is shown as page 1.
        showFirstPage(gridContainer, sums, Math.max(1, page), totalPages);
    }

    /**
     * The presenter passes the page count; an empty result keeps the headers so the filter can be
     * changed again.
     */
    @Override
    public void onRefreshGrid(SpecifiedGridContainer gridContainer, int totalPages) {
        // Any progress dialog is closed before the grid is rebuilt.
        hideProgressDialog();
        // The header decorations are reset before the grid is filled again or emptied.
        gridDecorator.reset();
        if (gridContainer.size() > 0) {
            showFirstPage(gridContainer, null, 1, totalPages);
            // A refresh brings no sums, so when any column is summed they are fetched in a
            // separate request.
            if (!presenter.getCurrentParamsModel().summaryParams.isEmpty()) {
                presenter.fetchSummary();
            }
        } else {
            showEmptyGridMessage();
        }
    }

    @Override
    public void clearLoadedPages() {
        // onNewSectionReset only appends, so it relies on this having emptied the adapter before a
        // jump's page arrives.
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNewSectionReset(int page, SpecifiedGridContainer specifiedGridContainer) {
        hideProgressDialog();
        adapter.addAll(specifiedGridContainer);
        adapter.notifyDataSetChanged();
        // resetPaging puts row 0 of the new section at the top and restarts paging from its page.
        resetPaging(page);
    }

    @Override
    public void onLoadMore(int page, SpecifiedGridContainer specifiedGridContainer) {
        // addPage sends a ranged insert at the end, which leaves the visible rows where they are.
        adapter.addPage(specifiedGridContainer);
        // The listener marks the page done and is asked to check again, so another page can follow
        // while the user is still near the edge.
        endlessRecyclerOnScrollListener.loadMoreFetched();
        endlessRecyclerOnScrollListener.requestForceLoad();
        // Hiding the toolbar bar clears the busy mark that isGridRequestPending reads.
        hideToolbarProgressbar();
    }

    /**
     * Rows put in front change which cells sit in the first row, so the header offsets of the
     * cells are computed again.
     */
    @Override
    public void onTopLoadMore(int page, SpecifiedGridContainer specifiedGridContainer) {
        adapter.pushFrontPage(specifiedGridContainer);
        recyclerView.invalidateItemDecorations();
        // The fast scroller's first page moves up to the page now at the top of the data.
        pageCollection.setFirstPage(page);
        endlessRecyclerOnScrollListener.topLoadMoreFetched();
        endlessRecyclerOnScrollListener.requestForceLoad();
        hideToolbarProgressbar();
    }

    @Override
    public void onLoadMoreFailure() {
        // Forwarded so the listener drops its loading state and can ask for the page again.
        endlessRecyclerOnScrollListener.onLoadMoreFailure();
    }

    @Override
    public void onTopLoadMoreFailure() {
        endlessRecyclerOnScrollListener.onTopLoadMoreFailure();
    }

    @Override
    public void showPageLoadError(int page, String errorMessage) {
        // The message carries the page number and the server's error text.
        SnackbarVDesk.showErrorLongSnackbar(this, getResources().getString(R.string.grid_load_more_page_failure, String.valueOf(page), errorMessage));
    }

    @Override
    public void onSummaryFetched(Map<String, String> summary) {
        setSummary(summary);
    }

    /**
     * The presenter names the column by its filtering column, while footers are keyed by column
     * name, so both keys are removed.
     */
    @Override
    public void hideSummaryElement(String column) {
        summaryFooterViewProvider.removeSummaryModel(column);
        for (ColumnDescriptionModel columnModel : gridSubModel.columns) {
            if (column.equals(columnModel.filteringColumn)) {
                summaryFooterViewProvider.removeSummaryModel(columnModel.name);
            }
        }
        // Footer views are rebuilt from the remaining sums and redrawn.
        gridDecorator.updateSummaryFooterViews();
        recyclerView.invalidate();
    }

    /**
     * One row of empty cells keeps the column headers, and with them the column menu, on screen.
     */
    @Override
    public void showEmptyGridMessage() {
        // Decorations are switched off only once, on entering empty mode, and hideEmptyGridMessage
        // switches them back.
        if (!emptyGridShown) {
            emptyGridShown = true;
            gridDecorator.disableRowHeaders();
            recyclerView.removeItemDecoration(gridDividerDecorator);
        }
        adapter.clear();
        // The row holds one null cell per column, bound like any other cell.
        adapter.addEmptyRow();
        adapter.notifyDataSetChanged();
        // A single page with a plain title: a null strTitle makes updateTitle a no-op, and
        // resetPaging(1) hides the fast scroller.
        totalPages = 1;
        strTitle = null;
        title.setText(label);
        resetPaging(1);

        hideGridProgressBar();
        showGrid();
        emptyGridText.setVisibility(View.VISIBLE);
        // Fades in from alpha 0, which hideEmptyGridMessage restores when leaving empty mode.
        ObjectAnimator animator = ObjectAnimator.ofFloat(emptyGridText, View.ALPHA, 1f);
        animator.setDuration(getResources().getInteger(R.integer.default_animation_time_medium));
        animator.start();
    }

    private void hideEmptyGridMessage() {
        if (emptyGridShown) {
            emptyGridShown = false;
            gridDecorator.enableRowHeaders();
            // Index 0 puts the divider back ahead of the header decoration, in the order
            // setupGridControl created.
            recyclerView.addItemDecoration(gridDividerDecorator, 0);
            emptyGridText.setVisibility(View.GONE);
            emptyGridText.setAlpha(0f);
        }
    }

    @Override
    public void showGrid() {
        // The title and the grid fade to full opacity from whatever alpha they have.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(title, View.ALPHA, 1f),
                ObjectAnimator.ofFloat(recyclerView, View.ALPHA, 1f));
        set.start();
    }

    private void updateTitle(int page) {
        if (strTitle == null) {
            return;
        }
        // The tag holds the page shown, so the text is rebuilt only when the page changes.
        Integer tag = (Integer) title.getTag();
        if (tag == null || tag != page) {
            // With strTitle "Orders : %s/12" and page 3 the title reads "Orders : 3/12".
            title.setText(String.format(strTitle, String.valueOf(page)));
            title.setTag(page);
        }
    }

    /**
     * Picks the longest title that fits in 27 characters: full form, then without the page word,
     * then an ellipsized label. "%s" stands for the current page.
     */
    private String generateTitleString(String label, String totalPages) {
        // Clearing the tag makes the next updateTitle write the new format, even for the same
        // page.
        title.setTag(null);

        String gridPage = getResources().getString(R.string.grid_page);
        // Estimates the label, " : ", the page word, a space and "n/n" with the page as wide as
        // the total; a 6-letter label, a 4-letter page word and total "12" give 6 + 3 + 4 + 1 + 4
        // + 1 = 19, under 27, so the full form is used.
        int stringLength = label.length() + 3 + gridPage.length() + 1 + totalPages.length() * 2 + 1;
        int maxChars = 27;
        if (stringLength < maxChars) {
            return label + " : " + gridPage + " %s/" + totalPages;
        } else if ((stringLength - gridPage.length()) + 1 < maxChars) {
            return label + " : %s/" + totalPages;
        } else {
            // A 20-letter label with the same page word and total gives 33, then 33 - 4 + 1 = 30,
            // so the label is cut to 27 - (3 + 4 + 1) = 19 characters.
            String ellipsizeString = EllipsizeStringGenerator.ellipsize(label, maxChars - (3 + (totalPages.length() * 2) + 1));
            return ellipsizeString + " : %s/" + totalPages;
        }
    }

    @Override
    public void onFilterClick(ColumnDescriptionModel columnDescriptionModel) {
        // The filter screen gets the column and the current params, and returns a changed params
        // model to onActivityResult.
        Intent intent = new Intent(this, FilterColumnActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(FilterColumnActivity.columnDescriptionTag, Parcels.wrap(columnDescriptionModel));
        bundle.putParcelable(FilterColumnActivity.paramsModelTag, Parcels.wrap(presenter.getCurrentParamsModel()));
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_FILTER_COLUMN);
    }

    /**
     * Each click moves the column's sorting on: none, ascending, descending, none again.
     */
    @Override
    public void onSortClick(ColumnDescriptionModel columnDescriptionModel) {
        String sortingType = presenter.getColumnSortingTypeByColumnName(columnDescriptionModel.name);
        String newSortingType;
        if (SortingParamsModel.SORTING_TYPE_ASC.equals(sortingType)) {
            newSortingType = SortingParamsModel.SORTING_TYPE_DESC;
        } else if (SortingParamsModel.SORTING_TYPE_DESC.equals(sortingType)) {
            newSortingType = SortingParamsModel.SORTING_TYPE_DISABLE;
        } else {
            newSortingType = SortingParamsModel.SORTING_TYPE_ASC;
        }
        // null asks the presenter to reload with its own params, which now hold the new sorting.
        presenter.addSortingModel(columnDescriptionModel.name, columnDescriptionModel.filteringColumn, newSortingType);
        presenter.fetchDataSourceWithChangedParams(null);
    }

    /**
     * The presenter toggles the column's sum and fetches or hides it.
     */
    @Override
    public void onSummaryClick(ColumnDescriptionModel columnDescriptionModel) {
        presenter.addSummaryModel(columnDescriptionModel.name, columnDescriptionModel.filteringColumn);
    }

    @Override
    public void showGridActionsDialog(List<IGridAction> gridActionList) {
        new ActionsDialog(this, presenter, gridActionList).show();
    }

    @Override
    public void navigateToDocumentActivity(String recordId) {
        startActivity(new DocumentActivity.IntentBuilder(this, recordId).build());
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public IPopupPaddingProvider getPopupPaddingProvider() {
        return popupPaddingProvider;
    }

    @Override
    public void navigateToCalendarActivity(String pageMessage) {
        startActivity(new CalendarActivity.IntentBuilder(this).setPageMessage(pageMessage).build());
    }

    @Override
    public void navigateToDeskActivity(String pageMessage, @Nullable ParamsModel deskParams) {
        startActivity(new DeskActivity.IntentBuilder(this).setParamsModel(deskParams).setPageMessage(pageMessage).build());
    }

    @Override
    public void navigateToDocumentActivity(String documentId, boolean isAddToBackStack, String pageMessage, @Nullable String searchQuery) {
        DocumentActivity.IntentBuilder builder = new DocumentActivity.IntentBuilder(this, documentId);
        builder.setPageMessage(pageMessage);
        startActivity(builder.build());
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public void navigateToDynamicContainerActivity(ParcelablePageRequestModel pageRequest, String pageMessage) {
        startActivity(new DynamicContainerActivity.FormulageModeIntentBuilder(this, pageRequest).setPageMessage(pageMessage).build());
    }

    /**
     * As on the other screens, the last argument carries the document id to open in the task.
     */
    @Override
    public void navigateToTaskActivity(String workItemId, boolean isAddToBackStack, String pageMessage, @Nullable String documentId) {
        if (documentId == null) {
            navigateToTaskActivity(workItemId, isAddToBackStack, pageMessage);
            return;
        }
        // The ids must be numeric; Integer.valueOf throws NumberFormatException on any other text.
        startActivity(new TaskActivity.IntentBuilder(this, Integer.valueOf(workItemId))
                .setPageMessage(pageMessage)
                .setDocumentId(Integer.valueOf(documentId))
                .build());
    }

    @Override
    public void navigateToTaskActivity(String workItemId, boolean isAddToBackStack, String pageMessage) {
        startActivity(new TaskActivity.IntentBuilder(this, Integer.valueOf(workItemId)).setPageMessage(pageMessage).build());
    }

    @Override
    public void navigateToToolActivity(ToolResponseModel toolResponse) {
        Intent intent = new ToolActivity.IntentBuilder(this)
                .setToolResponseModel(toolResponse)
                .setExecutedToolsList(presenter.getLocalExecutedToolsList())
                .build();
        // With NO_HISTORY the tool screen leaves the back stack once the user moves on from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    /**
     * Opens this grid again from its description, replacing the current screen.
     */
    @Override
    public void navigateToGridActivity() {
        // finish leaves only the new instance, which starts without saved state and so loads the
        // first page.
        startActivity(new IntentBuilder(this, gridSubModel).build());
        finish();
    }

    @Override
    public void startBrowserActivity(String effectiveBrowserUrl) {
        startExternalActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(effectiveBrowserUrl)));
    }

    @Override
    public void startSendEmailActivity(String recipients, String subject) {
        // The recipients form the mailto address, and the subject goes in as an extra.
        startExternalActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + recipients)).putExtra(Intent.EXTRA_SUBJECT, subject));
    }

    private void startExternalActivity(Intent intent) {
        try {
            // When no app can handle the intent, an error snackbar shows instead.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showUnexpectedError(e.getMessage());
        }
    }

    @Override
    public void onUnsupportedGau(String page) {
        ListView listView = new ListView(this);
        // The dialog lists the tools executed so far.
        listView.setAdapter(new ExecutedToolsListAdapter(this, presenter.getLocalExecutedToolsList()));
        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.unsupported_gau_message))
                .theme(Theme.LIGHT)
                .customView(listView, false)
                .negativeText(getResources().getString(R.string.confirm_message))
                .show();
    }

    @Override
    public void showProgressDialog() {
        // Any open dialog is dismissed first, so the field always tracks the one shown and none is
        // left behind.
        hideProgressDialog();
        progressDialog = new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .content(getResources().getString(R.string.in_progress))
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showUpdateToolProgress(String toolName) {
        // The same rule holds for the tool dialog, which is kept apart from the page-load dialog
        // so that neither closes the other.
        hideUpdateToolProgress();
        toolProgressDialog = new MaterialDialog.Builder(this)
                .title(toolName)
                .theme(Theme.LIGHT)
                .content(getResources().getString(R.string.in_progress))
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    @Override
    public void hideUpdateToolProgress() {
        if (toolProgressDialog != null) {
            toolProgressDialog.dismiss();
            toolProgressDialog = null;
        }
    }

    @Override
    public void showGridProgressBar() {
        gridProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideGridProgressBar() {
        gridProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showToolbarProgressbar() {
        progressBarController.show();
    }

    @Override
    public void hideToolbarProgressbar() {
        progressBarController.close();
    }

    @Override
    public void showToolFailure(String message) {
        SnackbarVDesk.showErrorLongSnackbar(this, message);
    }

    @Override
    public void showUnexpectedError(String message) {
        // The exception text is shown after the generic error message.
        SnackbarVDesk.showErrorLongSnackbar(this, getResources().getString(R.string.unknown_error_message) + ": " + message);
    }

    /**
     * Sorting is chosen in the column menu, which closes itself after a click; there is no sort
     * dialog to close here.
     */
    @Override
    public void hideSortDialog() {
    }

    @Override
    public List<String> getAvailableToolList() {
        return GauParamsHelper.getAvailableToolList(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow acts as back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "Mobile Grid - " + gridSubModel.name;
    }

    /**
     * Cells kept flat row by row; each cell's view type and holder come from the ViewTypeFactory,
     * and every cell gets the fixed column width.
     */
    private static class GridCellAdapter extends OpenBaseAdapter<GridCellViewHolder> {
        /**
         * Cells sit flat in row-major order; setRowWidth gives the container its row length.
         */
        private final SpecifiedGridContainer<Object> data = new SpecifiedGridContainer<>();
        private final ViewTypeFactory viewTypeFactory;
        private final int columnWidth;

        GridCellAdapter(ViewTypeFactory viewTypeFactory, int columnWidth) {
            this.viewTypeFactory = viewTypeFactory;
            this.columnWidth = columnWidth;
        }

        void setRowWidth(int rowWidth) {
            data.setRowWidth(rowWidth);
        }

        /**
         * Positions change, so the cached view types are dropped; the caller notifies.
         */
        void clear() {
            data.clear();
            viewTypeFactory.clearSavedPositionsMap();
        }

        void addAll(SpecifiedGridContainer<Object> container) {
            data.addAll(container);
        }

        void addPage(SpecifiedGridContainer<Object> container) {
            int start = data.size();
            data.addAll(container);
            notifyItemRangeInserted(start, container.size());
        }

        void pushFrontPage(SpecifiedGridContainer<Object> container) {
            data.pushFront(container);
            // Every position moves by the page size (20 rows of 5 columns shift each cell by 100),
            // so the cached view types are dropped.
            viewTypeFactory.clearSavedPositionsMap();
            // The insert at 0 makes the layout manager shift its scroll by the inserted rows,
            // keeping the shown rows in place.
            notifyItemRangeInserted(0, container.size());
        }

        /**
         * Adds one row of empty cells; the caller notifies.
         */
        void addEmptyRow() {
            for (int i = 0; i < data.getRowWidth(); i++) {
                // One null per column; null cells go to the view type factory like any other
                // value.
                data.add(null);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return viewTypeFactory.getViewType(position, data.get(position));
        }

        @Override
        public GridCellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewTypeFactory.getCreator(viewType).createViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(GridCellViewHolder holder, int position) {
            // The fixed width is forced on each bind, whatever width the holder's layout asked
            // for.
            holder.itemView.getLayoutParams().width = columnWidth;
            // The type's manager binds the cell value together with that position's actions list.
            viewTypeFactory.getViewTypeManager(holder.getItemViewType())
                    .bindViewHolder(holder, data.get(position), data.getActionsList(position));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }
    }

    /**
     * Builds the launch intent with the grid description; a page message may be added.
     */
    public static class IntentBuilder extends ActivityWithPageMessage.IntentBuilder {
        /**
         * The key that onCreate reads the description from.
         */
        protected static final String gridSubModelTag = "gridSubModel";

        private final GridSubModel gridSubModel;

        public IntentBuilder(Context context, GridSubModel gridSubModel) {
            super(context, GridActivity.class);
            this.gridSubModel = gridSubModel;
        }

        @Override
        public IntentBuilder setPageMessage(String pageMessage) {
            super.setPageMessage(pageMessage);
            return this;
        }

        @Override
        public Intent build() {
            Intent intent = super.build();
            // getExtras gives a copy, so the description goes into it and the bundle is written
            // back with putExtras.
            Bundle extras = intent.getExtras();
            extras.putParcelable(gridSubModelTag, Parcels.wrap(gridSubModel));
            intent.putExtras(extras);
            return intent;
        }
    }
}
