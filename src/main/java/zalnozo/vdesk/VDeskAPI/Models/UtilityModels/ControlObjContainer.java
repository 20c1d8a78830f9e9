/*
 * Groups a flat list of controls into containers keyed by path, then nests those containers into a
 * tree by counting '/' characters in each path. parse first calls parsePlain to merge controls
 * that share an exact path. It takes the containers whose paths hold one separator as roots. It
 * then moves down level by level, attaching each container of depth n to a container of depth n-1
 * whose path is a prefix of its own. Children are stored in the containers' own lists, so the
 * returned roots carry the whole tree.
 */
package zalnozo.vdesk.VDeskAPI.Models.UtilityModels;

import java.util.ArrayList;

public class ControlObjContainer {
    public String id;
    public String path;
    public ArrayList<ControlObj> controls = new ArrayList<>();
    public  ArrayList<ControlObjContainer> containers = new ArrayList<ControlObjContainer>();
    private static final String pathSeperator = "/";

    // Parse controls list to plain containers without any nesting.
    public static ArrayList<ControlObjContainer> parsePlain(final ArrayList<ControlObj> controls){
        ArrayList<ControlObjContainer> containers = new ArrayList<>();
        for(int i = 0; i<controls.size();i++){
            ControlObj control = controls.get(i);
            // The linear search finds the first container with this exact path, so controls
            // sharing a path keep their input order inside it; e.g. paths /a, /b, /a give two
            // containers, with /a holding two controls.
            int index = findItemByPath(containers,control.path);
            if(index!=-1){ // Item is previously added. add control into that container.
                ControlObjContainer container = containers.get(index);
                container.controls.add(control);
            }else{
                // A new container takes its id and path from the first control seen with that
                // path.
                ControlObjContainer container = containerFromObject(control);
                containers.add(container);
            }
        }

        return containers;
    }

    private static ControlObjContainer containerFromObject(ControlObj obj){
        ControlObjContainer container = new ControlObjContainer();
        container.path = obj.path;
        container.id = obj.id;
        container.controls.add(obj);
        return container;
    }

    public static ArrayList<ControlObjContainer> parse(final ArrayList<ControlObj> controls) {
        ArrayList<ControlObjContainer> parsedContainers = parsePlain(controls);
        int depth = 1;
        // maxLoops bounds the depth loop so it ends even when some containers never match any
        // depth, such as paths with no separator.
        int maxLoops = controls.size() + 1;


        // Get layer 0
        ArrayList<ControlObjContainer> nestingLevel = getElementsWithParticularSeparatorCount(parsedContainers,depth);
        // rootLevel keeps this first-level list as the result, while parentLevel gets a copy and
        // is reassigned on each pass.
        ArrayList<ControlObjContainer> rootLevel = nestingLevel;
        // removeAll relies on Object identity here, since equals is not overridden, and it leaves
        // only deeper containers for the loop.
        parsedContainers.removeAll(nestingLevel);
        ArrayList<ControlObjContainer> parentLevel = new ArrayList<>();
        parentLevel.addAll(nestingLevel);
        depth++;
        // 1-Get current nest level items. Separator count is nestingLevel count.
        //         (OR) Get all items with separators with one parent.
        while(parsedContainers.size()>0 && depth <= maxLoops){
            nestingLevel = getElementsWithParticularSeparatorCount(parsedContainers,depth);
            parsedContainers.removeAll(nestingLevel);
            // 2- Look at parent level to find elements that can be parent of current nesting level.
            for(int j =0;j<nestingLevel.size();j++){
                ControlObjContainer child = nestingLevel.get(j);
                addChildToParent(child,parentLevel);
            }
            depth++;
            // current level will be parent on next step.
            parentLevel = nestingLevel;
        }

        return rootLevel; // Level 0
    }

    private static void addChildToParent(ControlObjContainer child,ArrayList<ControlObjContainer> parents){
        for(ControlObjContainer parent : parents){
            // This is a plain string prefix test, e.g. parent /a accepts child /a/b; only the
            // first matching parent in list order receives the child.
            if(child.path.startsWith(parent.path)){
                parent.containers.add(child);
                break;
            }
        }
    }

    /**
     * Returns, in input order, the containers whose path holds exactly count separator characters;
     * e.g. /a/b counts 2.
     */
    private static ArrayList<ControlObjContainer> getElementsWithParticularSeparatorCount(ArrayList<ControlObjContainer> controlList,int count){
        ArrayList<ControlObjContainer> containers = new ArrayList<>();
        char sep = pathSeperator.charAt(0);
        for(int i = 0;i<controlList.size();i++){
            ControlObjContainer container = controlList.get(i);
            int sepCount = getCharacterCount(container.path.toCharArray(),sep);
            if(sepCount == count){
                containers.add(container);
            }
        }
        return containers;
    }

    private static int getCharacterCount(char[] str,char c){
        int chCount = 0;
        for(char ch : str){
            if(ch == c){ chCount++; }
        }
        return chCount;
    }


    /**
     * Uses exact equals on paths and returns the first matching index or -1; parsePlain uses this
     * to choose between merging into a container and creating a new one.
     */
    public static int findItemByPath(final ArrayList<ControlObjContainer> containers,final String path){
        for(int i = 0;i<containers.size();i++){
            ControlObjContainer container = containers.get(i);
            if(container.path.equals(path)){
                return i;
            }
        }
        return -1;
    }

}
