/*
 * Caches a row's text view and the value behind the label shown.
 */
package zalnozo.vdesk.Modules.Tools.ToolScene.Controllers.Combo;

import android.widget.TextView;

public class TokenElementHolder{
    public TextView textView;
    public String value;
}
