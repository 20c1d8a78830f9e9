/*
 * Turns a WorkItemResponseModel into the ordered list of section views for a task screen. generate
 * walks the model's sectionOrder and matches each entry's name to one of six section keys. For
 * each match it asks the ISectionsViewProvider given at construction to build a view from the
 * entry's label and the matching part of the model. The result follows the order of sectionOrder,
 * not the order of the cases in the switch.
 */
package zalnozo.vdesk.Modules.Task.SectionsView;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.Modules.Task.Interfaces.ISectionsViewProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.NameLabelPair;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.WorkItemResponseModel;

public class ViewSectionListGenerator {
    /**
     * These are the keys compared with NameLabelPair.name. A switch on a String needs compile-time
     * constant case labels, which is why they are static final.
     */
    private static final String workItemSectionName = "workItem";
    private static final String documentInfoSectionName = "documentInfo";
    private static final String activityNoteSectionName = "activityNote";
    private static final String processHistorySectionName = "processHistory";
    private static final String boundUpWithSectionName = "boundUpWith";
    private static final String indexesSectionName = "indexes";

    /**
     * Builds every section view; the generator itself only decides which sections appear and in
     * what order.
     */
    private ISectionsViewProvider provider;

    public ViewSectionListGenerator(ISectionsViewProvider Provider){
        provider = Provider;
    }

    //Функция по модели генерирует соответствующие View
    public List<View> generate(WorkItemResponseModel Model){
        // Example: sectionOrder [indexes, workItem, foo] with an empty indexes list and a non-null
        // workItem yields one view, the work-item section. The indexes entry fails the size check,
        // and foo matches no case, so it is skipped.
        List<View> lst = new ArrayList<>();
        // sectionOrder must be non-null, otherwise this loop throws NullPointerException. A name
        // listed twice produces two views.
        for (NameLabelPair element : Model.sectionOrder) {
            // Matching is exact and case-sensitive, and a null name throws NullPointerException in
            // this String switch.
            switch (element.name){
                case workItemSectionName:{
                    if(Model.workItem != null){
                        lst.add(provider.generateWorkItemSectionView(element.label, Model.workItem));
                    }
                    break;
                }
                case documentInfoSectionName:{
                    if(Model.documentInfo != null){
                        // The section is added whenever documentInfo is present; documents is
                        // passed on as it is, even when null.
                        lst.add(provider.generateDocumentSectionView(element.label,
                                Model.documentInfo, Model.documents));

                    }
                    break;
                }
                case activityNoteSectionName:{
                    if(Model.activityNote != null){
                        // Only the note's value reaches the provider. The null check makes
                        // dereferencing activityNote safe, but value itself may still be null.
                        lst.add(provider.generateActivityNoteSectionView(element.label,
                                Model.activityNote.value));
                    }
                    break;
                }
                case processHistorySectionName:{
                    if(Model.processHistory != null){
                        lst.add(provider.generateHistoryProcessSectionView(element.label,
                                Model.processHistory));
                    }
                    break;
                }
                case boundUpWithSectionName:{
                    // List-backed sections are dropped when null or empty, while the single-object
                    // sections above only need to be non-null.
                    if(Model.boundUpWith != null && Model.boundUpWith.size() > 0){
                        lst.add(provider.generateBoundWithSectionView(element.label,
                                Model.boundUpWith));
                    }
                    break;
                }
                case indexesSectionName:{
                    if(Model.indexes != null && Model.indexes.size() > 0){
                        lst.add(provider.generateIndexesSectionView(element.label,
                                Model.indexes));
                    }
                    break;
                }
            }
        }

        // Never null; the list is empty when no entry produced a view.
        return lst;
    }
}
