/*
 * Checked exception that records a control's name and label. No message goes to the superclass, so
 * getMessage() returns null, and callers read the label through getLabel().
 */
package zalnozo.vdesk.Modules.DynamicContainer.Utils;

public class DynamicControlRequiredNotSetError extends Exception
{
    private final String controlName;
    private final String controlLabel;

    public DynamicControlRequiredNotSetError(String controlName, String controlLabel)
    {
        this.controlName = controlName;
        this.controlLabel = controlLabel;
    }

    public String getLabel()
    {
        return controlLabel;
    }
}
