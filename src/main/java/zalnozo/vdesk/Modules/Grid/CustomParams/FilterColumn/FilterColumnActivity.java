/*
 * Edits the filter of one grid column and hands the updated parameters back to the caller. The
 * column description and the current parameters arrive as Parcels-wrapped extras.
 * BaseFilterColumnController supplies a controller for the column type, and its views fill either
 * a list container or a scroll container. Applying adds the controller's parsed records to the
 * parameter model and returns it in the result intent, while state saving is delegated to the
 * controller.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.FilterColumn;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import org.parceler.Parcels;

import zalnozo.vdesk.Modules.Grid.CustomParams.FilterColumn.FilterColumnControllers.BaseFilterColumnController;
import zalnozo.vdesk.Modules.Grid.CustomParams.FilterColumn.FilterColumnControllers.IFilterColumnController;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.FilteringParamsModel;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel;
import zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel;
import zalnozo.vdesk.R;

public class FilterColumnActivity extends ActionBarActivity
{

    /**
     * Result code sent with applied filters. It is 1, not Activity.RESULT_OK, so the caller must
     * check for this value.
     */
    public static final int    FILTER_RESULT_OK = 1;

    /**
     * Extras keys: the first holds the wrapped parameter model, both on input and in the result;
     * the second holds the column description.
     */
    public static final String  paramsModelTag = "params";
    public static final String  columnDescriptionTag = "description";

    private IFilterColumnController controller;

    @BindView(R.id.toolbar) protected Toolbar toolbar;
    @BindView(R.id.title) protected TextView title;
    @BindView(R.id.dataContainer) protected ViewGroup dataContainer;

    private ParamsModel paramsModel;

    private ColumnDescriptionModel descriptionModel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_column);
        ButterKnife.bind(this);
        // Extras must be read before the title and controller lines, because both use the
        // description model.
        getExtras();
        setupToolbar();
        // Landscape shows the column name inside the grid_filter_title format string; portrait
        // shows the bare name.
        String titleText = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? getResources().getString(R.string.grid_filter_title, this.descriptionModel.displayName) : this.descriptionModel.displayName;
        title.setText(titleText);
        controller = BaseFilterColumnController.getController(this, this.descriptionModel);
        generateLayout();
    }

    private void getExtras()
    {
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            this.descriptionModel = Parcels.unwrap(extras.getParcelable(columnDescriptionTag));
            this.paramsModel = Parcels.unwrap(extras.getParcelable(paramsModelTag));
        }
        // Without a parameters extra an empty model is used, so the later merge and the result
        // always have a model to work with.
        if(this.paramsModel == null)
            this.paramsModel = new ParamsModel();
    }

    private void generateLayout()
    {
       List<View> views = controller.getLayoutViews();
       // If the controller's first view is a ListView, the list container replaces the scroll view
       // and only that first view is added. Otherwise every view is stacked in the scrolling data
       // container.
       if(views.get(0) instanceof ListView)
       {
           findViewById(R.id.scrollView).setVisibility(View.GONE);
           LinearLayout container = ((LinearLayout)findViewById(R.id.listContainer));
           container.setVisibility(View.VISIBLE);
           container.addView(views.get(0));
       }
       else
           for(int i = 0; i < views.size(); i++)
           {
               dataContainer.addView(views.get(i));
           }
        if(paramsModel != null)
            controller.setCurrentActiveFiltersValues(paramsModel);
    }

    private void setupToolbar()
    {
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(4f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filter_column, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if(id == R.id.menu_call)
        {
            applyFilterValues();
            finishActivityWithResult();
            return true;
        }
        else if(id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        else if(id == R.id.filter_clear)
        {
            // Clearing only resets the views; the parameter model is untouched until the filter is
            // applied. The event still goes on to the superclass.
            controller.clearViewsValues();
        }
        return super.onOptionsItemSelected(item);
    }

    private void finishActivityWithResult()
    {
        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable(FilterColumnActivity.paramsModelTag, Parcels.wrap(paramsModel));
        returnIntent.putExtras(bundle);
        // Leaving with back or home skips this call, so the caller gets the default result and no
        // parameters.
        setResult(FILTER_RESULT_OK, returnIntent);
        finish();

    }

    private void applyFilterValues()
    {
        List<FilteringParamsModel> newParams = controller.parseResult(this.descriptionModel.name, this.descriptionModel.filteringColumn, this.descriptionModel.displayName);
        this.paramsModel.addItems(newParams);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        controller.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // The controller is created in onCreate, which runs before both state callbacks, so it is
        // available here.
        controller.onRestoreInstanceState(savedInstanceState);
    }
}
