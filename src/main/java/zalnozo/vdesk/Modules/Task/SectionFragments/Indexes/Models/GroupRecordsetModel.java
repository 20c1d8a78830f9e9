/*
 * Turns a recordset index value into a group whose children are built once in the constructor and
 * then served by position. Each field of each row becomes a form-document child or a text child,
 * with a separator between rows and one after the last.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.Models;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemIndexModel;

public class GroupRecordsetModel extends GroupModelParentClass {


    public String name;
    List<ChildModelParentClass> childrens;

    public GroupRecordsetModel(int id, WorkItemIndexModel model) {
        this.id = id;
        name = model.name;
        type = model.type;
        childrens = getChildrensList(model.value);
    }

    /**
     * Expects value to be a list of maps, each holding its field maps under the key "row". The
     * cast is unchecked, so a value of another shape fails only when its elements are read. Ids
     * run from zero in list order: rows of two and one fields give field 0, field 1, separator 2,
     * field 3 and trailing separator 4.
     */
    private List<ChildModelParentClass> getChildrensList(Object value) {
        List<ChildModelParentClass> list = new ArrayList<>();
        List<Map<String, List<Map<String, String>>>> recordSet = (List<Map<String, List<Map<String, String>>>>) value;
        int childId = 0;

        for (int row = 0; row < recordSet.size(); row++) {
            List<Map<String, String>> recordRow = recordSet.get(row).get("row");
            for (int field = 0; field < recordRow.size(); field++) {

                Map<String, String> recordField = recordRow.get(field);
                String name = recordField.get("name");
                String type = recordField.get("type");

                // A missing or any other type falls to the text branch and is stored with type
                // "text".
                if (type!=null && type.equals("formdocument")) {

                    String desciption = recordField.get("documentDescription");
                    String documentId = recordField.get("value");
                    list.add(new ChildFormdocumentModel(childId, name, documentId, desciption, "formdocument"));
                } else {
                    String fieldValue = recordField.get("value");
                    list.add(new ChildPairModel(childId, name, fieldValue, "text"));
                }
                childId++;
            }
            if (row != recordSet.size() - 1) {
                list.add(new ChildSeparatorModel(childId, "separator"));
                childId++;
            }
        }
        // An empty recordset yields no children at all. The trailing separator reuses the next id
        // without advancing it.
        if (list.size()>0) {
            list.add(new ChildSeparatorModel(childId, "separator"));
        }
        return list;
    }

    @Override
    public int getChildrenCount() {
        return childrens.size();
    }

    @Override
    public ChildModelParentClass getChildAt(int i) {
        return childrens.get(i);
    }
}
