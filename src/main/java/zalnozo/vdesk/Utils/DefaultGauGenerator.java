package zalnozo.vdesk.Utils;

public class DefaultGauGenerator {

    private static final String workItemIdTag = "WorkItemId";

    public static String generate(String baseUrl, String documentGuid){

        String result=baseUrl;
        result+="&";
        result+=workItemIdTag + "=" + documentGuid;

        return result;
    }

    public static String generate(String baseUrl){

        return baseUrl;
    }
}
