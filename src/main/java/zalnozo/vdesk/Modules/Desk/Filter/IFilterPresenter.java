/*
 * Presenter contract for the filter screen: inject a SpiceManager, then request the fields.
 */
package zalnozo.vdesk.Modules.Desk.Filter;

import com.octo.android.robospice.SpiceManager;

public interface IFilterPresenter {
    void requestWorkitemFields();

    void setSpiceManager(SpiceManager spiceManager);
}
