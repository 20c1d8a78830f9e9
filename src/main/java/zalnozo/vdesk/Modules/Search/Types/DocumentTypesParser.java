/*
 * Turns a server response into a list of document types by keeping only controls of type "option"
 * with a non-empty label and value. Each kept control becomes a name/number pair, in response
 * order.
 */
package zalnozo.vdesk.Modules.Search.Types;

import zalnozo.vdesk.Common.ParcelableKeyValueInt;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ResponseObj;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.ControlObj;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Base.IServerResponseParser;

public class DocumentTypesParser implements IServerResponseParser<ResponseObj, DocumentTypesModel> {
    private static String optionTag = "option";

    @Override
    public DocumentTypesModel parse(ResponseObj response) {
        DocumentTypesModel parsedModels = new DocumentTypesModel();

        // Invalid controls are dropped without notice; an empty controls list gives an empty
        // model.
        for (ControlObj control : response.controls) {
            if (tagIsValid(control)) {
                ParcelableKeyValueInt keyValue = new ParcelableKeyValueInt();
                keyValue.name = control.label;
                // A non-numeric value throws NumberFormatException, which is not caught here and
                // ends the whole parse.
                keyValue.data = Integer.parseInt(control.value);
                parsedModels.add(keyValue);
            }
        }

        return parsedModels;
    }


    private boolean tagIsValid(ControlObj control) {
        boolean tagIsValid = true;
        // Each check short-circuits after the first false one, so the null checks always run
        // before the length checks; for example, a label of "" passes the null check and fails at
        // the length check.
        tagIsValid = tagIsValid && control.type.equals(optionTag);
        tagIsValid = tagIsValid && control.label != null;
        tagIsValid = tagIsValid && control.value != null;
        tagIsValid = tagIsValid && control.label.length() > 0;
        tagIsValid = tagIsValid && control.value.length() > 0;
        return tagIsValid;
    }

    @Override
    public Class<DocumentTypesModel> getParsedClass() {
        return DocumentTypesModel.class;
    }
}
