package zalnozo.vdesk.Modules.Search;

/**
 * One row of the search results; id is the document id as numeric text.
 */
public class SearchDocumentModel {
    public String id;
    public String date;
    public String description;
    /**
     * Empty when the document has no image.
     */
    public String imageHash;
    public boolean favourite;
}
