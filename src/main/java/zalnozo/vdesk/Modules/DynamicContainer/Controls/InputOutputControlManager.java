/*
 * Base for controls that take or show a value. It reads the visible, disabled, readonly and
 * required flags from the parameter map, and checks that a required control has a value.
 * Subclasses supply their view holder through `getHolder`. The nested holder base binds the
 * required indicator and turns each flag into view state through `allowFlags`.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls;

import android.content.Context;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlRequiredNotSetError;
import zalnozo.vdesk.R;

public abstract class InputOutputControlManager extends BaseControlManager {

    private final static String visibleTag = "visible";
    private final static String disabledTag = "disabled";
    private final static String readonlyTag = "readonly";
    private final static String requiredTag = "required";


    protected boolean visible;
    protected boolean disabled;
    protected boolean readonly;
    protected boolean required;

    public InputOutputControlManager(Context context, String type, Map<String, Object> parameters) {
        super(context, type, parameters);

        deserializeModel(parameters);
    }

    private void deserializeModel(Map<String, Object> parameters) {
        // Each cast unboxes a Boolean, so a missing key throws `NullPointerException`; all four
        // flags must be present.
        visible = (Boolean) parameters.get(visibleTag);
        disabled = (Boolean) parameters.get(disabledTag);
        readonly = (Boolean) parameters.get(readonlyTag);
        required = (Boolean) parameters.get(requiredTag);
    }

    @Override
    public boolean isRequired() {
        return required;
    }

    @Override
    public void updateReadOnly(boolean readOnly) {
        // Null before the subclass builds its view; the flag is still stored so a later `getView`
        // applies it.
        BaseIOControlViewHolder holder = getHolder();
        if(holder != null) {
            holder.setViewReadOnly(readOnly);
        }
        this.readonly = readOnly;
    }

    public void checkRequiredValueIsSet(List<ValueModel> values) throws DynamicControlRequiredNotSetError {
        // Not-required controls pass whatever they hold, even an empty list.
        if(required == false)
            return;

        // A required control with no value models fails at once.
        if(values == null || values.size() == 0)
            throw new DynamicControlRequiredNotSetError(this.getName(), this.label);

        // Only a single value is checked for emptiness; two or more values always pass. A File
        // value counts as empty when its path is.
        if(values.size() == 1) {
            Object value = values.get(0).getValue();
            if(value == null || value.toString().length() == 0)
                throw new DynamicControlRequiredNotSetError(this.getName(), this.label);
        }

    }

    /**
     * Returns the current holder, or null when no view has been built yet.
     */
    protected abstract BaseIOControlViewHolder getHolder();

    public static abstract class BaseIOControlViewHolder extends BaseControlManager.BaseControlViewHolder {

        @BindView(R.id.requiredIndicator)
        protected View requiredIndicatorView;

        protected View rootView;

        public BaseIOControlViewHolder(View itemView) {
            super(itemView);
            // Kept so visibility can be applied to the whole control, not just the input view.
            rootView = itemView;
            ButterKnife.bind(this, itemView);
        }

        public static void setViewEnabled(View view, boolean enabled) {
            view.setEnabled(enabled);
        }

        /**
         * Read-only here means not clickable and not focusable by key or touch; the view stays
         * enabled.
         */
        public static void setViewReadonly(View view, boolean readonly) {
            view.setClickable(!readonly);
            view.setFocusable(!readonly);
            view.setFocusableInTouchMode(!readonly);
        }

        public static void setViewVisible(View view, boolean visible) {
            if(visible)
                view.setVisibility(View.VISIBLE);
            else
                view.setVisibility(View.GONE);
        }

        /**
         * Shows or removes the required indicator; GONE frees its space.
         */
        public static void setViewRequired(View view, boolean required) {
            if(required)
                view.setVisibility(View.VISIBLE);
            else
                view.setVisibility(View.GONE);
        }

        /**
         * `disabled` is inverted into the enabled flag. The four setters run in order: enabled,
         * read-only, visible, required.
         */
        public void allowFlags(boolean disabled, boolean readOnly, boolean visible, boolean required) {
            setViewEnabled(!disabled);
            setViewReadOnly(readOnly);
            setViewVisible(visible);
            setViewRequired(required);
        }

        public abstract void setViewEnabled(boolean enabled);
        public abstract void setViewReadOnly(boolean readonly);
        public abstract void setViewVisible(boolean visible);
        public abstract void setViewRequired(boolean required);
    }

}
