package zalnozo.vdesk.GoAfterUpdate.Interfaces;

import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;

/**
 * This interface simplifies generating actions (IGauAction) based on a string tag
 */
public interface IGauActionProvider {
    /**
     * Maps a string tag, with its info and parameters, to an action; isAsyncInfo and
     * executedToolModels travel with the tag.
     */
    IGauAction generateGauAction(String tag, String info, Map parametersContainer, boolean isAsyncInfo, List<ExecutedToolModel> executedToolModels);
}
