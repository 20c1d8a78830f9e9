/*
 * Child object of a desk item that holds a document value and its description.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.DeskItemModel;

/* Child Model */
public class DocumentModel {
    public String value;
    public String documentDescription;
}
