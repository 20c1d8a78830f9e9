/*
 * Controller for an editable text field. It builds its view once, showing the label as a hint and
 * prefilled with the value, and reports the entered text as a parameter keyed by its id.
 */
package zalnozo.vdesk.Modules.Tools.ToolScene.Controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import zalnozo.vdesk.R;

public class ToolTextAreaController extends ToolAbstractController {
    private TextView textView;
    private View mView;
    private String label;
    private String value;

    public ToolTextAreaController(String id, String label, String value, boolean isRequired) {
        super(id, isRequired);
        this.label = label;
        this.value = value;
    }

    /**
     * The view is built once and cached; the layout's first child must be an EditText, and the tag
     * points back to this controller.
     */
    @Override
    public View getView(Context context) {
        if (mView == null) {
            mView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.tool_textarea, null);
            EditText et = (EditText) ((ViewGroup) mView).getChildAt(0);
            et.setHint(label);
            et.setText(value);
            textView = et;
            mView.setTag(this);
        }
            return mView;
    }

    @Override
    public Map<String,Object> getParamModel() {
        // getView must run first, since textView is set there; an empty field yields an empty map
        // rather than an empty string.
        Map<String,Object> res = new HashMap<>();
        if(textView.getText().toString().length() > 0){
            res.put(getId(), textView.getText().toString());
        }
        return res;
    }

    @Override
    public boolean toPass() {
        return true;
    }
}
