/*
 * Shows the work item section of a task. The section model, id and title travel in the argument
 * bundle, are read back when the view is created, and are then drawn into the information
 * container and the toolbar. The host activity supplies the theme color, the tool executor, the
 * toolbar setup and the presenter that turns link data into actions, so it must be of every type
 * it is cast to here. Create it through getInstance so the arguments exist.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.WorkItem;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;
import zalnozo.vdesk.Modules.Task.Interfaces.ITaskViewExpander;
import zalnozo.vdesk.Modules.Task.Interfaces.ITaskViewNew;
import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;
import zalnozo.vdesk.Modules.Task.SectionFragments.ISectionFragment;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Rest.ToolExecutableSpiceActivity;
import zalnozo.vdesk.Utils.DimensionUtils;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemSectionModel;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;

public class WorkItemFragment extends Fragment implements ISectionFragment {

    /**
     * Bundle keys shared by getInstance and getFromArgs, so changing one side alone leaves the
     * matching field unset.
     */
    private static final String workItemModelTag = "model";
    private static final String workItemIdTag = "workItemId";
    private static final String labelTag = "label";


    private List<ExecutedToolModel> localExecutedToolsList;

    private String pageTitle;
    private int themeColor;

    private WorkItemSectionModel workItemSectionModel;
    private int workItemId;

    @BindView(R.id.informationContainer)
    protected View informationContainer;
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.title)
    protected TextView title;
    @BindView(R.id.toolbarWrapper)
    protected ViewGroup toolbarWrapper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_item_section, container, false);
        ButterKnife.bind(this, view);
        localExecutedToolsList = new ArrayList<>();

        // Arguments are read here, before onViewCreated runs, because setView and setupToolbar
        // both use the fields this fills.
        getFromArgs();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setView();
        setupToolbar();
    }

    private void setupToolbar() {
        // The toolbar needs margin layout params. Its top margin is set to the status bar height
        // so its content sits below the status bar.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        params.topMargin = DimensionUtils.getStatusBarHeight(getActivity());
        toolbar.setLayoutParams(params);
        toolbarWrapper.setBackgroundColor(themeColor);
        title.setText(pageTitle);
        ((ITaskViewExpander) getActivity()).setupToolbar(toolbar);
    }

    private void getFromArgs() {
        // Unwraps the Parceler wrapper stored by getInstance, and getArguments must not be null
        // here.
        workItemSectionModel = Parcels.unwrap(getArguments().getParcelable(workItemModelTag));
        workItemId = getArguments().getInt(workItemIdTag);
        pageTitle = getArguments().getString(labelTag);
        themeColor = ((ITaskViewExpander) getActivity()).getColorTheme();
    }

    private void setView() {
        WorkItemSectionViewHolder holder = new WorkItemSectionViewHolder(informationContainer);
        // The manager fills the holder bound to the information container and runs link actions
        // through the activity's default tool executor.
        WorkItemSectionManager manager = new WorkItemSectionManager(holder, ((ToolExecutableSpiceActivity) getActivity()).getDefaultToolExecutor());
        // The color must be set before the labels are filled, since links take their text color
        // while they are set up.
        manager.setColor(getResources().getColor(R.color.colorPrimary));
        manager.setLabelsAndValuesToFragment(workItemSectionModel, this);
    }


    @Override
    public IGauAction getGauAction(GAUResponse gauResponse) {
        // Link actions come from the activity's presenter, and a null result leaves the value as
        // plain text.
        return ((ITaskViewNew) getActivity()).getPresenter().getGauAction(gauResponse);
    }

    /**
     * Wraps the section model with Parceler and packs it with the id, label and color into the
     * fragment's arguments, which the system keeps when it re-creates the fragment.
     */
    public static Fragment getInstance(WorkItemSectionModel workItemSectionModel, int workItemId, String workItemLabel, int workItemColorValue ) {
        WorkItemFragment workItemFragment = new WorkItemFragment();
        Bundle args = new Bundle();
        args.putParcelable(workItemModelTag, Parcels.wrap(workItemSectionModel));
        args.putInt(workItemIdTag, workItemId);
        args.putString(labelTag, workItemLabel);
        args.putInt("colorValue", workItemColorValue);

        workItemFragment.setArguments(args);
        return workItemFragment;
    }


}
