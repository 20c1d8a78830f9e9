/*
 * Builds a form combo-box control from a model map, in either single-select or multi-select form.
 * deserializeModel reads the multi flag, whether custom values are allowed, and a default value
 * that may be one string or a list. getView then inflates the matching layout, creates a view
 * holder, wires the selection dialog, preselects the default entries and applies the flags. The
 * stored holder is shared state that getValueModels, setFormSearchValue and getHolder all read, so
 * getView must run before them. The holders implement IFormcomboParentView and are handed to
 * ComboDialogManager as its parent view.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls.Formcombo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Modules.DynamicContainer.Controls.BaseIOControlWithOptionsManager;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.OptionsItem;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlErrorMessages;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlFormatError;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlRequiredNotSetError;
import zalnozo.vdesk.R;

public class FormcomboControlManager extends BaseIOControlWithOptionsManager
{

    /**
     * Keys looked up in the model map by deserializeModel.
     */
    private final static String allowCustomValueTag = "allowCustomValue";
    private final static String multiTag = "multi";
    private final static String valueTag = "value";
    /**
     * Entries to preselect, each matched first against option labels and then against option
     * values; a single string in the model becomes a one-element list.
     */
    private List<String> defaultValue;
    private boolean allowCustomValue;
    /**
     * Only 1 selects the multi-select layout; any other value, including the -1 set for a string
     * model value, gives the single-select layout.
     */
    private int multi;
    private final static int MULTI_ENABLED = 1;
    private final static int MULTI_DISABLED = 0;
    /**
     * Set by the four-argument constructor so that deserializeModel keeps the caller's choice
     * instead of reading the model.
     */
    private boolean multiValueForced = false;
    /**
     * Assigned only in getView and null before it.
     */
    private BaseViewHolder holder;

    /**
     * The model must contain the multi key, or DynamicControlFormatError is thrown.
     */
    public FormcomboControlManager(Context context, String type, Map<String, Object> model) throws DynamicControlFormatError
    {
        super(context, type, model);
        deserializeModel(model);
    }

    /**
     * The mode is fixed before deserializeModel runs, so the model's multi key is ignored here and
     * may be absent.
     */
    public FormcomboControlManager(Context context, String type, Map<String, Object> model, boolean multi) throws DynamicControlFormatError
    {
        super(context, type, model);
        this.multi = multi ? MULTI_ENABLED : MULTI_DISABLED;
        this.multiValueForced = true;
        deserializeModel(model);
    }

    public void deserializeModel(Map<String, Object> model) throws DynamicControlFormatError
    {
        if (!multiValueForced)
        {
            Object multiObj = model.get(multiTag);
            if (multiObj == null)
                throw new DynamicControlFormatError("FormCombo " + DynamicControlErrorMessages.nullValueObject);
            // A Double is truncated, so 1.0 gives 1 and the multi layout; any String gives -1,
            // which getView treats as single mode; any other object is cast to Integer.
            if (multiObj instanceof Double)
            {
                multi = ((Double) multiObj).intValue();
            } else if (multiObj instanceof String)
            {
                multi = -1;

            } else multi = (int) multiObj;
        }

        Object allowCustomValueObj = model.get(allowCustomValueTag);
        // A missing key means false; a present one is cast to Boolean.
        allowCustomValue = allowCustomValueObj != null ? (boolean) allowCustomValueObj : false;
        Object value = model.get(valueTag);
        // A missing value becomes an empty string, which matches only an option whose label or
        // value is empty; otherwise setup falls back to the empty-code option.
        if (value == null) value = "";
        if (value instanceof String)
        {
            defaultValue = new ArrayList<>(1);
            defaultValue.add((String) value);
        } else if (value instanceof List)
        {
            defaultValue = (List<String>) value;
        }
    }

    @Override
    protected BaseIOControlViewHolder getHolder()
    {
        return holder;
    }

    @Override
    public View getView()
    {
        View view;
        // Each call inflates a fresh view and replaces holder, so later reads and updates go to
        // the most recent view.
        if (multi == MULTI_ENABLED)
        {
            view = LayoutInflater.from(context).inflate(R.layout.control_formcombo_multi_view, null);
            this.holder = new MultiModeViewHolder(view);
            this.holder.setLabel(label);
            this.holder.setComboData(optionItems);
            setupMultiValue(this.holder, defaultValue);
            // setComboData installs the click listener that the holders' setViewEnabled and
            // setViewReadOnly remove, so the flags are applied after it.
            this.holder.allowFlags(disabled, readonly, visible, required);
        } else
        {
            view = LayoutInflater.from(context).inflate(R.layout.control_formcombo, null);
            this.holder = new SingleModeViewHolder(view);
            this.holder.setLabel(label);
            this.holder.setComboData(optionItems);
            setupSingleValue(this.holder, defaultValue);
            this.holder.allowFlags(disabled, readonly, visible, required);
        }
        return view;
    }

    @Override
    public List<ValueModel> getValueModels() throws DynamicControlRequiredNotSetError
    {
        List<ValueModel> list = holder.getValueModels();
        checkRequiredValueIsSet(list);
        return list;
    }

    @Override
    public void setFormSearchValue(String text)
    {
        List<OptionsItem> itemsToAdd = new ArrayList<>();
        for (int i = 0; i < optionItems.size(); i++)
        {
            OptionsItem optionsItem = optionItems.get(i);
            if (optionsItem.label.equals(text))
            {
                itemsToAdd.add(optionsItem);
            }
        }

        if (text != null)
        {
            for (int i = 0; i < optionItems.size(); i++)
            {
                OptionsItem optionsItem = optionItems.get(i);
                if (text.equals(optionsItem.value))
                {
                    if (!itemsToAdd.contains(optionsItem)) itemsToAdd.add(optionsItem);
                }
            }
        }

        holder.updateView(itemsToAdd);
    }

    /**
     * Only the first requested entry is used, matched by label before value. If nothing matches,
     * the option whose value equals EMPTY_VALUE_CODE is shown; if there is no such option, the
     * holder stays blank.
     */
    private void setupSingleValue(BaseViewHolder holder, List<String> list)
    {
        if (list != null && list.size() > 0)
        {
            String string = list.get(0);
            OptionsItem optionsItem = getOptionItemByLabel(string);
            if (optionsItem == null) optionsItem = getOptionItemById(string);
            if (optionsItem != null)
            {
                holder.setValue(optionsItem);
                return;
            }
        }
        OptionsItem defaultValue = getDefaultValue(optionItems);
        if (defaultValue != null) holder.setValue(defaultValue);

    }

    /**
     * Compares against the string form of each option value, so an entry may name an option by its
     * value instead of its label.
     */
    private OptionsItem getOptionItemById(String value)
    {
        for (int i = 0; i < optionItems.size(); i++)
        {
            OptionsItem item = optionItems.get(i);
            if (value.equals(String.valueOf(item.value)))
            {
                return item;
            }
        }
        return null;
    }

    /**
     * Adds a token for every requested entry that matches an option by label or value and skips
     * the rest. The empty-code option is added only when no entry matched: for ["A", "zz"] where
     * only label "A" exists, just the A token appears.
     */
    private void setupMultiValue(BaseViewHolder holder, List<String> list)
    {
        boolean useDefaultValue = true;
        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                String s = list.get(i);
                OptionsItem optionsItem = getOptionItemByLabel(s);
                if (optionsItem == null) optionsItem = getOptionItemById(s);
                if (optionsItem != null)
                {
                    holder.setValue(optionsItem);
                    useDefaultValue = false;
                }
            }
        }
        if (useDefaultValue)
        {
            OptionsItem defaultValue = getDefaultValue(optionItems);
            if (defaultValue != null) holder.setValue(defaultValue);
        }
    }

    /**
     * Returns the first option whose label equals the argument exactly, or null.
     */
    private OptionsItem getOptionItemByLabel(String label)
    {
        for (int i = 0; i < optionItems.size(); i++)
        {
            OptionsItem item = optionItems.get(i);
            if (item.label.equals(label))
            {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the first option whose value is the string form of EMPTY_VALUE_CODE, the placeholder
     * shown when nothing else is chosen; both holders leave it out of getValueModels.
     */
    private OptionsItem getDefaultValue(List<OptionsItem> list)
    {
        for (int i = 0; i < list.size(); i++)
        {
            OptionsItem item = list.get(i);
            if (item.value.equals(String.valueOf(EMPTY_VALUE_CODE))) return item;

        }
        return null;
    }

    /**
     * Shared part of both holders; it binds the label, underline and image views that both layouts
     * must provide. As inner classes, the holders read the outer control's multi, allowCustomValue
     * and optionItems.
     */
    protected abstract class BaseViewHolder extends BaseIOControlViewHolder implements IFormcomboParentView
    {
        protected TextView label;
        protected View underlineView;
        protected ImageView imageView;

        public BaseViewHolder(View view)
        {
            super(view);
            label = (TextView) view.findViewById(R.id.label);
            underlineView = view.findViewById(R.id.underline);
            imageView = (ImageView) view.findViewById(R.id.imageView);
        }

        abstract public void setComboData(final List<OptionsItem> optionsItems);

        abstract public void setValue(OptionsItem item);

        abstract public String getValue();

        abstract public List<ValueModel> getValueModels();

        public void setLabel(String text)
        {
            label.setText(text);
        }
    }

    /**
     * Keeps the selection in one TextView, with the option label as its text and the option value
     * as its tag; the tag alone decides what is reported.
     */
    protected class SingleModeViewHolder extends BaseViewHolder
    {
        private TextView value;

        public SingleModeViewHolder(View view)
        {
            super(view);
            value = (TextView) view.findViewById(R.id.value);
        }

        @Override
        public void setComboData(final List<OptionsItem> optionsItems)
        {
            // getView creates this holder only when multi is not MULTI_ENABLED, so the dialog is
            // built in single-select mode, once per setComboData call, and reused on every click.
            final ComboDialogManager dialogManager = new ComboDialogManager(
                    value.getContext(), optionsItems, this,
                    FormcomboControlManager.this.multi == MULTI_ENABLED,
                    FormcomboControlManager.this.allowCustomValue);

            value.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    label.requestFocus();
                    dialogManager.showDialog();
                }
            });
        }

        @Override
        public void setViewEnabled(boolean isEnabled)
        {
            // Only a false argument has any effect. Disabling also grays the text, which read-only
            // does not.
            if (!isEnabled)
            {
                value.setOnClickListener(null);
                value.setTextColor(Color.GRAY);
                imageView.setAlpha(0.3f);
                underlineView.setAlpha(0.3f);
            }
        }

        @Override
        public void setViewReadOnly(boolean isReadOnly)
        {
            if (isReadOnly)
            {
                value.setOnClickListener(null);
                imageView.setAlpha(0.3f);
                underlineView.setAlpha(0.3f);
            }
        }

        @Override
        public void setViewVisible(boolean isVisible)
        {
            setViewVisible(rootView, isVisible);
        }

        @Override
        public void setViewRequired(boolean isRequired)
        {
            setViewRequired(requiredIndicatorView, isRequired);
        }

        @Override
        public void setValue(OptionsItem item)
        {
            value.setText(item.label);
            value.setTag(item.value);
        }

        @Override
        public String getValue()
        {
            return value.getText().toString();
        }

        @Override
        public List<ValueModel> getValueModels()
        {
            List<ValueModel> list = new ArrayList<>();
            String tag = (String) value.getTag();
            if (tag != null)
            {
                if (!tag.equals(String.valueOf(EMPTY_VALUE_CODE)))
                {
                    list.add(new ValueModel(getName(), tag.equals(String.valueOf(USER_CUSTOM_VALUE)) ? getValue() : tag));
                }
            }
            return list;
        }

        @Override
        public void updateView(List<OptionsItem> items)
        {
            // Shows the first given item and ignores the rest; an empty list restores the
            // empty-code option, or leaves the current selection if there is none.
            if (items.size() > 0)
            {
                setValue(items.get(0));
            } else
            {
                OptionsItem item = getDefaultValue(optionItems);
                if (item != null) setValue(item);
            }
        }

        @Override
        public List<OptionsItem> getActualSelectedItems()
        {
            List<OptionsItem> list = new ArrayList<>(1);
            String tag = (String) value.getTag();
            if (tag != null)
            {
                list.add(new OptionsItem(tag, value.getText().toString()));
            }
            return list;
        }
    }

    /**
     * Holds each selected option as a token in a MultiItemsComboTextView, and the token list
     * itself is the selection.
     */
    protected class MultiModeViewHolder extends BaseViewHolder
    {
        private MultiItemsComboTextView value;

        public MultiModeViewHolder(View view)
        {
            super(view);
            value = (MultiItemsComboTextView) view.findViewById(R.id.value);
        }

        @Override
        public void setComboData(final List<OptionsItem> optionsItems)
        {
            final ComboDialogManager dialogManager = new ComboDialogManager(
                    value.getContext(), optionsItems, this,
                    FormcomboControlManager.this.multi == MULTI_ENABLED,
                    FormcomboControlManager.this.allowCustomValue);

            value.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    label.requestFocus();
                    dialogManager.showDialog();
                }
            });

        }

        @Override
        public void setValue(OptionsItem item)
        {
            // Appends a token instead of replacing, which is why updateView clears the existing
            // tokens first.
            value.addObject(item);
        }

        @Override
        public void setViewEnabled(boolean isEnabled)
        {
            // As in single mode, only false has an effect, and here the text keeps its color.
            if (!isEnabled)
            {
                value.setOnClickListener(null);
                imageView.setAlpha(0.3f);
                underlineView.setAlpha(0.3f);
            }
        }

        @Override
        public void setViewReadOnly(boolean isReadOnly)
        {
            if (isReadOnly)
            {
                value.setOnClickListener(null);
                imageView.setAlpha(0.3f);
                underlineView.setAlpha(0.3f);
            }
        }

        @Override
        public void setViewVisible(boolean isVisible)
        {
            setViewVisible(rootView, isVisible);
        }

        @Override
        public void setViewRequired(boolean isRequired)
        {
            setViewRequired(requiredIndicatorView, isRequired);
        }

        @Override
        public void updateView(List<OptionsItem> items)
        {
            clearValue();
            if (items.size() == 0)
            {
                OptionsItem item = getDefaultValue(optionItems);
                if (item != null) setValue(item);
            } else
            {
                for (int i = 0; i < items.size(); i++)
                {
                    value.addObject(items.get(i));
                }
            }
        }

        @Override
        public String getValue()
        {
            return value.getText().toString();
        }

        @Override
        public List<ValueModel> getValueModels()
        {
            List<ValueModel> list = new ArrayList<>();
            List<OptionsItem> items = getActualSelectedItems();
            for (int i = 0; i < items.size(); i++)
            {
                OptionsItem optionsItem = items.get(i);
                if (!optionsItem.value.equals(String.valueOf(EMPTY_VALUE_CODE)))
                {
                    list.add(new ValueModel(getName() + "[]", String.valueOf(optionsItem.value)));
                }
            }
            return list;
        }

        /**
         * Removes the tokens listed by getObjects one by one so that updateView can rebuild the
         * selection.
         */
        private void clearValue()
        {
            List<OptionsItem> objects = value.getObjects();
            for (int i = 0; i < objects.size(); i++)
            {
                value.removeObject(objects.get(i));
            }
        }

        @Override
        public List<OptionsItem> getActualSelectedItems()
        {
            return value.getObjects();
        }
    }
}
