/*
 * Contract through which the pass form hands over its note and gives the presenter a RoboSpice
 * SpiceManager.
 */
package zalnozo.vdesk.Modules.Tools.Pass;

import com.octo.android.robospice.SpiceManager;

/**
 * Interface for PassDetailsPresenter
 */
public interface IPassDetailsPresenter
{
    public void update(String note);

    public void setSpiceManager(SpiceManager spiceManager);
}
