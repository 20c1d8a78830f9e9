/*
 * Serializable entry with an id and a value, plus a selection flag that the constructor always
 * starts as false.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.FilterColumn;

import java.io.Serializable;

public class FilterParamsModel implements Serializable
{
    public String id;
    public String value;
    public boolean isSelected;

    public FilterParamsModel(String id, String value)
    {
        this.id = id;
        this.value = value;
        isSelected = false;
    }
}
