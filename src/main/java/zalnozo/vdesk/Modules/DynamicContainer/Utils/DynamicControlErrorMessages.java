/*
 * Fixed English texts for reporting dynamic control problems, held as public static strings.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Utils;

public class DynamicControlErrorMessages
{
    public static String controlNotSupported = "control is not supported";

    public static String nullValueObject = "value object is null";

    public static String nullTypeObject = "object type is null";

    /**
     * Used when an object's type is neither of the two accepted kinds.
     */
    public static String wrongTypeObject = "object type is neither form nor grid";

    public static String nestedFieldset = "nested fieldset";
}
