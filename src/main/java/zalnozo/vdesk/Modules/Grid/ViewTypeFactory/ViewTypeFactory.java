/*
 * Gives each grid position a view type number by asking the registered managers whether they
 * accept that position's model. It also hands callers the manager for a type, so they can create
 * and bind holders. The type found for a position is cached on the first lookup. Later calls for
 * that position ignore the model until clearSavedPositionsMap empties the cache. Every type the
 * factory can return has a manager in the map, including the fallback UNSUPPORTED_VIEW_TYPE.
 */
package zalnozo.vdesk.Modules.Grid.ViewTypeFactory;

import java.util.HashMap;
import java.util.Map;

import zalnozo.vdesk.Modules.Grid.Interfaces.IGridCellClicksAgent;
import zalnozo.vdesk.Modules.Grid.ViewTypeFactory.ViewTypeManagers.BooleanDataViewTypeManager;
import zalnozo.vdesk.Modules.Grid.ViewTypeFactory.ViewTypeManagers.FormDocumentViewTypeManager;
import zalnozo.vdesk.Modules.Grid.ViewTypeFactory.ViewTypeManagers.IconDataViewTypeManager;
import zalnozo.vdesk.Modules.Grid.ViewTypeFactory.ViewTypeManagers.NullDataViewTypeManager;
import zalnozo.vdesk.Modules.Grid.ViewTypeFactory.ViewTypeManagers.SimpleDataViewTypeManager;
import zalnozo.vdesk.Modules.Grid.ViewTypeFactory.ViewTypeManagers.TextWithImageDataViewTypeManager;
import zalnozo.vdesk.Modules.Grid.ViewTypeFactory.ViewTypeManagers.UnsupportedViewTypeManager;

public class ViewTypeFactory {
    /**
     * Fallback returned when no manager accepts a model. It is also a key in the manager map, so
     * getCreator and getViewTypeManager still find a manager for it.
     */
    public final static int UNSUPPORTED_VIEW_TYPE = 404;

    private final static int NULL_DATA_VIEW_TYPE = 2;
    private final static int SIMPLE_DATA_VIEW_TYPE = 1;
    private final static int BOOLEAN_VIEW_TYPE = 3;
    private final static int TEXT_WITH_ICON_VIEW_TYPE = 4;
    private final static int ICON_VIEW_TYPE = 5;
    private final static int FORMODOCUMENT_VIEW_TYPE = 6;

    /**
     * Built once in the constructor. Every manager in it shares the same clicks agent.
     */
    private Map<Integer, IViewTypeManager> viewTypeToManagerMap;
    /**
     * Cache from position to view type. Entries stay until clearSavedPositionsMap runs, so clear
     * it whenever the models behind positions change. Otherwise a position keeps its old type.
     */
    private Map<Integer, Integer> positionToViewTypeMap;
    private IGridCellClicksAgent cellClicksAgent;

    public ViewTypeFactory(IGridCellClicksAgent cellClicksAgent) {
        this.cellClicksAgent = cellClicksAgent;
        createViewTypesMap();
        positionToViewTypeMap = new HashMap<>();
    }

    /**
     * Example: if the first call for position 3 yields type 1, a later call for position 3 returns
     * 1 whatever model it is given. The model is ignored on a cache hit.
     */
    public int getViewType(int position, Object model) {
        Integer savedViewType = positionToViewTypeMap.get(position);
        if (savedViewType != null) {
            return savedViewType;
        } else {
            int viewType = getViewTypeFromModel(model);
            positionToViewTypeMap.put(position, viewType);
            return viewType;
        }
    }

    private int getViewTypeFromModel(Object model) {
        // Walks the HashMap's keys, whose order HashMap does not fix. When more than one manager
        // accepts a model, the first one reached decides the type.
        for (Integer viewType : viewTypeToManagerMap.keySet()) {
            if (viewTypeToManagerMap.get(viewType).isModelValidToType(model)) {
                return viewType;
            }
        }
        return UNSUPPORTED_VIEW_TYPE;
    }

    public void clearSavedPositionsMap() {
        positionToViewTypeMap.clear();
    }

    /**
     * Returns null for a number that is not a key in the map.
     */
    public IViewHolderCreator getCreator(int viewType) {
        return viewTypeToManagerMap.get(viewType);
    }

    public IViewTypeManager getViewTypeManager(int viewType) {
        return viewTypeToManagerMap.get(viewType);
    }

    /**
     * Needs cellClicksAgent to be set first, because each manager captures it when it is built.
     */
    private void createViewTypesMap() {
        viewTypeToManagerMap = new HashMap<>();
        viewTypeToManagerMap.put(NULL_DATA_VIEW_TYPE, new NullDataViewTypeManager(cellClicksAgent));
        viewTypeToManagerMap.put(SIMPLE_DATA_VIEW_TYPE, new SimpleDataViewTypeManager(cellClicksAgent));
        viewTypeToManagerMap.put(BOOLEAN_VIEW_TYPE, new BooleanDataViewTypeManager(cellClicksAgent));
        viewTypeToManagerMap.put(TEXT_WITH_ICON_VIEW_TYPE, new TextWithImageDataViewTypeManager(cellClicksAgent));
        viewTypeToManagerMap.put(ICON_VIEW_TYPE, new IconDataViewTypeManager(cellClicksAgent));
        viewTypeToManagerMap.put(FORMODOCUMENT_VIEW_TYPE, new FormDocumentViewTypeManager(cellClicksAgent));
        viewTypeToManagerMap.put(UNSUPPORTED_VIEW_TYPE, new UnsupportedViewTypeManager(cellClicksAgent));
    }
}
