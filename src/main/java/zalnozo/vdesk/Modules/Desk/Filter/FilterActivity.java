package zalnozo.vdesk.Modules.Desk.Filter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.Modules.Desk.IDeskOperations;
import zalnozo.vdesk.Modules.Grid.CustomParams.FilterColumn.FilterColumnActivity;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel;
import zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Rest.BaseSpiceActivity;
import zalnozo.vdesk.Utils.SnackbarVDesk;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkitemColumnModel;

/**
 * Lists the filterable work item fields and edits one at a time in FilterColumnActivity; on leaving,
 * a changed params model goes back to the desk.
 */
public class FilterActivity extends BaseSpiceActivity implements IFilterView, IDeskOperations {

    public static final int RESULT_CODE = 1;
    public static final String PARAMS_TAG = "params";

    private static final int FILTER_COLUMN_REQUEST = 41;

    private View progressBar;
    private FilterAdapter adapter;
    private IFilterPresenter presenter;
    private ParamsModel paramsModel;
    private boolean requested = false;
    private boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        progressBar = findViewById(R.id.progressBar);
        ListView listView = (ListView) findViewById(R.id.filterList);
        adapter = new FilterAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                navigateToFilterColumnActivity(toColumnDescription(adapter.getItem(position)));
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getParcelable(PARAMS_TAG) != null)
            paramsModel = Parcels.unwrap(extras.getParcelable(PARAMS_TAG));
        if (paramsModel == null)
            paramsModel = new ParamsModel();

        presenter = new FilterPresenter(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.setSpiceManager(getSpiceManager());
        if (!requested) {
            requested = true;
            showProgressBar();
            presenter.requestWorkitemFields();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (changed) {
            Intent intent = new Intent();
            intent.putExtra(PARAMS_TAG, Parcels.wrap(paramsModel));
            setResult(RESULT_CODE, intent);
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILTER_COLUMN_REQUEST && resultCode == FilterColumnActivity.FILTER_RESULT_OK && data != null) {
            paramsModel = Parcels.unwrap(data.getParcelableExtra(FilterColumnActivity.paramsModelTag));
            changed = true;
            adapter.markActiveFilters(paramsModel);
        }
    }

    private ColumnDescriptionModel toColumnDescription(WorkitemColumnModel.WorkitemField field) {
        ColumnDescriptionModel model = new ColumnDescriptionModel();
        model.name = field.getName();
        model.filteringColumn = field.getFilteringColumn();
        model.type = field.getType();
        model.filterType = field.getFilterType();
        model.filterParams = field.getFilterParams();
        model.sortable = field.isSortable();
        model.filterable = field.isFilterable();
        model.displayName = field.getDisplayName();
        return model;
    }

    @Override
    public void navigateToFilterColumnActivity(ColumnDescriptionModel columnDescription) {
        Intent intent = new Intent(this, FilterColumnActivity.class);
        intent.putExtra(FilterColumnActivity.columnDescriptionTag, Parcels.wrap(columnDescription));
        intent.putExtra(FilterColumnActivity.paramsModelTag, Parcels.wrap(paramsModel));
        startActivityForResult(intent, FILTER_COLUMN_REQUEST);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public void deliverResult(List<WorkitemColumnModel.WorkitemField> fields) {
        List<WorkitemColumnModel.WorkitemField> filterable = new ArrayList<>();
        for (WorkitemColumnModel.WorkitemField field : fields) {
            if (field.isFilterable())
                filterable.add(field);
        }
        adapter.setItems(filterable);
        adapter.markActiveFilters(paramsModel);
    }

    @Override
    public void showLoadListError(String errorMessage) {
        SnackbarVDesk.showErrorLongSnackbar(this, getResources().getString(R.string.unknown_error_message) + ":\n" + errorMessage);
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
    public void saveToSharedPref(List<WorkitemColumnModel.WorkitemField> fields) {
        DeskActivity.saveWorkitemFields(this, fields);
    }

    @Override
    public List<WorkitemColumnModel.WorkitemField> getFromSharedPref() {
        return DeskActivity.getWorkitemFields(this);
    }

    @Override
    public void removeFromSharedPref() {
        DeskActivity.removeWorkitemFields(this);
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "Filter Options";
    }

    /**
     * The icon of a row shows that its field has a filter in the current params model.
     */
    private static class FilterAdapter extends BaseAdapter {
        private final Context context;
        private List<WorkitemColumnModel.WorkitemField> items = new ArrayList<>();

        FilterAdapter(Context context) {
            this.context = context;
        }

        void setItems(List<WorkitemColumnModel.WorkitemField> items) {
            this.items = items;
        }

        void markActiveFilters(ParamsModel paramsModel) {
            for (WorkitemColumnModel.WorkitemField field : items) {
                field.setHasFilter(!paramsModel.getActiveFilters(field.getFilteringColumn()).isEmpty()
                        || !paramsModel.getActiveFilters(field.getFilteringColumn() + "[]").isEmpty());
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public WorkitemColumnModel.WorkitemField getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_filter_item, parent, false);
                holder = new FilterViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (FilterViewHolder) convertView.getTag();
            }
            WorkitemColumnModel.WorkitemField field = items.get(position);
            holder.filterName.setText(field.getDisplayName());
            holder.filterIcon.setVisibility(field.isHasFilter() ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }

    /**
     * Builds the intent that opens the filter list for the given params model.
     */
    public static class IntentBuilder {
        private final Context context;
        private ParamsModel paramsModel;

        public IntentBuilder(Context context) {
            this.context = context;
        }

        public IntentBuilder setParamsModel(ParamsModel paramsModel) {
            this.paramsModel = paramsModel;
            return this;
        }

        public Intent build() {
            Intent intent = new Intent(context, FilterActivity.class);
            if (paramsModel != null)
                intent.putExtra(PARAMS_TAG, Parcels.wrap(paramsModel));
            return intent;
        }
    }
}
