/*
 * Shows one task's index entries in an expandable list under a themed toolbar. getInstance packs a
 * title, two position-tagged model lists, a start position and a color into arguments.
 * onCreateView binds views and unpacks those arguments, then onViewCreated merges the two lists by
 * saved position, turns the result into group models and hands them to IndexesRecyclerAdapter
 * wrapped by the expandable item manager. The fragment also serves as the adapter's navigator,
 * opening the document screen when a form-document row is clicked.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.Indexes;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import zalnozo.vdesk.Modules.Document.DocumentActivity;
import zalnozo.vdesk.Modules.Task.Interfaces.ITaskViewExpander;
import zalnozo.vdesk.Modules.Task.SectionFragments.ISectionActivityNavigator;
import zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.Models.GroupModelParentClass;
import zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.Models.GroupRecordsetModel;
import zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.Models.GroupTextModel;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Utils.DimensionUtils;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.IObjectWithSavedPosition;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemIndexMapModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemIndexModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemIndexStringModel;

public class IndexesSectionFragment extends Fragment implements ISectionActivityNavigator {
    @BindView(R.id.indexRecyclerView)
    protected RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.title)
    protected TextView title;
    @BindView(R.id.toolbarWrapper)
    protected ViewGroup toolbarWrapper;

    /**
     * Unwrapped from arguments; each element records its slot in the merged order through
     * getPosition.
     */
    private List<IObjectWithSavedPosition> stringModelList;
    private List<IObjectWithSavedPosition> mapModelList;
    private String pageTitle;
    /**
     * Group to scroll to and expand; -1 skips that step, and a missing argument reads as 0.
     */
    private int position;
    private int themeColor;

    /**
     * Bundle keys shared by getInstance and getDataFromArgs; the color key is written inline in
     * both.
     */
    private static String labelTag = "label";
    private static String modelTextListTag = "tab1";
    private static String modelRecordSetListTag = "tab2";
    private static String positionTag = "position";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_indexes_section, container, false);
        // Binding and reading arguments both happen before onViewCreated, which relies on the
        // bound views and the unpacked fields.
        ButterKnife.bind(this, view);

        getDataFromArgs();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupToolbar();

        // Models are first put back into one list ordered by saved position, then filtered and
        // turned into group models.
        List<WorkItemIndexModel> parsedModel = rebuildModelsList(stringModelList, mapModelList);
        List<GroupModelParentClass> indexesList = parseModel(parsedModel);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        RecyclerView.Adapter wrappedAdapter;
        // No saved state is passed, so expansion is not restored from an earlier instance and only
        // the position argument opens a group.
        RecyclerViewExpandableItemManager recyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(null);
        wrappedAdapter = recyclerViewExpandableItemManager.createWrappedAdapter(new IndexesRecyclerAdapter(getActivity(), this, indexesList));

        final GeneralItemAnimator animator = new RefactoredDefaultItemAnimator();

        animator.setSupportsChangeAnimations(false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);
        // Nested scrolling is off, so the list does not pass its scrolling to an enclosing
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(animator);
        recyclerView.setHasFixedSize(false);

        recyclerViewExpandableItemManager.attachRecyclerView(recyclerView);

        //expand and scroll to group
        if (position != -1) {
            // The same index serves as the flat scroll position and as the group to expand;
            // scrolling runs first, before that group's children are added below it.
            layoutManager.scrollToPosition(position);
            recyclerViewExpandableItemManager.expandGroup(position);
        }
    }

    /**
     * Moves the toolbar below the status bar with a top margin equal to its height, then applies
     * the theme color and title. The host activity must implement ITaskViewExpander, or the cast
     * throws ClassCastException.
     */
    private void setupToolbar() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        params.topMargin = DimensionUtils.getStatusBarHeight(getActivity());
        toolbar.setLayoutParams(params);

        toolbarWrapper.setBackgroundColor(themeColor);
        title.setText(pageTitle);

        ((ITaskViewExpander) getActivity()).setupToolbar(toolbar);
    }

    /**
     * Needs the arguments set by getInstance; without them getArguments returns null and the first
     * read throws.
     */
    private void getDataFromArgs() {
        pageTitle = getArguments().getString(labelTag);
        Parcelable stringModelsParcel = getArguments().getParcelable(modelTextListTag);
        stringModelList = Parcels.unwrap(stringModelsParcel);
        Parcelable mapModelsParcel = getArguments().getParcelable(modelRecordSetListTag);
        mapModelList = Parcels.unwrap(mapModelsParcel);

        position =  getArguments().getInt(positionTag);
        themeColor = getArguments().getInt("colorValue");
    }

    /**
     * Called by the adapter with the id parsed from a row's value; the document screen receives it
     * as a decimal string.
     */
    @Override
    public void navigateToDocumentActivity(int documentId) {
        startActivity(new DocumentActivity.IntentBuilder(getActivity(), Integer.toString(documentId)).build());
    }

    /**
     * Keeps text, formdocument and recordset entries and drops the rest. modelPosition counts only
     * kept entries, so the numbers handed to the groups stay contiguous: types text, other,
     * recordset give groups numbered 0 and 1.
     */
    public List<GroupModelParentClass> parseModel(List<WorkItemIndexModel> source) {
        List<GroupModelParentClass> groupModelList = new ArrayList<>();

        int modelPosition = 0;
        for (int position = 0; position < source.size(); position++) {
            WorkItemIndexModel model = source.get(position);

            if (model.type.equals("text") || model.type.equals("formdocument")) {
                groupModelList.add(new GroupTextModel(modelPosition, model));
            } else if (model.type.equals("recordset")) {
                groupModelList.add(new GroupRecordsetModel(modelPosition, model));
            } else {
                continue;
            }

            modelPosition++;
        }

        return groupModelList;
    }

    /**
     * Walks slots from 0 to the combined size minus one and takes the element whose saved position
     * equals the slot, checking the string list first, so a slot present in both lists yields the
     * string model. Example: string positions 0 and 2 with map position 1 give string, map,
     * string. Each lookup scans a whole list, so the merge grows quadratically with the entry
     * count.
     */
    private List<WorkItemIndexModel> rebuildModelsList(List<IObjectWithSavedPosition> stringModelList, List<IObjectWithSavedPosition> mapModelList) {
        List<WorkItemIndexModel> list = new ArrayList<>();

        for (int position = 0; position < stringModelList.size() + mapModelList.size(); position++) {
            WorkItemIndexStringModel stringModel = (WorkItemIndexStringModel) getListElementBySavedPosition(stringModelList, position);

            if (stringModel != null) {
                WorkItemIndexModel model = new WorkItemIndexModel(stringModel);
                list.add(model);

                continue;
            }

            WorkItemIndexMapModel mapModel = (WorkItemIndexMapModel) getListElementBySavedPosition(mapModelList, position);
            WorkItemIndexModel model = new WorkItemIndexModel(mapModel);
            list.add(model);
        }

        return list;
    }

    /**
     * Linear search returning the first element whose saved position matches, or null when none
     * does.
     */
    private IObjectWithSavedPosition getListElementBySavedPosition(List<IObjectWithSavedPosition> list, int position) {
        for (int i = 0; i < list.size(); i++) {
            IObjectWithSavedPosition element = list.get(i);

            if (element.getPosition() == position) {
                return element;
            }
        }

        return null;
    }

    /**
     * stringModels and mapModels are wrapped with Parceler. Their elements must also implement
     * IObjectWithSavedPosition, because they are read back as that type.
     */
    public static Fragment getInstance(String label, List<WorkItemIndexStringModel> stringModels, List<WorkItemIndexMapModel> mapModels, int position, int themeColor) {
        // Storing everything as arguments keeps it available when the system recreates the
        // fragment.
        IndexesSectionFragment fragment = new IndexesSectionFragment();
        Bundle args = new Bundle();
        args.putString(labelTag, label);
        args.putParcelable(modelTextListTag, Parcels.wrap(stringModels));
        args.putParcelable(modelRecordSetListTag, Parcels.wrap(mapModels));
        args.putInt(positionTag, position);
        args.putInt("colorValue", themeColor);
        fragment.setArguments(args);

        return fragment;
    }
}
