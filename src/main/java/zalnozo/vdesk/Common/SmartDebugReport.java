/*
 * A singleton, created lazily, that collects error messages about dynamic controls. Model errors
 * and format errors go into two separate lists, and the code here only adds to them.
 */
package zalnozo.vdesk.Common;

import java.util.ArrayList;
import java.util.List;

public class SmartDebugReport {
    private static SmartDebugReport instance;

    private List<String> DynamicControlModelErrorList = new ArrayList<String>();
    private List<String> DynamicControlFormatErrorList = new ArrayList<String>();

    private SmartDebugReport()
    {

    }

    public static SmartDebugReport getInstance()
    {
        // The first call creates the instance, and later calls return that same one.
        if(instance == null)
        {
            instance = new SmartDebugReport();
        }

        return instance;
    }

    public void addDynamicControlModelError(String error)
    {
        DynamicControlModelErrorList.add(error);
    }

    public void addDynamicControlFormatError(String error)
    {
        DynamicControlFormatErrorList.add(error);
    }
}
