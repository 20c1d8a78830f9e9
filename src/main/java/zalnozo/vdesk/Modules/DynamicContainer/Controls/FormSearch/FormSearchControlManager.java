/*
 * A dynamic-form control that shows an editable text field with a search icon at its right edge.
 * Tapping the icon turns the current text into a search condition and hands it, with the search
 * settings, to a listener so the host can open a search form. The constructor parses the "params"
 * map into a SearchParamsModel and then picks a condition generator from it, so both exist before
 * any view is built. `getView` creates the holder that `setFormSearchValue` and `getValueModels`
 * read directly, so `getView` must run before either of them.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls.FormSearch;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import zalnozo.vdesk.Modules.DynamicContainer.Controls.IControlManager;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.InputOutputControlManager;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlErrorMessages;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlFormatError;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlRequiredNotSetError;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.SearchCondition.ISearchConditionGenerator;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.SearchCondition.SearchConditionGeneratorProvider;
import zalnozo.vdesk.R;

public class FormSearchControlManager extends InputOutputControlManager {

    /**
     * Key of the nested map that holds the search settings.
     */
    private static final String paramsTag = "params";

    /**
     * Null until `getView`, and replaced each time `getView` runs.
     */
    private ViewHolder viewHolder;

    private ISearchFormRequestListener requestListener;

    private SearchParamsModel model;

    /**
     * Chosen once from `model.searchColumnCondition`; it turns the typed text into the string
     * passed on to the search.
     */
    private ISearchConditionGenerator conditionGenerator;

    public FormSearchControlManager(Context context, String type, Map<String, Object> parameters,
                                    ISearchFormRequestListener requestListener) throws DynamicControlFormatError {
        super(context, type, parameters);

        this.requestListener = requestListener;

        // Must run before `initializeConditionGenerator`, which reads the model this call builds.
        parseExtras(parameters);
        initializeConditionGenerator();

    }

    @Override
    protected BaseIOControlViewHolder getHolder() {
        return viewHolder;
    }

    /**
     * Adds the `mapTo` name of every column whose `lockField` is true to the caller's set, in
     * place. Duplicates collapse because it is a Set.
     */
    public void fillWithReadOnlyFields(Set<String> fieldsList) {
        for(SearchColumnParamModel columnParamModel : model.columns) {
            if(columnParamModel.lockField == true) {
                fieldsList.add(columnParamModel.mapTo);
            }
        }
    }

    private void parseExtras(Map<String, Object> parameters) throws DynamicControlFormatError {
        // A missing "params" entry becomes null and leads to `DynamicControlFormatError`; a
        // non-map value throws `ClassCastException` instead.
        parseSarchParams((Map<String, Object>) parameters.get(paramsTag));
    }

    private void parseSarchParams(Map<String, Object> params) throws DynamicControlFormatError {
        if(params == null)
            throw new DynamicControlFormatError("FormSearch " + DynamicControlErrorMessages.nullValueObject);
        model = new SearchParamsModel(params);
    }

    private void initializeConditionGenerator() {
        conditionGenerator = SearchConditionGeneratorProvider.getSearchConditionGenerator(model.searchColumnCondition);
    }

    @Override
    public View getView() {
        // Inflated with no parent, so the caller attaches the view.
        View result = LayoutInflater.from(context).inflate(R.layout.control_formsearch, null);

        viewHolder = new ViewHolder(result);
        viewHolder.setLabel(this.label);
        viewHolder.setValue(model.startValue);
        viewHolder.enableMultiline(model.multiline);
        viewHolder.setSearchButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read at tap time, not at build time, so edits made after `getView`
                // are searched.
                String conditionedValue = conditionGenerator.generateStringWithCondition(viewHolder.getValue());
                ParcelableSearchPassParamsModel passParams = ParcelableSearchPassParamsModel.generate(model, conditionedValue);
                // Passes the control's id and label so the listener can tell which control made
                // the request.
                requestListener.requestSearchFormChoice(passParams, id, label);
            }
        });
        // Applied after the touch listener is set: a disabled or read-only state removes that
        // listener, so this order keeps the icon inert in those states.
        viewHolder.allowFlags(disabled, readonly, visible, required);
        return result;
    }


    @Override
    public void setFormSearchValue(String outputValue) {
        viewHolder.setValue(outputValue);
    }

    @Override
    public List<IControlManager.ValueModel> getValueModels() throws DynamicControlRequiredNotSetError {
        // An empty field yields "", not null; `checkRequiredValueIsSet` then treats it as missing.
        String value = viewHolder.getValue();

        ValueModel valueModel = new ValueModel(name, value);
        List<ValueModel> result = new ArrayList<>(1);
        result.add(valueModel);

        checkRequiredValueIsSet(result);
        return result;
    }

    static class ViewHolder extends BaseIOControlViewHolder {

        @BindView(R.id.label)
        protected TextView label;

        //Must be EditText type !!!
        @BindView(R.id.value)
        protected EditText valueEditText;

        /**
         * Index into `getCompoundDrawables()`, whose order is left, top, right, bottom. The layout
         * must give the EditText a right drawable, because the code below dereferences it.
         */
        final int DRAWABLE_RIGHT_ARRAY_POSITION = 2;

        ViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }

        public void setValue(String value) {
            this.valueEditText.setText(value);
        }

        public String getValue() {
            return this.valueEditText.getText().toString();
        }

        public void setLabel(String label) {
            this.label.setText(label);
        }

        public void setViewEnabled(boolean enabled) {
            BaseIOControlViewHolder.setViewEnabled(this.valueEditText, enabled);
            // Only disabling acts here: passing true restores the enabled state alone and leaves
            // colour, touch listener and icon alpha as they are.
            if(enabled == false) {
                this.valueEditText.setTextColor(Color.GRAY);
                this.valueEditText.setOnTouchListener(null);
                // Alpha 90 of 255 dims the search icon.
                this.valueEditText.getCompoundDrawables()[DRAWABLE_RIGHT_ARRAY_POSITION].setAlpha(90);
            }
        }

        public void setViewReadOnly(boolean readOnly) {
            // `setViewReadonly` turns off clicking and focus. The bottom-line background then
            // makes the field look like plain text.
            BaseIOControlViewHolder.setViewReadonly(this.valueEditText, readOnly);
            if(readOnly) {
                this.valueEditText.setCursorVisible(false);
                this.valueEditText.setBackground(this.valueEditText.getContext().getDrawable(R.drawable.bottom_line));
                this.valueEditText.setOnTouchListener(null);
                this.valueEditText.getCompoundDrawables()[DRAWABLE_RIGHT_ARRAY_POSITION].setAlpha(90);

            }
        }


        public void setViewVisible(boolean visible) {
            BaseIOControlViewHolder.setViewVisible(this.rootView, visible);
        }

        public void setViewRequired(boolean required) {
            BaseIOControlViewHolder.setViewRequired(this.requiredIndicatorView, required);
        }

        public void enableMultiline(boolean enabled) {
            int inputType;
            if(enabled == true) {
                // Both branches share the text class and the visible-password variation; only the
                // multi-line flag differs.
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            } else {
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            }
            valueEditText.setInputType(inputType);
        }

        public void setSearchButtonOnClickListener(final View.OnClickListener onClickListener) {
            valueEditText.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(final View view, final MotionEvent event) {

                    // Only the finger-up event is tested. Returning false for all other events
                    // lets the EditText handle them normally, for example placing the cursor. With
                    // a width of 400 and a 48-pixel icon, a lift at x of 352 or more counts as a
                    // search tap.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Compares the X coordinate within the field with the field's width. A tap
                        // counts when it falls within the drawable's width from the
                        // right edge.
                        if (event.getX() >= (valueEditText.getWidth() - valueEditText
                                .getCompoundDrawables()[DRAWABLE_RIGHT_ARRAY_POSITION].getBounds().width())) {
                            // The view passed on is the EditText itself. Returning true consumes
                            // the tap, so it does not also move the cursor.
                            onClickListener.onClick(view);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }
}
