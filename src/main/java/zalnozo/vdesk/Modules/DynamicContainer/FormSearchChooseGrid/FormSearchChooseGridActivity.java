/*
 * Shows a search result set as a paged, horizontally and vertically scrolling grid and returns the
 * row the user picks to the calling activity. IntentBuilder packs the search model, label and
 * search id, and onCreate reads them back. onCreate then builds the presenter with the displayed
 * columns and wires the grid, headers and scroll listeners. onStart asks the presenter for the
 * first page, which comes back through deliverDataSource. Later pages are requested from the
 * endless scroll listener and arrive through deliverLoadMoreDataSource or onLoadMoreFailure.
 * Choosing a row header calls selectSearchItem, which gets the row's values from the presenter and
 * finishes with RESULT_OK. The grid's adapter holds one cell per item, rowWidth cells per row, and
 * the page maths rely on that layout.
 */
package zalnozo.vdesk.Modules.DynamicContainer.FormSearchChooseGrid;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.FormSearch.ParcelableSearchPassParamsModel;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.FormSearch.SearchColumnParamModel;
import zalnozo.vdesk.Modules.DynamicContainer.FormSearchChooseGrid.Interfaces.IFormSearchChooseGridPresenter;
import zalnozo.vdesk.Modules.DynamicContainer.FormSearchChooseGrid.Interfaces.IFormSearchChooseGridView;
import zalnozo.vdesk.Modules.DynamicContainer.FormSearchChooseGrid.Utils.FormSearchColumnHeaderProvider;
import zalnozo.vdesk.Modules.DynamicContainer.FormSearchChooseGrid.Utils.FormSearchGridDecorator;
import zalnozo.vdesk.Modules.DynamicContainer.FormSearchChooseGrid.Utils.FormSearchRowHeaderProvider;
import zalnozo.vdesk.Modules.DynamicContainer.FormSearchChooseGrid.Utils.FormSearchRowHeaderViewHolder;
import zalnozo.vdesk.Modules.Grid.FixedTable.DimensionCalculator;
import zalnozo.vdesk.Modules.Grid.FixedTable.DividerItemDecoration;
import zalnozo.vdesk.Modules.Grid.FixedTable.FixedGridLayoutManager;
import zalnozo.vdesk.Modules.Grid.FixedTable.GridDecorator;
import zalnozo.vdesk.Modules.Grid.Utils.EndlessRecyclerOnScrollListener;
import zalnozo.vdesk.Modules.Grid.Utils.OnNewFirstPositionScrollListener;
import zalnozo.vdesk.Modules.Grid.Utils.ProgressBarController;
import zalnozo.vdesk.Modules.Grid.Utils.RecyclerViewWithSpeedLimit;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Rest.BaseSpiceActivity;
import zalnozo.vdesk.Utils.DimensionUtils;
import zalnozo.vdesk.Utils.EllipsizeStringGenerator;
import zalnozo.vdesk.Utils.SnackbarVDesk;

public class FormSearchChooseGridActivity extends BaseSpiceActivity implements IFormSearchChooseGridView, FormSearchRowHeaderViewHolder.ISearchItemSelectedListener {

