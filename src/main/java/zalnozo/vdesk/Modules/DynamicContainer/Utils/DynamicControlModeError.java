/*
 * Checked exception that can only be built with a message, because the no-argument constructor is
 * private.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Utils;

public class DynamicControlModeError extends Exception
{
    private DynamicControlModeError()
    {
        super();
    }

    public DynamicControlModeError(String message){
        super(message);
    }
}
