/*
 * Caches one row's root view, icon and label so ToolsAdapter can store it as the row tag and skip
 * repeated view lookups.
 */
package zalnozo.vdesk.Modules.Task.ToolbarDrawer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ToolViewHolder {
    public View layout;
    public ImageView icon;
    public TextView text;
}
