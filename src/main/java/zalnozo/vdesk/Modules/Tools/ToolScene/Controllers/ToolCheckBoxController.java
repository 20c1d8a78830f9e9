/*
 * Shows a labelled checkbox, optionally pre-checked, that reports its state through toPass and
 * always offers the value "1" under its id.
 */
package zalnozo.vdesk.Modules.Tools.ToolScene.Controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import zalnozo.vdesk.R;

public class ToolCheckBoxController extends ToolAbstractController {

    private View mView;
    private CheckBox checkBox;
    private String label;
    private final boolean checked;

    public ToolCheckBoxController(String id, String label,boolean checked, boolean isRequired) {
        super(id, isRequired);
        this.label = label;
        this.checked = checked;
    }

    @Override
    public View getView(Context context) {
        // Built once and cached; setChecked and toPass depend on the checkBox field assigned here,
        // so getView must run before either of them.
        if (mView == null){
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.tool_checkbox, null);
            TextView labelTextView = (TextView) viewGroup.findViewById(R.id.label);
            labelTextView.setText(label);
            checkBox = (CheckBox) viewGroup.findViewById(R.id.checkbox);
            if (checked)
                checkBox.setChecked(true);
            mView = viewGroup;
            mView.setTag(this);
        }
        return mView;
    }

    @Override
    public Map<String, Object> getParamModel() {
        // The value is fixed; whether the box is ticked is reported by toPass, not by this map.
        Map<String, Object> map = new HashMap<>();
        map.put(getId(), "1");
        return map;
    }

    /**
     * Called by the check-all controller to mirror its state.
     */
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public boolean toPass() {
        return checkBox.isChecked();
    }
}
