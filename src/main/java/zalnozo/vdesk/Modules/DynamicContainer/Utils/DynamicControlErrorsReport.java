/*
 * Collects error strings in insertion order and renders them as one text.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Utils;

import java.util.ArrayList;
import java.util.List;

public class DynamicControlErrorsReport
{
    private final List<String> errorsList = new ArrayList<>();

    public void AddErrorReport(String error){
        errorsList.add(error);
    }

    public boolean isErrorListEmpty(){
        return errorsList.isEmpty();
    }

    /**
     * For errors "a" and "b" this returns "a\nb\n", with a trailing newline; with no errors it
     * returns "".
     */
    public String getReport(){
        String report = "";
        for (String err : errorsList) {
            report += err + '\n';
        }
        return report;
    }
}
