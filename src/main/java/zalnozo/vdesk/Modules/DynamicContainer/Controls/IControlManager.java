package zalnozo.vdesk.Modules.DynamicContainer.Controls;

import android.view.View;

import java.util.List;

import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlRequiredNotSetError;

/**
 * A dynamic form control: builds its view and reports its name/value pairs.
 */
public interface IControlManager {

    String getId();

    View getView();

    /**
     * A list, so one control can send several pairs.
     */
    List<ValueModel> getValueModels() throws DynamicControlRequiredNotSetError;

    void setFormSearchValue(String value);

    void updateReadOnly(boolean readOnly);

    boolean isRequired();

    /**
     * One key/value pair sent for a control; the value is a String or, for file controls, a File.
     */
    class ValueModel {
        private final String name;
        private final Object value;

        /**
         * Name and value are fixed at construction; the class has no setters.
         */
        public ValueModel(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public Object getValue() {
            return value;
        }
    }
}
