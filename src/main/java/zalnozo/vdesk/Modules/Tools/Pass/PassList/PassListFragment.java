/*
 * Shows the activity types of one work item as expandable groups whose children are the logins,
 * and reports a picked login to the host activity. The work item id comes from the arguments in
 * onCreate, where the presenter is made. Views are bound in onCreateView, and the adapter, click
 * handlers and data request are set up in onActivityCreated. Results arrive through setupData or
 * one of the two error methods; each hides the progress view and may fade in the message text. The
 * host must implement IToolbarHost and IPassListFragmentListener, because getActivity() is cast to
 * both.
 */
package zalnozo.vdesk.Modules.Tools.Pass.PassList;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.Controls.AnimatedExpandableListView;
import zalnozo.vdesk.Modules.Tools.Pass.IToolbarHost;
import zalnozo.vdesk.R;

import retrofit.RetrofitError;

public class PassListFragment extends Fragment implements PassListView{

    /**
     * Bound by Butter Knife in onCreateView and protected so the binding class can set them. The
     * toolbar and title also serve as shared elements for the details transition.
     */
    @BindView(R.id.transition_toolbar) protected Toolbar toolbar;

    @BindView(R.id.transition_text) protected TextView title;

    @BindView(R.id.listView) protected AnimatedExpandableListView listView;

    @BindView(R.id.progressBar) protected View progress;

    @BindView(R.id.no_addressees) protected TextView flatMessage;

    /**
     * Tag the activity uses to find this fragment again after recreation.
     */
    public static final String PASS_LIST_FRAGMENT_TYPE = "PassListFragment";

    private static String workItemIdTag = "workItemIdTag";

    private PassListPresenter presenter;

    private int workItemId;

    private ExampleAdapter adapter;

    /**
     * Fills the argument bundle that the constructor already created.
     */
    public static PassListFragment getInstance(int workItemId){
        PassListFragment fragment = new PassListFragment();
        initializeArguments(fragment, workItemId);
        return fragment;
    }


    private static void initializeArguments(Fragment fragment, int workItemId){
        fragment.getArguments().putInt(workItemIdTag, workItemId);
    }

    /**
     * Gives every instance an empty argument bundle, so getArguments is never null here, even for
     * instances the system recreates with this constructor.
     */
    public PassListFragment() {
        this.setArguments(new Bundle());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
        presenter = new PassListPresenter(this, workItemId);
    }

    private void parseArguments(){
        // Reads 0 when the argument is missing.
        workItemId = getArguments().getInt(workItemIdTag);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_pass_list, container, false);
        ButterKnife.bind(this, fragmentView);
        ((IToolbarHost) getActivity()).setupToolbar(toolbar);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new ExampleAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Toggles the group with the list's animated expand and collapse. Returning true
                // consumes the click so the default expansion does not also run.
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroupWithAnimation(groupPosition);
                } else {
                    listView.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // The group comes back from the adapter and the login by child position; the host
                // then gets the group id, login id and both names.
                ActivityTypeItem item = (ActivityTypeItem) expandableListView.getExpandableListAdapter().getGroup(groupPosition);
                ActivityTypeItem.LoginItem loginItem = item.loginItems.get(childPosition);
                ((IPassListFragmentListener) getActivity()).navigateToDetails(item.id, loginItem.id, loginItem.name , item.name);
                return false;
            }

        });
        // Requested last, once the adapter exists to receive the results in setupData.
        presenter.requestData();
    }

    @Override
    public void setupData(ArrayList<ActivityTypeItem> items) {
        // The adapter keeps this list itself rather than a copy.
        adapter.setData(items);
        adapter.notifyDataSetChanged();
        // Fades in either the list or, when there are no items, the message, and then hides the
        // progress view.
        animationOnNewItems(items.size() > 0);
    }

    @Override
    public void onNetworkError(RetrofitError.Kind kind) {
        // NETWORK errors get the connection message; every other kind gets the HTTP error message.
        if (kind == RetrofitError.Kind.NETWORK)
            flatMessage.setText(getResources().getString(R.string.rest_network_error_message));
        else
            flatMessage.setText(getResources().getString(R.string.rest_http_error_message));
        hideProgressBar();
        showFlatMessage();
    }

    @Override
    public void onError() {
        flatMessage.setText(getResources().getString(R.string.unknown_error_message));
        hideProgressBar();
        showFlatMessage();
    }

    /**
     * Both fades run to full opacity over durations taken from integer resources, and the list and
     * the message use different ones.
     */
    private void animationOnNewItems(boolean hasItems){
        if (!hasItems)
            showFlatMessage();
        else {
            ObjectAnimator fade = ObjectAnimator.ofFloat(listView, View.ALPHA, 1.0f);
            fade.setDuration(getActivity().getResources().getInteger(R.integer.default_animation_time_medium1));
            fade.start();
        }
        hideProgressBar();
    }

    private void hideProgressBar(){
        // The view is hidden by alpha alone, so it keeps its place in the layout.
        progress.setAlpha(0.0f);
    }

    private void showFlatMessage(){
        ObjectAnimator flatFade = ObjectAnimator.ofFloat(flatMessage, View.ALPHA, 1.0f);
        flatFade.setDuration(getActivity().getResources().getInteger(R.integer.default_animation_time_medium));
        flatFade.start();
    }

    private static class GroupItem {
        String title;
        List<ChildItem> items = new ArrayList<>();
    }

    private static class ChildItem {
        String title;
    }

    public View getToolbar(){
        return toolbar;
    }

    public View getTitle(){
        return title;
    }

    /**
     * Holders are kept in each row's tag so that reused rows skip findViewById.
     */
    private static class ChildHolder {
        TextView title;
    }

    private static class GroupHolder {
        TextView title;
    }

    /**
     * Adapter over the parsed activity types: groups are the types and children are their logins,
     * and each row shows only the name.
     */
    private class ExampleAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        private LayoutInflater inflater;

        private List<ActivityTypeItem> items;

        public ExampleAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            items = new ArrayList<>();
        }

        public void setData(List<ActivityTypeItem> items){
            this.items = items;
        }

        @Override
        public ActivityTypeItem.LoginItem getChild(int groupPosition, int childPosition) {
            // For example, group 1, child 0 is the first login of the second type.
            return items.get(groupPosition).loginItems.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, counted inside the group for children.
            return childPosition;
        }

        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                     View convertView, ViewGroup parent) {
            // Inflates list_item only when no row is offered for reuse; otherwise it takes the
            // holder from the row's tag.
            ChildHolder holder;
            ActivityTypeItem.LoginItem item = getChild(groupPosition, childPosition);
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = inflater.inflate(R.layout.list_item, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.textTitle);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }

            holder.title.setText(item.name);

            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return items.get(groupPosition).loginItems.size();
        }

        @Override
        public ActivityTypeItem getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            // Same reuse pattern as the child rows, using the group_item layout.
            GroupHolder holder;
            ActivityTypeItem item = getGroup(groupPosition);
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = inflater.inflate(R.layout.group_item, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.textTitle);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            holder.title.setText(item.name);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Called by the activity on each start to hand the SpiceManager to the presenter.
     */
    public void onStarted(SpiceManager manager){
        presenter.onStarted(manager);
    }
}
