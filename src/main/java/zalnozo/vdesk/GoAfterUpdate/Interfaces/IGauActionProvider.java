package zalnozo.vdesk.GoAfterUpdate.Interfaces;

import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;

/**
 * This interface simplifies generating actions (IGauAction) based on a string tag
 */
public interface IGauActionProvider {
    /**
     * Maps a gau, with its defaultGau and params, to an action; isUpdateGau and
     * executedToolsList travel with the gau.
     */
    IGauAction generateGauAction(String gau, String defaultGau, Map params, boolean isUpdateGau, List<ExecutedToolModel> executedToolsList);
}
