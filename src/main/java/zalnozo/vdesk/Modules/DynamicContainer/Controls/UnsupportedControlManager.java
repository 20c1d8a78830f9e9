/*
 * A placeholder control for types nothing else handles: it shows "Unsupported View Type:" followed
 * by the type name and otherwise does nothing. It reports no values, is never required, and
 * ignores form-search output and read-only changes.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.R;

public class UnsupportedControlManager extends BaseControlManager {

    private String type;

    public UnsupportedControlManager(Context context, String type) {
        // No parameter map is passed, since an unknown type has no settings to read.
        super(context, type, null);
        this.type = type;
    }

    @Override
    public View getView() {
        View controlLayout = LayoutInflater.from(context).inflate(R.layout.control_unsupported,null);

        ViewHolder holder = new ViewHolder(controlLayout);

        // A type of "chart" shows "Unsupported View Type: chart"; null or "" shows "Unsupported
        // View Type: Unknown".
        holder.setText("Unsupported View Type: " + ((type != null && type.length() > 0) ? this.type : "Unknown"));

        return controlLayout;
    }

    @Override
    public void setFormSearchValue(String outputValue) {
        return;
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public List<IControlManager.ValueModel> getValueModels() {
        return new ArrayList<>();
    }

    @Override
    public void updateReadOnly(boolean readOnly) {
        return;
    }

    private class ViewHolder extends BaseControlManager.BaseControlViewHolder {

        protected TextView text;

        ViewHolder(View view) {
            super(view);

            text = (TextView) view.findViewById(R.id.text);

        }

        public void setText(String text) {
            this.text.setText(text);
        }
    }
}
