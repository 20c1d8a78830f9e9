/*
 * Pairs a display label with a value stored as a string; a null value throws
 * `NullPointerException`.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls;

public class OptionsItem {
    public String label;            //Item label
    public String value;

    public OptionsItem(Object value, String label) {
        this.value = value.toString();
        this.label = label;
    }
}
