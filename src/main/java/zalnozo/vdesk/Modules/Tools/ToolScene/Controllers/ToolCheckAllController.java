/*
 * Shows a single checkbox that, when toggled, sets every checkbox controller it was given to the
 * same state. The parser hands it all the checkboxes once the whole form has been walked, and it
 * sends no parameters of its own.
 */
package zalnozo.vdesk.Modules.Tools.ToolScene.Controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.R;

public class ToolCheckAllController extends ToolAbstractController {

    private View mView;
    private CheckBox checkBox;
    private String label;
    /**
     * Filled only through addAll, and empty until the parser links the controllers.
     */
    private List<ToolCheckBoxController> checkBoxControllers;

    public ToolCheckAllController(String id, String label, boolean isRequired) {
        super(id , isRequired);
        this.label = label;
        checkBoxControllers = new ArrayList<>();
    }

    @Override
    public View getView(Context context) {
        // The view is inflated once and cached, so repeated calls return the same view and the
        // listener is attached only once.
        if (mView == null) {
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.tool_checkbox, null);
            TextView labelTextView = (TextView) viewGroup.findViewById(R.id.label);
            labelTextView.setText(label);
            checkBox = (CheckBox) viewGroup.findViewById(R.id.checkbox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each target's own view must already exist, because setChecked writes to the
                    // checkbox created in that controller's getView.
                    for (ToolCheckBoxController checkBoxController : checkBoxControllers) {
                        checkBoxController.setChecked(isChecked);
                    }
                }
            });
            mView = viewGroup;
            mView.setTag(this);
        }
        return mView;
    }

    public void addAll(List<ToolCheckBoxController> list) {
        checkBoxControllers.addAll(list);
    }

    @Override
    public Map<String, Object> getParamModel() {
        return null;
    }

    /**
     * Returns false here and null parameters above, so this control never contributes to the
     * request.
     */
    @Override
    public boolean toPass() {
        return false;
    }
}
