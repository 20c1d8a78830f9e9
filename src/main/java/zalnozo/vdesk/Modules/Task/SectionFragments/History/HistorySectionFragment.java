/*
 * Shows a task's process history as a vertical list under a colored toolbar. getInstance packs the
 * title, the entries and the color into the arguments. onCreateView binds the views and reads
 * those arguments back, and this must happen before onViewCreated builds the toolbar and the
 * adapter from them. The host activity is cast to three different types to get the tool executor,
 * the presenter that maps links to actions, and the toolbar setup, so it must be all three or a
 * ClassCastException follows.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.History;

import android.os.Bundle;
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

import java.util.List;

import org.parceler.Parcels;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;
import zalnozo.vdesk.Modules.Task.Interfaces.ITaskViewExpander;
import zalnozo.vdesk.Modules.Task.Interfaces.ITaskViewNew;
import zalnozo.vdesk.Modules.Task.SectionFragments.ISectionFragment;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Rest.ToolExecutableSpiceActivity;
import zalnozo.vdesk.Utils.DimensionUtils;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.ProcessHistoryElementModel;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;

public class HistorySectionFragment extends Fragment
        implements ISectionFragment {

    /**
     * Entries unwrapped from the arguments in oldest-first order; the adapter reverses them for
     * display.
     */
    private List<ProcessHistoryElementModel> historyElementModels;

    @BindView(R.id.listView)
    protected RecyclerView listView;

    @BindView(R.id.toolbarWrapper)
    protected ViewGroup toolbarWrapper;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.title)
    protected TextView title;

    private String pageTitle;

    private int themeColor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_section, container ,false);
        ButterKnife.bind(this, view);
        getDataFromArgs();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();
        HistoryRecyclerAdapter adapter = new HistoryRecyclerAdapter(
                getActivity(),
                this,
                ((ToolExecutableSpiceActivity)getActivity()).getDefaultToolExecutor(),
                historyElementModels
        );

        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter);

        // The list passes no nested scroll events to its parent views.
        listView.setNestedScrollingEnabled(false);
        // Position 0 is the newest entry, because the adapter reads the list from its end.
        listView.scrollToPosition(0);
        listView.setHasFixedSize(false);

    }



    @Override
    public IGauAction getGauAction(GAUResponse gauResponse) {
        // Delegates to the activity's presenter, so the adapter's link lookup only works if the
        // activity is an ITaskViewNew.
        return ((ITaskViewNew) getActivity()).getPresenter().getGauAction(gauResponse);
    }

    private void setupToolbar() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        // Moves the toolbar down by the status bar height, replacing any top margin set in the
        // layout.
        params.topMargin = DimensionUtils.getStatusBarHeight(getActivity());
        toolbar.setLayoutParams(params);

        toolbarWrapper.setBackgroundColor(themeColor);
        title.setText(pageTitle);

        ((ITaskViewExpander)getActivity()).setupToolbar(toolbar);
    }

    private void getDataFromArgs()
    {
        // These keys must match the ones written in getInstance. getArguments returns null when no
        // arguments were set, so the fragment must be created with arguments; a missing color
        // reads as 0.
        pageTitle = getArguments().getString("label");
        historyElementModels =
                Parcels.unwrap(getArguments().getParcelable("model"));
        themeColor = getArguments().getInt("colorValue");
    }
    
    public static Fragment getInstance(String pageTitle, List<ProcessHistoryElementModel> historyElementModels, int themeColor)
    {
        HistorySectionFragment fragment = new HistorySectionFragment();
        Bundle args = new Bundle();
        // The list is wrapped with Parceler so it can be stored in the Bundle, which the fragment
        // keeps when it is recreated.
        args.putParcelable("model",
                Parcels.wrap(historyElementModels));
        args.putString("label", pageTitle);
        args.putInt("colorValue", themeColor);

        fragment.setArguments(args);

        return fragment;
    }
}
