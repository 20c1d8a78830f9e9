/*
 * Controller that shows name in a TextView built once and reports the shown text under the
 * controller's id.
 */
package zalnozo.vdesk.Modules.Tools.ToolScene.Controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import zalnozo.vdesk.R;

public class ToolTextDisplayController extends ToolAbstractController {
    private String name;
    private TextView textView;

    public ToolTextDisplayController(String id, String name, boolean isRequired) {
        super(id, isRequired);
        this.name = name;
    }

    @Override
    public View getView(Context context) {
        // Cached after the first call; the tag points back to this controller.
        if (textView == null) {
            textView = (TextView) LayoutInflater.from(context).inflate(R.layout.tool_textdisplay, null);
            textView.setText(name);
            textView.setTag(this);
        }
        return textView;
    }

    @Override
    public Map<String, Object> getParamModel() {
        // Unlike the text area, the entry is put even when the text is empty; getView must run
        // first.
        Map<String,Object> res = new HashMap<>();
        res.put(getId(),textView.getText().toString());
        return res;
    }

    @Override
    public boolean toPass() {
        return false;
    }
}
