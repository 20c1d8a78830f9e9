/*
 * Turns the server's flat list of controls into activity types, each carrying its logins.
 * ControlObjContainer.parsePlain gives containers that each have a path and their controls. First,
 * each container holding Id, Name and Responsible controls becomes a type and is taken out of the
 * list. Then every remaining container whose path starts with that type's path is read as a login.
 * Types that end up with no logins are dropped, so the result may be empty.
 */
package zalnozo.vdesk.Modules.Tools.Pass.PassList;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ResponseObj;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.ControlObj;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.ControlObjContainer;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Base.IServerResponseParser;

/**
 * Parses {@link ResponseObj#controls} to {@link ActivityTypeModel}
 * Scheme of ControlObjs is presented by:
 * path        | name        | value             |type
 * 39.1.462.1  | Id	          | 2602              |1
 * 39.1.462.1  | Name        | (login name)      |0
 * 39.1.462.1  | Responsible | 0                 |2
 * -
 * 39.1.462.2  | Id	          | 2603	            |1
 * 39.1.462.2  | Name        | (login name)      |0
 * 39.1.462.2  | Responsible | 0	                |2
 * -
 * 39.1.470.1  | Id	          | 3413	            |1
 * 39.1.470.1  | Name        | (login name)      |0
 * 39.1.470.1  | Responsible | 0                 |2
 * -
 * 39.1.501.1  | Id	          | 50030            |1
 * 39.1.501.1  | Name        | (login name)      |0
 * 39.1.501.1  | Responsible | 0                 |2
 * ...
 * 39.9        | Name        | Доставка	        |0
 * 39.9        | Id          | 9	                |1
 * ...
 *
 *
 */
public class ActivityTypeParser implements IServerResponseParser<ResponseObj, ActivityTypeModel> {

    //Kind of constants. This values is associated with control names
    private static String NameTag = "Name";
    private static String ResponsibleTag = "Responsible";
    private static String IdTag = "Id";

    @Override
    public ActivityTypeModel parse(ResponseObj response) {
        ActivityTypeModel result =  new ActivityTypeModel();
        ArrayList<ControlObjContainer> controls = ControlObjContainer.parsePlain(response.controls);

        // getTypes also removes the matched containers from controls, so the login search below
        // only sees what remains.
        List<Pair<ActivityTypeItem, String>> types = getTypes(controls);
        for (Pair<ActivityTypeItem, String> type : types){
            ActivityTypeItem actType = type.first;
            fillActivityTypeItemWithLogins(actType, type.second, controls);
            if (actType.loginItems.size() > 0) result.add(actType);
        }
        return result;
    }

    @Override
    public Class<ActivityTypeModel> getParsedClass() {
        return ActivityTypeModel.class;
    }

    private void fillActivityTypeItemWithLogins(ActivityTypeItem item, String path, ArrayList<ControlObjContainer> controls){
        for(ControlObjContainer control : controls){
            // This is a plain string prefix test on the path. Each match with a usable Id and Name
            // adds one login, in list order.
            if (control.path.startsWith(path)){
                ActivityTypeItem.LoginItem login = generateLoginItem(control);
                if (login != null) item.loginItems.add(login);
            }
        }
    }

    /**
     * Builds a login from a container's controls, with id starting at -1 to mark it as not found.
     * Integer.parseInt throws on a non-numeric Id value.
     */
    private ActivityTypeItem.LoginItem generateLoginItem(ControlObjContainer control){
        ActivityTypeItem.LoginItem item = new ActivityTypeItem.LoginItem();
        item.id = -1;
        for (ControlObj controlObj : control.controls){
            if (controlObj.name.equals(IdTag)) item.id = Integer.parseInt(controlObj.value);
            else if (controlObj.name.equals(NameTag)) item.name = controlObj.value;
        }
        // Returns null unless both an Id of zero or more and a Name were seen. For example, Id
        // "2602" with a Name gives a login, while a Name alone gives null.
        return (item.id > -1) && (item.name != null) ? item : null;
    }


    /**
     * Scans the list in place, keeping each container that qualifies as a type together with its
     * path. Containers with fewer than three controls cannot hold all three tags and are skipped.
     */
    private List<Pair<ActivityTypeItem, String>> getTypes(ArrayList<ControlObjContainer> controls) {
        List<Pair<ActivityTypeItem, String>> types = new ArrayList<>();
        for (int i = 0; i < controls.size(); i++) {
            ControlObjContainer containerObj = controls.get(i);
            if (containerObj.controls.size() >= 3) {
                Pair<ActivityTypeItem, String> type = getTypeWithPath(containerObj);
                if (type != null) {
                    types.add(type);
                    // Removing the container here also keeps it out of the login search in parse.
                    controls.remove(i);
                    // the next container has shifted into position i
                    i--;
                }
            }
        }
        return types;
    }

    private Pair<ActivityTypeItem, String> getTypeWithPath(ControlObjContainer container){
        // A fresh list is built per call, since found tags are removed from it to track what is
        // still missing.
        List<String> attrs = getAttributeTags();
        ActivityTypeItem item = new ActivityTypeItem();
        boolean allTagsFound = false;
        for (ControlObj obj : container.controls){
            if (obj.name.equals(IdTag)) {
                item.id = Integer.parseInt(obj.value);
                attrs.remove(IdTag);
            }
            else if (obj.name.equals(NameTag)) {
                item.name = obj.value;
                attrs.remove(NameTag);
            } else if (obj.name.equals(ResponsibleTag)){
                attrs.remove(ResponsibleTag);
            }
            // Stops as soon as Id, Name and Responsible have all been seen, in any order; later
            // controls are ignored.
            if (attrs.size() == 0) {
                allTagsFound = true;
                break;
            }
        }
        // Returns null when any of the three tags is missing. Otherwise it returns the type with
        // the container's path, which parse uses as the prefix for its logins.
        return allTagsFound  ?  new Pair<>(item, container.path) : null;
    }

    private List<String> getAttributeTags(){
        List<String> attributeTags = new ArrayList<>(3);
        attributeTags.add(IdTag);
        attributeTags.add(NameTag);
        attributeTags.add(ResponsibleTag);
        return attributeTags;
    }
}
