/*
 * Checked exception, built with or without a message.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Utils.SearchCondition;

public class DynamicControlTypeError extends Exception
{
    public DynamicControlTypeError(){
        super();
    }
    public DynamicControlTypeError(String errorMessage){
        super(errorMessage);
    }
}
