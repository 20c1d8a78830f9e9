/*
 * Holds a work item index whose value is a nested list of maps, along with a saved position read
 * through IObjectWithSavedPosition; WorkItemIndexMapModel$$Parcelable moves it through Parcels.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels;

import java.util.List;
import java.util.Map;

import org.parceler.Parcel;

@Parcel
public class WorkItemIndexMapModel implements IObjectWithSavedPosition {

    public String name;
    public String type;
    public int position;
    public List<Map<String, List<Map<String, String>>>> value;

    public WorkItemIndexMapModel() {

    }

    /**
     * Copies name, type and value but not position, which stays 0 until setPosition is called.
     * org.value must be null or a List, or the cast throws ClassCastException.
     */
    public WorkItemIndexMapModel(WorkItemIndexModel org) {
        this.name = org.name;
        this.type = org.type;
        this.value = (List<Map<String, List<Map<String, String>>>>)org.value;
    }


    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getPosition() {
        return position;
    }
}
