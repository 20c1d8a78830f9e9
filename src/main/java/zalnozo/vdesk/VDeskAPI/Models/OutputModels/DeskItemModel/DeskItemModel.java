/*
 * Carries one desk work item, with its data in public fields that use the names they arrive with.
 * Three private fields hold display state with accessors: a color, an in-progress flag and the
 * edge the item's swipe layout was dragged to.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.DeskItemModel;

import com.daimajia.swipe.SwipeLayout;

import java.util.List;

import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.SubWorkItemToolModel;

public class DeskItemModel {

    public String WorkItemLoginId;
    public String WorkItemInputDate;
    public String WorkItemScheduleDate;
    public String ClosedBy;
    public String WorkItemCloseDate;
    public String ResponsibleName;
    public String ProcessTypeName;
    /**
     * Wrapped model that yields an icon from list position 0 and a text from list position 1.
     */
    public ActivityTypeNameModel ActivityTypeName;
    public String WorkItemId;
    public boolean myworkitem;
    public boolean IsOpen;
    public boolean replacement;
    public String ActivityLoginName;
    public boolean Notified;
    /**
     * This is an object holding a value and a description, not a plain string id.
     */
    public DocumentModel FirstActivityDocumentId;
    /**
     * Color as an int, zero until setColor is called.
     */
    private int color;
    public String ProcessNote;
    public String ActivityNote;

    /**
     * False until setInProgress(true) is called.
     */
    private boolean inProgress;

    /**
     * Library drag-edge value, null until setSwipeStatus is called.
     */
    private SwipeLayout.DragEdge swipeStatus;

    /**
     * Tool entries attached to this work item, reusing the sub-model type from the work item
     * response package.
     */
    public List<SubWorkItemToolModel> workitemTools;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public SwipeLayout.DragEdge getSwipeStatus() {
        return swipeStatus;
    }

    public void setSwipeStatus(SwipeLayout.DragEdge swipeStatus) {
        this.swipeStatus = swipeStatus;
    }

}
