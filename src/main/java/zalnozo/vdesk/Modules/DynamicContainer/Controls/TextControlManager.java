/*
 * A form control that shows a line of text and can be hidden. Text and visibility come from the
 * parameter map. Its reported value is whatever text it shows now, including text set through
 * `setFormSearchValue`. The control is never required and ignores read-only changes.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlRequiredNotSetError;
import zalnozo.vdesk.R;

public class TextControlManager extends BaseControlManager {

    private final static String visibleTag = "visible";
    private final static String textTag = "text";

    private boolean visible;
    private String text;

    /**
     * Null until `getView`; `setFormSearchValue` uses it without checking, so the view must be
     * built first.
     */
    private ViewHolder holder;

    public TextControlManager(Context context, String type, Map<String, Object> parameters) {
        super(context, type, parameters);

        deserializeModel(parameters);
    }

    private void deserializeModel(Map<String, Object> parameters) {
        // Unboxing throws if "visible" is missing; a missing "text" just leaves the text null.
        visible = (Boolean) parameters.get(visibleTag);
        text = (String) parameters.get(textTag);
    }

    @Override
    public View getView() {
        View controlLayout = LayoutInflater.from(context).inflate(R.layout.control_text, null);

        holder = new ViewHolder(controlLayout);

        holder.setText(text);
        holder.allowFlag(visible);

        return controlLayout;
    }

    @Override
    public void setFormSearchValue(String outputValue) {
        holder.setText(outputValue);
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public List<IControlManager.ValueModel> getValueModels() throws DynamicControlRequiredNotSetError {
        List<ValueModel> result = new ArrayList<>();

        // Before `getView` there is no holder, so the result is an empty list rather than one
        // value.
        if(holder != null)
            result.add(new ValueModel(getName(), holder.getText()));
        return result;
    }

    @Override
    public void updateReadOnly(boolean readOnly) {
        return;
    }

    private class ViewHolder extends BaseControlManager.BaseControlViewHolder {
        TextView value;
        View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            value = (TextView) itemView.findViewById(R.id.value);
            rootView = itemView;
        }

        public void setText(String text) {
            value.setText(text);
        }

        public String getText() {
            return this.value.getText().toString();
        }

        /**
         * GONE rather than INVISIBLE, so a hidden control takes no space in the form.
         */
        public void allowFlag(boolean visible) {
            int visibility;
            if(visible)
                visibility = View.VISIBLE;
            else
                visibility = View.GONE;
            this.rootView.setVisibility(visibility);
        }
    }
}
