/*
 * Contract each form control meets: build a view, give its parameters, and say whether to send
 * them.
 */
package zalnozo.vdesk.Modules.Tools.ToolScene.Controllers;

import android.content.Context;
import android.view.View;

import java.util.Map;

public interface IToolViewController {
    View getView(Context context);
    Map<String, Object> getParamModel();
    boolean toPass();

    boolean isRequired();
}
