/*
 * Section fragments turn a GAU response into an action the host can run.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;

public interface ISectionFragment {
    IGauAction getGauAction(GAUResponse gauResponse);
}
