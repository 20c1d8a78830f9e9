/*
 * Converts a ResponseObj into a DocumentModel in one pass: UrlsParser collects the page URLs from
 * the whole response, then the controls are walked in order and each labelled, non-image control
 * is appended as an index.
 */
package zalnozo.vdesk.Modules.Document;

import zalnozo.vdesk.Utils.UrlsParser;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ResponseObj;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.ControlObj;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.LabelValuePairString;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Base.IServerResponseParser;

/**
 * Reads a document's indexes response: the page URLs come from its "imageParts" controls, and
 * every other labelled control becomes an index shown as label and value.
 */
public class DocumentParser implements IServerResponseParser<ResponseObj, DocumentModel> {
    private static String imagePartsTag = "imageParts";
    private static String urlTag = "url";

    @Override
    public DocumentModel parse(ResponseObj responseObj) {
        DocumentModel model = new DocumentModel();
        // With no controls the model comes back empty, URLs included, but never null.
        if (responseObj.controls == null) {
            return model;
        }
        model.urls.addAll(new UrlsParser().parse(responseObj));
        for (ControlObj control : responseObj.controls) {
            // A control named "imageParts" or carrying a non-null "url" data attribute counts as
            // an image control; the URL list already covers it, so it never becomes an index.
            boolean isImageControl = imagePartsTag.equals(control.name)
                    || (control.dataAttributes != null && control.dataAttributes.get(urlTag) != null);
            if (!isImageControl && control.label != null && control.label.length() > 0) {
                LabelValuePairString index = new LabelValuePairString();
                index.label = control.label;
                // A null value becomes "" so the labelled index is still listed.
                index.value = control.value != null ? control.value : "";
                model.indexes.add(index);
            }
        }
        return model;
    }

    @Override
    public Class<DocumentModel> getParsedClass() {
        return DocumentModel.class;
    }
}
