/*
 * Callback through which a search control asks its host to open a search form.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls.FormSearch;

public interface ISearchFormRequestListener {
    void requestSearchFormChoice(ParcelableSearchPassParamsModel model, String controlIdentifier, String controlLabel);
}
