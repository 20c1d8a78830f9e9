/*
 * Filters a column by picking entries from a fixed list. columnDescriptionModel.filterParams
 * becomes one FilterParamsModel per map entry inside a FilterListViewAdapter, and a text field
 * placed as the list header narrows the list as the user types. Selection lives in each model's
 * isSelected flag: getInputValues returns the ids of selected models, and active filters turn the
 * flags on. getLayoutViews creates both the adapter and the text field, so it must run before
 * every other method.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.FilterColumn.FilterColumnControllers;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.parceler.Parcels;

import zalnozo.vdesk.Modules.Grid.CustomParams.FilterColumn.FilterListViewUtils.FilterListViewAdapter;
import zalnozo.vdesk.Modules.Grid.CustomParams.FilterColumn.FilterParamsModel;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.FilteringParamsModel;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel;
import zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel;
import zalnozo.vdesk.R;

public class ListController extends ArrayedController {


    /**
     * Holds the models together with their selection flags; it is saved and restored as a whole.
     */
    private FilterListViewAdapter adapter;
    private EditText inputFilterEditText;

    private static final String listSavedStateTag = "listSavedState";
    private static final String activeListFilterValueTag = "inputFilter";

    public ListController(Context context, ColumnDescriptionModel columnDescriptionModel) {
        super(context, columnDescriptionModel);
    }

    @Override
    public List<String> getInputValues() {
        List<String> list = new ArrayList<>();
        List<FilterParamsModel> adapterData = adapter.getData();
        for (int i = 0; i < adapterData.size(); i++) {
            FilterParamsModel model = adapterData.get(i);
            if (model.isSelected) {
                list.add(model.id);
            }
        }
        return list;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The model list is wrapped with Parceler so it fits in the Bundle, selection included,
        // next to the typed filter text.
        outState.putParcelable(listSavedStateTag, Parcels.wrap(adapter.getData()));
        outState.putString(activeListFilterValueTag, inputFilterEditText.getText().toString());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Data is set before the text, so the filter that the text watcher runs on setText works
        // on the restored list.
        adapter.setData((List<FilterParamsModel>) Parcels.unwrap(savedInstanceState.getParcelable(listSavedStateTag)));
        inputFilterEditText.setText(savedInstanceState.getString(activeListFilterValueTag));
    }

    @Override
    public List<View> getLayoutViews() {
        List<View> layoutViews = new ArrayList<View>();

        ListView listView = (ListView) getListView();
        adapter = new FilterListViewAdapter(context, parseFilterParams(columnDescriptionModel.filterParams));
        listView.setAdapter(adapter);

        View editTextView = getEditTextView("filtruj:");
        inputFilterEditText = (EditText) editTextView.findViewById(R.id.value);
        inputFilterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each edit refilters the adapter with the full current text.
                adapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // As a header, the field scrolls with the list, and the list is the only view returned.
        listView.addHeaderView(editTextView);

        layoutViews.add(listView);

        return layoutViews;
    }

    @Override
    public void setCurrentActiveFiltersValues(ParamsModel paramsModel) {
        // Values are read under filteringColumn plus "[]"; selections are only added here, not
        // cleared, and the adapter is notified once after all of them.
        List<FilteringParamsModel> filters =
                paramsModel.getActiveFilters(columnDescriptionModel.filteringColumn + "[]");

        for (int i = 0; i < filters.size(); i++) {
            String filterValue = filters.get(i).getValue();
            setElementEnabled(filterValue);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void clearViewsValues() {
        // Clearing the text also resets the list filter through the watcher, before the selections
        // are dropped.
        inputFilterEditText.setText("");
        List<FilterParamsModel> adapterData = adapter.getData();
        for (int i = 0; i < adapterData.size(); i++) {
            adapterData.get(i).isSelected = false;
        }
        adapter.setDefaultFilterModel();
        adapter.notifyDataSetChanged();
    }

    /**
     * Selects every model whose id equals id; no match leaves all flags as they were.
     */
    private void setElementEnabled(String id) {
        List<FilterParamsModel> adapterData = adapter.getData();
        for (int i = 0; i < adapterData.size(); i++) {
            if (adapterData.get(i).id.equals(id)) {
                adapterData.get(i).isSelected = true;
            }
        }

    }

    /**
     * Output order is the map's key iteration order, so the list shows entries in that order.
     */
    public List<FilterParamsModel> parseFilterParams(Map<String, String> map) {
        List<FilterParamsModel> filterParams = new ArrayList<>();
        Set<String> keys = map.keySet();
        String key;
        for (Iterator<String> i = keys.iterator(); i.hasNext(); ) {
            key = i.next();
            filterParams.add(new FilterParamsModel(key, map.get(key)));
        }
        return filterParams;
    }
}
