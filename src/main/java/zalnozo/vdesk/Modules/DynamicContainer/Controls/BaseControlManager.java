/*
 * Holds the identity every dynamic form control shares. The constructor stores the context and
 * type and, when a model map is given, copies its "id", "name" and "label" strings into protected
 * fields that subclasses read. A null map leaves all three null; a non-String value under those
 * keys throws ClassCastException at construction.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls;

import android.content.Context;
import android.view.View;

import java.util.Map;

public abstract class BaseControlManager implements IControlManager {
    protected String type;
    protected String id;
    protected String name;
    protected String label;
    private static final String labelTag = "label";
    private static final String idTag = "id";
    private static final String nameTag = "name";
    protected Context context;

    /**
     * @param context        context
     * @param type           control type
     * @param formController parsed model
     */
    public BaseControlManager(Context context, String type, Map<String, Object> formController) {
        this.context = context;
        this.type = type;
        if (formController != null) {
            deserializeModel(formController);
        }
    }

    private void deserializeModel(Map<String, Object> formController) {
        id = (String) formController.get(idTag);
        name = (String) formController.get(nameTag);
        label = (String) formController.get(labelTag);
    }

    @Override
    public String getId() {
        return id;
    }


    public String getName() {
        return name;
    }

    /**
     * Empty base for subclass view holders; its constructor takes the inflated view but keeps
     * nothing.
     */
    protected static class BaseControlViewHolder {
        public BaseControlViewHolder(View parentView) {

        }


    }
}
