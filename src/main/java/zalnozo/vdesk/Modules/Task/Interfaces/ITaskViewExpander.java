package zalnozo.vdesk.Modules.Task.Interfaces;

import android.support.v7.widget.Toolbar;

import com.octo.android.robospice.SpiceManager;

/**
 * Lets a task screen share its theme color, toolbar and request manager.
 */
public interface ITaskViewExpander {

    int getColorTheme();

    SpiceManager transferManager();

    void setupToolbar(Toolbar toolbar);

    /**
     * Argument is a color id, not a resolved color value.
     */
    void setDrawerColor(int idFromColors);

    void setThemeColor(int idFromColors);
}
