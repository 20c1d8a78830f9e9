/*
 * Shows a read-only label and value and sends the value back unchanged under its id.
 */
package zalnozo.vdesk.Modules.Tools.ToolScene.Controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import zalnozo.vdesk.R;

public class ToolDisplayController extends ToolAbstractController {

    private View mView;
    private String label;
    private String value;

    public ToolDisplayController(String id, String label, String value, boolean isRequired) {
        super(id , isRequired);
        this.label = label;
        this.value = value;
    }

    @Override
    public View getView(Context context) {
        // Inflated once and cached, so later calls return the same view with the text set at
        // construction.
        if (mView == null) {
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.tool_display, null);
            TextView labelTextView = (TextView) viewGroup.findViewById(R.id.label);
            TextView valueTextView = (TextView) viewGroup.findViewById(R.id.value);
            labelTextView.setText(label);
            valueTextView.setText(value);
            mView = viewGroup;
            mView.setTag(this);
        }
        return mView;
    }

    @Override
    public Map<String, Object> getParamModel() {
        // Sends the value given at construction, since nothing in this control changes it; it is
        // null when the element had no value.
        Map<String, Object> map = new HashMap<>();
        map.put(getId(), value);
        return map;
    }

    /**
     * Always true, so the value is sent on every call.
     */
    @Override
    public boolean toPass() {
        return true;
    }
}
