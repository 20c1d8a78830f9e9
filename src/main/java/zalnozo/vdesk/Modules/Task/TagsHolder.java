/*
 * Holds fixed element and attribute names for reading form documents. The comments group them as
 * document, form attribute, title and tab, and model tags. Every member is a public static final
 * String, so callers read them directly without an instance.
 */
package zalnozo.vdesk.Modules.Task;

public class TagsHolder {

    //Document Tags
    public static final String formDocumentTag = "formdocument";
    public static final String recordsetTag = "recordset";
    public static final String rowTag = "row";
    public static final String pageMessageTextTag = "pageMessage";
    public static final String workItemIdTag = "workItemId";

    //Attributes Of Form Document
    public static final String typeTag = "type";

    //Title-Tab1-Tab2
    public static final String labelTag = "label";
    public static final String colorDarkValueTag = "colorDarkValue";
    public static final String colorValueTag = "colorValue";
    public static final String formpermissiondisplayTag = "formpermissiondisplay";
    /**
     * The field names and string values differ here: code matching "tab1" or "tab2" in a document
     * reaches them through these names.
     */
    public static final String indexesModelTextListTag = "tab1";
    public static final String indexesModelRecordsetListTag = "tab2";


    //Model
    public static final String sectionModelTag = "model";
    public static final String valueTag = "value";
    public static final String indexesPositionTag = "position";
    public static final String separatorTag = "separator";

    //Model Types
    public static final String textTypeTag = "text";


}
