package zalnozo.vdesk.Modules.Document;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.LabelValuePairString;

/**
 * A document as the document screen shows it: its indexes as label and value pairs and the URLs
 * of its page images, in page order.
 */
public class DocumentModel {
    /**
     * Both lists start empty and are never null, so the screen can read them without checks.
     */
    public List<LabelValuePairString> indexes = new ArrayList<>();
    public List<String> urls = new ArrayList<>();
}
