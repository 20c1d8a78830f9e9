/*
 * Callbacks a host activity implements to receive the chosen document type, either by numeric id
 * or by row key.
 */
package zalnozo.vdesk.Modules.Search.Types;

public interface IDocumentTypesFragmentListener {
    void onDocumentTypeClick(String typeTitle, int typeId);
    void onDocumentTypeClick(String typeTitle, String rowKey);
}
