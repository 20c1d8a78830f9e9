/*
 * Presenter contract for the sort screen; SortActivity calls onStarted with the SpiceManager
 * before getSortingTypes.
 */
package zalnozo.vdesk.Modules.Desk.Sort;

import com.octo.android.robospice.SpiceManager;

public interface ISortPresenter {
    void onStarted(SpiceManager spiceManager);
    void getSortingTypes();
}
