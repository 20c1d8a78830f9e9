/*
 * Shows a MaterialDialog with a filterable list of options for a combo control, using a
 * multi-choice or single-choice adapter chosen by isMultiEnabled. showDialog builds the content
 * views, then the dialog, then its dismiss listener. Typing refilters the list, the broom icon
 * clears all checks, and confirming sends the chosen items to parentView.updateView. In
 * single-choice mode with allowCustomValue, text typed into the filter box becomes a custom value
 * when no visible item is checked. The adapter calls back here after each filter run to show or
 * hide the no-results footer.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls.Formcombo;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.util.List;

import zalnozo.vdesk.Modules.DynamicContainer.Controls.BaseIOControlWithOptionsManager;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.OptionsItem;
import zalnozo.vdesk.R;

public class ComboDialogManager implements IListFooterVisibilityUpdater {
    private Context context;
    private MaterialDialog currentDialog;
    private IFormcomboParentView parentView;
    private List<OptionsItem> data;
    private ComboBaseFilterAdapter adapter;
    private ListView listView;
    private TextView listViewFooter;
    private EditText filteringEditText;
    private boolean isMultiEnabled;
    private boolean allowCustomValue;

    public ComboDialogManager(Context context, List<OptionsItem> data, IFormcomboParentView parentView, boolean isMultiEnabled,
                              boolean allowCustomValue) {
        this.context = context;
        this.data = data;
        this.parentView = parentView;
        this.isMultiEnabled = isMultiEnabled;
        this.allowCustomValue = allowCustomValue;
    }

    /**
     * Order matters: the dialog needs the content view, and the dismiss listener needs
     * currentDialog. Each call builds a new adapter from data, so check states are taken afresh
     * from parentView.
     */
    public void showDialog() {
        View dialogContent = initializeContentViews();
        initializeCurrentDialog(dialogContent);
        initializeListeners();

        currentDialog.show();
    }

    private void initializeListeners() {
        currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Drops the per-dialog views and adapter after dismissal; the next showDialog
                // creates new ones.
                adapter = null;
                currentDialog = null;
                filteringEditText = null;
                listViewFooter = null;
                listView = null;
            }
        });
    }

    private void initializeCurrentDialog(View contentView) {
        currentDialog = new MaterialDialog.Builder(context)
                .positiveText(R.string.confirm_message)
                .negativeText(R.string.cancel_message)
                .customView(contentView, false)
                .theme(Theme.LIGHT)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The cast holds because initializeContentViews creates a
                        // SingleFilterableListAdapter whenever isMultiEnabled is false.
                        if (! isMultiEnabled && allowCustomValue) {
                            List<OptionsItem> customValues = ((SingleFilterableListAdapter) adapter).getCurrentVisibleCheckedItems();
                            if (customValues.size() == 0) {
                                String filterValue = filteringEditText.getText().toString();
                                // With an empty filter box nothing is added, so updateView
                                // receives an empty list.
                                if (filterValue.length() > 0) {
                                    // Integer.MIN_VALUE + 1 marks a value typed in by the user
                                    customValues.add(new OptionsItem(Integer.valueOf(BaseIOControlWithOptionsManager.USER_CUSTOM_VALUE), filterValue));
                                }
                            }
                            parentView.updateView(customValues);
                        } else {
                            // In multi-choice mode, or without custom values, the result is
                            // whatever the adapter reports as checked.
                            parentView.updateView(adapter.getCurrentCheckedItems());
                        }
                        super.onPositive(dialog);
                    }
                }).build();

        // ADJUST_RESIZE shrinks the dialog window when the keyboard opens, so the list stays
        // visible while the user types a filter.
        currentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private View initializeContentViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.control_formcombo_listview, null);
        listView = (ListView) contentView.findViewById(R.id.controlFormcomboList);

        adapter = isMultiEnabled ? new MultiFilterableListAdapter(context, data, parentView, this)
                : new SingleFilterableListAdapter(context, data, parentView, this);
        listView.setAdapter(adapter);
        // One Filter instance is kept, so every keystroke goes through the same filter.
        final Filter filter = adapter.getFilter();

        filteringEditText = (EditText) contentView.findViewById(R.id.filteringText);
        filteringEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change refilters the full option list by the whole current text, not just
                // the typed character.
                filter.filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ImageView broomIcon = (ImageView) contentView.findViewById(R.id.broomIcon);
        broomIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears checks in both of the adapter's lists; the filter text and visible rows
                // stay as they are.
                adapter.clearAllSelections();
            }
        });

        // Inflated once per dialog; updateFooterVisibility adds or removes this same view.
        listViewFooter = (TextView) inflater.inflate(R.layout.control_formcombo_list_special, null);
        listViewFooter.setText(context.getResources().getString(R.string.filter_no_results));

        // The text watcher is already attached, so putting a previous custom label into the box
        // also filters the list by that text.
        if (!isMultiEnabled && allowCustomValue) {
            List<OptionsItem> selectValues = parentView.getActualSelectedItems();
            if (selectValues.size() > 0) {
                OptionsItem item = selectValues.get(0);
                // Only a selection carrying the user-custom-value code counts as typed text. A
                // normal option stays in the list and is not copied into the box.
                if (item.value.equals(String.valueOf(BaseIOControlWithOptionsManager.USER_CUSTOM_VALUE))) {
                    filteringEditText.setText(item.label);
                    filteringEditText.requestFocus();
                }
            }

            TextView customValuesHeader = (TextView) inflater.inflate(R.layout.control_formcombo_list_special, null);
            customValuesHeader.setText(context.getResources().getString(R.string.formcombo_allowCustomValue_text));
            // The header becomes row 0 of the ListView, so list positions are one ahead of adapter
            // positions in this mode.
            listView.addHeaderView(customValuesHeader);
        }

        return contentView;
    }

    @Override
    public void updateFooterVisibility(boolean visible) {
        // A filter that ends after the dialog is dismissed finds the views released.
        if (listView == null)
            return;
        // Removing first keeps the footer from being added twice when consecutive filter runs all
        // come back empty.
        listView.removeFooterView(listViewFooter);
        if (visible) {
            listView.addFooterView(listViewFooter);
        }
    }
}
