/*
 * Group item for a single text index, copying name, type, value and document description from the
 * index model and having no children.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.Models;

import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemIndexModel;

public class GroupTextModel extends GroupModelParentClass {

    public String name, value, description;

    public GroupTextModel(int id, WorkItemIndexModel model) {
        this.id = id;
        name = model.name;
        // The model's value must be a String or null, or this cast throws ClassCastException.
        value = (String) model.value;
        type = model.type;
        description = model.documentDescription;
    }

    @Override
    public int getChildrenCount() {
        return 0;
    }

    @Override
    public ChildModelParentClass getChildAt(int i) {
        return null;
    }


}
