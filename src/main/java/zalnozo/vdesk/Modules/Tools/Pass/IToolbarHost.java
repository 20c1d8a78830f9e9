/*
 * Lets a fragment hand its inflated Toolbar to the hosting activity, which installs it as the
 * action bar.
 */
package zalnozo.vdesk.Modules.Tools.Pass;

import android.support.v7.widget.Toolbar;

/**
 * Interface for PassDetailsActivity
 */
public interface IToolbarHost
{
    public void setupToolbar(Toolbar toolbar);
}
