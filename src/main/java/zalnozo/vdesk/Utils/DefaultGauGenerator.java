/*
 * Builds page addresses by appending a WorkItemId query parameter.
 */
package zalnozo.vdesk.Utils;

public class DefaultGauGenerator {

    private static final String workItemIdTag = "WorkItemId";

    public static String generate(String gauPage, String workItemId){

        String result=gauPage;
        // The separator is always "&" and the id is not encoded; for example, "p?a=1" and "42"
        // give "p?a=1&WorkItemId=42".
        result+="&";
        result+=workItemIdTag + "=" + workItemId;

        return result;
    }

    public static String generate(String baseUrl){

        return baseUrl;
    }
}
