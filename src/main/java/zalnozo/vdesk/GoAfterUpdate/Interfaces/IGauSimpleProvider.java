package zalnozo.vdesk.GoAfterUpdate.Interfaces;

import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;

/**
 * This interface simplifies generating actions (IGauAction) based on GauResponse model
 */
public interface IGauSimpleProvider {
    /**
     * Builds the action straight from a GAUResponse model instead of from a tag.
     */
    IGauAction getGauAction(GAUResponse gauModel);
}
