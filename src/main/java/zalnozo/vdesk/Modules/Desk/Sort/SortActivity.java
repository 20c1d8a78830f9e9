/*
 * Shows the sortable workitem columns as a list with ascending and descending checkboxes, and
 * returns the chosen column and order to the caller as an activity result. onCreate binds the
 * views and builds the presenter and adapter. onStart hands the SpiceManager to the presenter and
 * asks it for columns, which come back through addNewItems. A selection passed in through
 * IntentBuilder is re-applied to the loaded items, and a click leads to sendDelayedResult, which
 * returns the choice and finishes. The activity also acts as the IDeskOperations cache, keeping
 * the column list as JSON in a private SharedPreferences file.
 */
package zalnozo.vdesk.Modules.Desk.Sort;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.Modules.Desk.IDeskOperations;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Rest.BaseSpiceActivity;
import zalnozo.vdesk.Utils.SnackbarVDesk;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkitemColumnModel;

public class SortActivity extends BaseSpiceActivity implements ISortView, IDeskOperations {

    /**
     * Key under which the JSON column list is stored.
     */
    private static final String WORKITEM_FIELD = "workitemFields";

    /**
     * Name of the SharedPreferences file that holds only the cached column list, so
     * removeFromSharedPref can clear the whole file.
     */
    private static final String WORKITEM_COLUMNS_PREF = "workitemColumnsData";

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.sortList)
    protected ListView sortListView;

    @BindView(R.id.progressBar)
    protected ProgressBar progressBar;

    /**
     * Result code set together with the chosen sort. sortTypeTag and filteringColumnTag key extras
     * in both the incoming and the returned intent, while columnNameTag appears only in the
     * result.
     */
    public static int RESULT_CODE = 1;
    public static String sortTypeTag = "sortType";
    public static String columnNameTag = "columnName";
    public static String filteringColumnTag = "filteringColumn";

    private SortAdapter adapter;
    private SortPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort);
        ButterKnife.bind(this);
        setupToolbar();
        // The activity passes itself both as the view and as the cache operations.
        presenter = new SortPresenter(this, this);
        setupSortAdapter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The order matters: onStarted stores the SpiceManager that getSortingTypes needs when the
        // cache is empty. Both calls run on every start, so the list is reloaded and replaced each
        // time the activity becomes visible.
        presenter.onStarted(getSpiceManager());
        presenter.getSortingTypes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sort, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same fade pair as sendResult, so leaving by back and leaving by choosing look
        // alike.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showUnexpectedErrorMessage(String message) {
        SnackbarVDesk.showErrorLongSnackbar(this, getResources().getString(R.string.unknown_error_message) + ":\n" + message);
    }

    @Override
    public void addNewItems(List<WorkitemColumnModel.WorkitemField> items) {
        // Only sortable fields are listed; for example, fields A (sortable), B (not) and C
        // (sortable) give a two-row list A, C.
        List<WorkitemColumnModel.WorkitemField> sortable = new ArrayList<>();
        for (WorkitemColumnModel.WorkitemField item : items)
            if (item.isSortable()) sortable.add(item);
        adapter.addItems(sortable);
        // The preselection is applied to the new items before notifyDataSetChanged, so the first
        // draw already shows it.
        parseExtras();
        adapter.notifyDataSetChanged();
    }

    private void setupSortAdapter() {
        // Routes the adapter's click callback to sendDelayedResult, keeping the argument order
        // columnName, filteringColumn, sortType.
        adapter = new SortAdapter(this) {
            @Override
            public void sendResult(String columnName, String filteringColumn, String sortType, View checkBox) {
                sendDelayedResult(columnName, filteringColumn, sortType, checkBox);
            }
        };
        sortListView.setAdapter(adapter);
    }

    /**
     * Restores the selection the caller passed in: each item whose filtering column equals the
     * sortBy extra is marked checked and given its order. A missing extra reads as null and leaves
     * every item unchecked. When the activity is started through IntentBuilder.build, an extras
     * bundle is always attached.
     */
    private void parseExtras() {
        Bundle extras;
        extras = getIntent().getExtras();
        String sortBy = (String) extras.get(filteringColumnTag);
        String sortType = (String) extras.get(sortTypeTag);
        if (sortBy != null) {
            // If several items share the filtering column, each of them is checked.
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).getFilteringColumn().equals(sortBy)) {
                    adapter.getItem(i).setIsChecked(true);
                    checkSortingType(i, sortType);
                }
            }
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void checkSortingType(int index, String sortType) {
        // A null sortType, when a column was given without a sort type, is treated as descending.
        // Any value other than "asc" means descending.
        switch (sortType == null ? "" : sortType) {
            case "asc":
                adapter.getItem(index).setIsAscending(true);
                break;
            case "desc":
                adapter.getItem(index).setIsAscending(false);
                break;
            default:
                adapter.getItem(index).setIsAscending(false);
        }
    }

    @Override
    public void sendDelayedResult(final String columnName, final String filteringColumn, final String sortType, View checkBox) {
        // The result is posted to the checkbox's queue and sent 250 ms after the click, so the
        // newly checked box stays shown for that time before the activity finishes.
        checkBox.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendResult(sortType, filteringColumn, columnName);
            }
        }, 250);
    }

    /**
     * The parameter order differs from sendDelayedResult: sort type first, then filtering column,
     * then column name. This builds the result intent with all three extras, sets RESULT_CODE and
     * finishes with a fade.
     */
    private void sendResult(String sortType, String filteringColumn, String columnName) {
        Intent intent = new Intent(this, DeskActivity.class);
        Bundle intentData = new Bundle();
        intentData.putString(SortActivity.sortTypeTag, sortType);
        intentData.putString(SortActivity.filteringColumnTag, filteringColumn);
        intentData.putString(SortActivity.columnNameTag, columnName);
        intent.putExtras(intentData);
        setResult(RESULT_CODE, intent);
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public void saveToSharedPref(List<WorkitemColumnModel.WorkitemField> fields) {
        SharedPreferences prefs = getSharedPreferences(WORKITEM_COLUMNS_PREF, MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Serializes the list to JSON with Gson, and commit below writes it synchronously, so the
        // stored value is in place before the method returns.
        edit.putString(WORKITEM_FIELD, new Gson().toJson(fields));
        edit.commit();
    }

    @Override
    public List<WorkitemColumnModel.WorkitemField> getFromSharedPref() {
        SharedPreferences prefs = getSharedPreferences(WORKITEM_COLUMNS_PREF, MODE_PRIVATE);
        // With nothing stored, the empty default string is parsed; the presenters treat a null
        // result as a cache miss and fetch from the network.
        String jsonString = prefs.getString(WORKITEM_FIELD, "");
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // WorkitemField objects rather than generic maps.
        Type listType = new TypeToken<List<WorkitemColumnModel.WorkitemField>>() {
        }.getType();
        return new Gson().fromJson(jsonString, listType);
    }

    @Override
    public void removeFromSharedPref() {
        SharedPreferences prefs = getSharedPreferences(WORKITEM_COLUMNS_PREF, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Clears every key in the file, which holds only the cached column list.
        editor.clear();
        editor.commit();
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "Sort Options";
    }

    /**
     * Builds the intent that opens this screen. Each setter also sets an enabled flag, so
     * initBundle writes only the extras that were set. A setter called with null still writes its
     * key with a null value, which parseExtras reads the same as an absent key.
     */
    public static class IntentBuilder {
        private final Context activity;
        private String sortingType;
        private String filteringColumn;
        private boolean filteringColumnEnabled = false;
        private boolean sortingTypeEnabled = false;

        public IntentBuilder(Context activity) {
            this.activity = activity;
        }

        public Intent build() {
            Intent intent = new Intent(activity, SortActivity.class);
            intent.putExtras(initBundle());
            return intent;
        }

        public void setSortingType(String sortingType) {
            this.sortingType = sortingType;
            sortingTypeEnabled = true;
        }

        public void setFilteringColumn(String filteringColumn) {
            this.filteringColumn = filteringColumn;
            filteringColumnEnabled = true;
        }

        private Bundle initBundle() {
            Bundle bundle = new Bundle();
            if (sortingTypeEnabled) bundle.putString(SortActivity.sortTypeTag, sortingType);
            if (filteringColumnEnabled) bundle.putString(SortActivity.filteringColumnTag, filteringColumn);
            return bundle;
        }
    }
}
