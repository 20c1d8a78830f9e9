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
     * Argument is a resolved color value, not a color id.
     */
    void setDrawerColor(int color);

    void setThemeColor(int color);
}
