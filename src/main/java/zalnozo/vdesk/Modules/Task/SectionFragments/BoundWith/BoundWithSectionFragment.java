/*
 * Shows one task section as a list of bound-up-with entries under a coloured toolbar. getInstance
 * packs the title, the Parceler-wrapped model list and a colour into the arguments. onCreateView
 * binds the views and unpacks them, and onViewCreated styles the toolbar and hands the models to a
 * BoundWithListAdapter. The fragment acts as the adapter's navigator, so a row click opens
 * DocumentActivity for that row's value.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.BoundWith;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import org.parceler.Parcels;

import zalnozo.vdesk.Modules.Document.DocumentActivity;
import zalnozo.vdesk.Modules.Task.Interfaces.ITaskViewExpander;
import zalnozo.vdesk.Modules.Task.SectionFragments.ISectionActivityNavigator;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Utils.DimensionUtils;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.BoundUpWithModel;

public class BoundWithSectionFragment extends Fragment implements ISectionActivityNavigator {

    /**
     * The keys "model", "label" and "colorValue" must match the ones read in getDataFromArgs.
     */
    static public Fragment getInstance(String label, List<BoundUpWithModel> models, int colorValue) {
        BoundWithSectionFragment fragment = new BoundWithSectionFragment();
        Bundle args = new Bundle();
        args.putParcelable("model", Parcels.wrap(models));
        args.putString("label", label);
        args.putInt("colorValue", colorValue);
        fragment.setArguments(args);
        return fragment;
    }
    @BindView(R.id.listView)
    protected ListView listView;
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.toolbarWrapper)
    protected ViewGroup toolbarWrapper;
    @BindView(R.id.title)
    protected TextView title;

    private String pageTitle;
    private int themeColor;
    private List<BoundUpWithModel> models;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boundwith_section, container, false);
        ButterKnife.bind(this, view);
        // Must run here, before onViewCreated, because setupToolbar and the adapter read the
        // fields it fills.
        getDataFromArgs();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();

        BoundWithListAdapter boundWithListAdapter = new BoundWithListAdapter(getActivity(), this);
        boundWithListAdapter.setData(models);
        listView.setAdapter(boundWithListAdapter);
    }

    @Override
    public void navigateToDocumentActivity(int documentId) {
        // DocumentActivity takes the id as a string, so 42 becomes "42".
        Intent intent = new DocumentActivity.IntentBuilder(getActivity(), Integer.toString(documentId)).build();
        startActivity(intent);
    }

    /**
     * The host activity must implement ITaskViewExpander, because the final cast throws
     * ClassCastException otherwise.
     */
    private void setupToolbar(){
        // Pushes the toolbar down by the status bar height so it sits below the status bar.
        ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams)toolbar.getLayoutParams());
        params.topMargin = DimensionUtils.getStatusBarHeight(getActivity());
        toolbar.setLayoutParams(params);
        toolbarWrapper.setBackgroundColor(themeColor);
        title.setText(pageTitle);
        ((ITaskViewExpander)getActivity()).setupToolbar(toolbar);
    }

    private void getDataFromArgs(){
        pageTitle = getArguments().getString("label");
        // Unwraps the list that getInstance stored with Parcels.wrap.
        models = Parcels.unwrap(getArguments().getParcelable("model"));
        themeColor = getArguments().getInt("colorValue");
    }
}