    /**
     * Key under which the chosen row map is wrapped in the result Intent; callers read the result
     * back with it.
     */
    public static final String formSearchResultTag = "formSearchResult";
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.list)
    RecyclerViewWithSpeedLimit recyclerView;
    @BindView(R.id.emptyGridText)
    TextView emptyGridText;
    @BindView(R.id.gridProgressBar)
    ProgressBar gridProgressBar;
    private IFormSearchChooseGridPresenter presenter;
    private String label;
    private ParcelableSearchPassParamsModel model;
    private String strTitle;
    private FixedGridLayoutManager manager;
    /**
     * First page requested, shared by both the bottom and top counters of the endless scroll
     * listener.
     */
    private int startPage = 1;
    private int currentPage;
    /**
     * Rows per server page, taken from the model's "grid_rows" option; it drives the load
     * threshold and the page shown in the title.
     */
    private int rowsInGridPage;
    /**
     * Number of displayed columns, which is also the number of adapter cells per grid row.
     */
    private int rowWidth;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private FormSearchGridAdapter mAdapter;
    private ProgressBarController progressBarController;
    private List<SearchColumnParamModel> displayColumns;
    private GridDecorator gridDecorator;
    private DividerItemDecoration gridDividerDecorator;
    private OnNewFirstPositionScrollListener onNewPageScrollListener;
    /**
     * Passed back to the presenter when a row is picked, to build the result map.
     */
    private String searchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_search_choose_grid);
        setScreenTrackingEnabled(false);
        ButterKnife.bind(this);

        // Sizes the spacer view to the device's status bar height.
        View statusBar = findViewById(R.id.statusBarHeight);
        statusBar.getLayoutParams().height = DimensionUtils.getStatusBarHeight(this);
        setupToolbar();

        parseExtras(getIntent().getExtras());
        title.setText(label);

        // The filtered column list is computed once and shared by the presenter and the headers,
        // so column positions line up in both.
        displayColumns = getDisplayColumns();
        presenter = new FormSearchChooseGridPresenter(this, model, displayColumns);
        // Runs after the presenter exists, because the scroll listener set up here calls the
        // presenter when more pages are needed.
        setupColumns();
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
    protected void onStart() {
        super.onStart();
        // The spice manager is handed over before the first fetch; the fetch runs on every
        // onStart.
        presenter.setSpiceManager(getSpiceManager());
        presenter.fetchStartDataSource();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        ProgressBar toolbarProgressBar = (ProgressBar) findViewById(R.id.toolbar_progress_bar);
        progressBarController = new ProgressBarController(toolbarProgressBar);
    }

    private void parseExtras(Bundle extras) {
        // The keys must match those written by IntentBuilder.build.
        model = extras.getParcelable(IntentBuilder.modelTag);
        label = extras.getString(IntentBuilder.labelTag);
        searchId = extras.getString(IntentBuilder.searchIdTag);
    }

    public void setupColumns() {
        this.rowWidth = this.displayColumns.size();
        // rowsInGridPage must be known before setupGridControl, whose scroll listener derives its
        // threshold from it.
        this.rowsInGridPage = getRowsInGridPage();
        setupGridControl();

        onNewPageScrollListener = new OnNewFirstPositionScrollListener();
        onNewPageScrollListener.setOnNewFirstPositionListener(new OnNewFirstPositionScrollListener.IOnNewFirstPositionListener() {
            @Override
            public void onNewFirstAdapterPosition(int firstPosition) {
                // Converts the first visible cell into a page number: with rowWidth 4,
                // rowsInGridPage 20 and firstPosition 170, 170/4 gives row 42, 42/20 gives page
                // offset 2, plus a start fetched page of 1 gives page 3.
                int firstPage = ((firstPosition / rowWidth) / rowsInGridPage) + endlessRecyclerOnScrollListener.getStartFetchedPage();
                setCurrentPage(firstPage);
                updateTitle(firstPage);
            }
        });

        onNewPageScrollListener.setOnStartOffsetProvider(new OnNewFirstPositionScrollListener.IOnStartOffsetProvider() {
            @Override
            public int getStartOffset() {
                // The start offset equals the number of visible columns.
                return manager.getVisibleColumnCount();
            }
        });

        recyclerView.addOnScrollListener(onNewPageScrollListener);
    }

    private void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    private void updateTitle(int currentPage) {
        // The tag caches the page last written to the title, so the text is rebuilt only when the
        // page changes.
        Integer tag = (Integer) title.getTag();
        if (tag == null) {
            title.setText(getTitleString(currentPage));
            title.setTag(Integer.valueOf(currentPage));
        } else if (tag.intValue() != currentPage) {
            title.setText(getTitleString(currentPage));
            title.setTag(Integer.valueOf(currentPage));
        }
    }

    private String getTitleString(int currentPage) {
        // strTitle is a format with one %s slot for the current page, and it is filled in by
        // deliverDataSource.
        return String.format(this.strTitle, String.valueOf(currentPage));
    }

    private void setupGridControl() {
        this.rowWidth = this.displayColumns.size();

        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemAnimator(null);

        this.manager = new FixedGridLayoutManager();
        // The layout manager must know the column count to wrap the flat cell list into rows.
        this.manager.setTotalColumnCount(this.rowWidth);

        this.recyclerView.setLayoutManager(manager);

        mAdapter = new FormSearchGridAdapter();
        // The adapter gets the same width, so manager and adapter agree on which cell starts a
        // row.
        mAdapter.setRowWidth(this.rowWidth);

        this.recyclerView.setAdapter(mAdapter);

        this.gridDividerDecorator = new DividerItemDecoration(this, new DividerItemDecoration.IVisibleColumnCountProvider() {
            @Override
            public int getVisibleColumnCount() {
                return manager.getVisibleColumnCount();
            }
        });
        this.recyclerView.addItemDecoration(gridDividerDecorator);

        setupHeaders(displayColumns);
        setupScrollListener();
    }

    private void setupHeaders(List<SearchColumnParamModel> columns) {
        FormSearchColumnHeaderProvider columnHeaderProvider = new FormSearchColumnHeaderProvider(columns);
        FormSearchRowHeaderProvider rowHeaderProvider = new FormSearchRowHeaderProvider(this);

        // The two layout ids are the placeholders used for empty column and row headers.
        this.gridDecorator = new FormSearchGridDecorator(this.recyclerView, columnHeaderProvider, rowHeaderProvider, new DimensionCalculator(),
                R.layout.grid_empty_header, R.layout.grid_row_empty_header);
        this.recyclerView.addItemDecoration(gridDecorator);
    }

    private void setupScrollListener() {
        EndlessRecyclerOnScrollListener.IScrollDataProvider scrollDataProvider = new EndlessRecyclerOnScrollListener.IScrollDataProvider() {
            @Override
            public int getTotalRowCount() {
                return manager.getTotalRowCount();
            }

            @Override
            public int findFirstVisibleRowPosition() {
                return manager.findFirstVisibleRowPosition();
            }

            @Override
            public int getVisibleRowCount() {
                // Child views are cells, so dividing by the visible column count gives visible
                // rows; 24 children over 4 visible columns is 6 rows.
                return recyclerView.getChildCount() / manager.getVisibleColumnCount();
            }
        };

        // Loading starts half a page before the end; with 20 rows per page that is 10 rows, unless
        // Commons.minGridThreshold is larger.
        int threshold = Math.max(Commons.minGridThreshold, rowsInGridPage / 2);

        this.endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(scrollDataProvider, mAdapter, threshold, threshold) {
            @Override
            public void onLoadMore(int currentPage) {
                // The page number comes from the listener; the result returns through
                // deliverLoadMoreDataSource or onLoadMoreFailure.
                presenter.fetchLoadMoreDataSource(currentPage);
                showToolbarProgressbar();
            }

            @Override
            public void onTopLoadMore(int currentPage) {

            }
        };
        this.endlessRecyclerOnScrollListener.setCurrentPage(this.startPage);
        this.endlessRecyclerOnScrollListener.setTopCurrentPage(this.startPage);
        // Pages are counted from 1, matching startPage.
        this.endlessRecyclerOnScrollListener.setMinimalPage(1);

        this.recyclerView.addOnScrollListener(this.endlessRecyclerOnScrollListener);
    }

    private int getRowsInGridPage() {
        Object gridRows = model.dataSourceModel.oparams.get("grid_rows");
        if (gridRows != null) {
            // A numeric option may arrive as a Double or as an Integer; 25.0 becomes 25 rows.
            return gridRows instanceof Double ? ((Double) gridRows).intValue() : ((Integer) gridRows);
        } else {
            return Commons.defaultRowsInGridPage;
        }
    }

    @Override
    public void deliverDataSource(List<String> data, int totalPages) {
        // The total page count caps further load-more requests from the scroll listener.
        this.endlessRecyclerOnScrollListener.setMaximumPage(totalPages);
        this.mAdapter.addItems(data);
        this.mAdapter.notifyDataSetChanged();
        // The title format depends on the digit count of totalPages, so it is built only once that
        // count is known.
        this.strTitle = generateTitleString(this.label, String.valueOf(totalPages));
        // A fresh result always starts at page 1.
        updateTitle(1);
        showGrid();
        hideGridProgressBar();
    }

    @Override
    public void deliverLoadMoreDataSource(List<String> data) {
        this.mAdapter.addItems(data);
        hideToolbarProgressbar();
        // Signalled only after the rows are added, so the listener can issue the next request once
        // this one completes.
        this.endlessRecyclerOnScrollListener.loadMoreFetched();
    }

    public void showGrid() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(title, View.ALPHA, 1f),
                ObjectAnimator.ofFloat(recyclerView, View.ALPHA, 1f));
        set.start();
    }

    private String generateTitleString(String label, String totalPages) {
        // Clearing the cached page forces the next updateTitle to rewrite the text with the new
        // format.
        this.title.setTag(null);

        String gridPage = getResources().getString(R.string.grid_page);
        // Estimates the rendered length: label, " : ", page word, a space, current and total page
        // digits (assuming the current page has as many digits as the total), and "/". With a
        // 6-character label, a 4-character page word and "12" pages, this gives 6+3+4+1+4+1 = 19.
        int stringLength = label.length() + 3 + gridPage.length() + 1 + totalPages.length() * 2 + 1;
        int maxChars = 27;
        // 19 is under 27, so the full form "label : page-word %s/12" is used.
        if (stringLength < maxChars) {
            return label + " : " + gridPage + " %s/" + totalPages;
        } else if ((stringLength - gridPage.length()) + 1 < maxChars) {
            return label + " : %s/" + totalPages;
        } else {
            // Longer labels are shortened to the room left after " : ", both page numbers and "/":
            // with "12" pages that is 27-(3+4+1) = 19 characters.
            String ellipsizeString = EllipsizeStringGenerator.ellipsize(label, maxChars - (3 + (totalPages.length() * 2) + 1));
            return ellipsizeString + " : %s/" + totalPages;
        }
    }

    @Override
    public void onLoadMoreFailure() {
        // The failure is passed on to the scroll listener, which tracks whether a load is in
        // progress.
        this.endlessRecyclerOnScrollListener.onLoadMoreFailure();
    }

    @Override
    public void showPageLoadError(int pageNumber, String errorMessage) {
        SnackbarVDesk.showErrorLongSnackbar(this, getResources().getString(R.string.grid_load_more_page_failure, String.valueOf(pageNumber), errorMessage));
    }

    public void showToolbarProgressbar() {
        progressBarController.show();
    }

    @Override
    public void hideToolbarProgressbar() {
        progressBarController.close();
    }

    @Override
    public void showUnexpectedError(String error) {
        SnackbarVDesk.showErrorLongSnackbar(this, getResources().getString(R.string.unknown_error_message) + ": " + error);
    }

    public List<SearchColumnParamModel> getDisplayColumns() {
        List<SearchColumnParamModel> columns = new ArrayList<>();

        for (int i = 0; i < model.columns.size(); i++) {
            SearchColumnParamModel columnModel = model.columns.get(i);
            // A column is shown only if it is marked for display and has a non-empty label; the
            // original order is kept.
            if (columnModel.display && columnModel.label != null && columnModel.label.length() > 0) {
                columns.add(columnModel);
            }
        }

        return columns;
    }

    @Override
    public void showEmptyGridMessage() {
        // An empty result drops the row headers and dividers so the placeholder items fill the
        // grid without row chrome.
        this.gridDecorator.disableRowHeaders();
        this.recyclerView.removeItemDecoration(this.gridDividerDecorator);

        this.mAdapter.addEmptyItems();
        this.mAdapter.notifyDataSetChanged();

        hideGridProgressBar();
        emptyGridText.setVisibility(View.VISIBLE);

        ObjectAnimator animator = ObjectAnimator.ofFloat(emptyGridText, View.ALPHA, 1f);
        animator.setDuration(getResources().getInteger(R.integer.default_animation_time_medium));
        animator.start();
    }

    @Override
    public void selectSearchItem(int position) {
        // The position comes from the row header that was tapped; the presenter turns it into the
        // row's values for this search id.
        Map<String, String> resultRow = this.presenter.getResultRow(position, this.searchId);
        finischActivityWithResult(resultRow);
    }

    private void finischActivityWithResult(Map<String, String> searchResult) {
        Intent resultData = new Intent();

        Bundle bundle = new Bundle();
        // The map is wrapped with Parcels, so the receiver unwraps it with Parcels.unwrap under
        // formSearchResultTag.
        bundle.putParcelable(formSearchResultTag, Parcels.wrap(searchResult));
        resultData.putExtras(bundle);

        setResult(Activity.RESULT_OK, resultData);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // 頭のアイコンが押された時のイベント
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return null;
    }

    public static class IntentBuilder {
        /**
         * The tags are shared by build and parseExtras, so both sides of the Intent use the same
         * keys.
         */
        protected static final String modelTag = "model";
        protected static final String labelTag = "label";
        protected static final String searchIdTag = "searchId";

        private final ParcelableSearchPassParamsModel model;
        private final Activity activity;
        private final String label;
        private String searchId;

        public IntentBuilder(Activity activity, ParcelableSearchPassParamsModel model, String searchId, String label) {
            this.activity = activity;
            this.model = model;
            this.searchId = searchId;
            this.label = label;
        }

        public Intent build() {
            Intent intent = new Intent(activity, FormSearchChooseGridActivity.class);

            Bundle bundle = new Bundle();
            bundle.putParcelable(modelTag, this.model);
            bundle.putString(labelTag, this.label);
            bundle.putString(searchIdTag, this.searchId);
            intent.putExtras(bundle);

            return intent;
        }
    }
}
