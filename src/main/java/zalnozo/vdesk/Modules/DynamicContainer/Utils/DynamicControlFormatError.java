/*
 * Checked exception with an optional message, so callers must declare or catch it.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Utils;

public class DynamicControlFormatError extends Exception
{

    public DynamicControlFormatError(String message)
    {
        super(message);
    }

    public DynamicControlFormatError()
    {
        super();
    }
}
