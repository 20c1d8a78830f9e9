package zalnozo.vdesk.Modules.Desk;

import java.util.List;

import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkitemColumnModel;

/**
 * Local cache of the work item fields; getFromSharedPref gives null when nothing is stored.
 */
public interface IDeskOperations {
    void saveToSharedPref(List<WorkitemColumnModel.WorkitemField> fields);

    List<WorkitemColumnModel.WorkitemField> getFromSharedPref();

    void removeFromSharedPref();
}
