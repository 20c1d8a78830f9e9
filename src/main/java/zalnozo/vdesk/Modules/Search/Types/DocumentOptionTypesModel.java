/*
 * Response model for option types that carries the list of DocumentOptionObj entries returned by
 * getOptions.
 */
package zalnozo.vdesk.Modules.Search.Types;

import java.util.ArrayList;

public class DocumentOptionTypesModel {
    private int id;
    private ArrayList<DocumentOptionObj> options;

    public ArrayList<DocumentOptionObj> getOptions() {
        return options;
    }
}
