/*
 * Runs the app's navigation drawer: a header of fixed entries (add, add from document, search,
 * desk, calendar, settings), an expandable menu list that a presenter fills, and a logout entry.
 * Each navigation click does not start an activity itself; it wraps the start in a Runnable handed
 * to the host's INavigationListener.onNavigate, and the host decides when to run it. The host also
 * reports the active entry, which is highlighted and guards most entries against reopening the
 * current screen. The lifecycle order matters: onAttach captures the host, onCreateView binds
 * views and the header, onActivityCreated builds presenter and adapter, and onStart starts the
 * SpiceManager the presenter uses. The presenter reports back through the INavigationView methods,
 * which fill the adapter, toggle progress and failure views and open task, document, calendar,
 * tool, container or desk screens.
 */
package zalnozo.vdesk.Modules.NavigationDrawer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Controls.AnimatedExpandableListView;
import zalnozo.vdesk.Modules.Calendar.CalendarActivity;
import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.Modules.Document.DocumentActivity;
import zalnozo.vdesk.Modules.DynamicContainer.DynamicContainerActivity;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel;
import zalnozo.vdesk.Modules.Grid.ParcelablePageRequestModel;
import zalnozo.vdesk.Modules.Login.loginadfs.LoginAdfsActivity;
import zalnozo.vdesk.Modules.NavigationDrawer.Interfaces.INavigationPresenter;
import zalnozo.vdesk.Modules.NavigationDrawer.Interfaces.INavigationView;
import zalnozo.vdesk.Modules.Register.RegisterTypeListActivity;
import zalnozo.vdesk.Modules.Search.Types.DocumentTypesActivity;
import zalnozo.vdesk.Modules.Settings.SettingsActivity;
import zalnozo.vdesk.Modules.Task.ExecutedToolsListAdapter;
import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;
import zalnozo.vdesk.Modules.Task.TaskActivity;
import zalnozo.vdesk.Modules.Tools.ToolScene.Controllers.Parser;
import zalnozo.vdesk.Modules.Tools.ToolScene.Controllers.ToolParamModel;
import zalnozo.vdesk.Modules.Tools.ToolScene.ToolActivity;
import zalnozo.vdesk.R;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskRestService;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ToolResponseModel;

public class NavigationFragment extends Fragment implements INavigationView {

    public static final int DRAWER_DELAY = 220;

    //region Position For Active Item
    public static final int NULL_ITEM = -1;
    /**
     * Values the host returns from getActiveItem; NULL_ITEM is the default. ADD_ITEM and
     * ADD_DOC_ITEM only block repeat navigation, while setActiveItem highlights just the desk,
     * calendar, search and settings entries.
     */
    public static final int ADD_ITEM = 1;
    public static final int ADD_DOC_ITEM = 2;
    public static final int SEARCH_ITEM = 3;
    public static final int DESK_ITEM = 4;
    public static final int CALENDAR_ITEM = 5;
    public static final int SETTINGS_ITEM = 6;
    //endregion

    protected ViewGroup calendarItem;
    /**
     * Header fields are looked up by hand in initializeHeaderItems, because the header layout is
     * inflated after ButterKnife.bind has already run in onCreateView.
     */
    protected ViewGroup settingItem;
    protected ViewGroup deskItem;
    protected TextView deskItemCount;
    protected ViewGroup searchItem;
    protected ViewGroup addItemFromDocument;
    /**
     * Its click reaches onLogoutClick through the binding class, not through a listener set here.
     */
    @BindView(R.id.logoutItem)
    protected ViewGroup logoutItem;
    /**
     * Shown by showMenuFailure and hidden again by addItems or a retry click; clicking it calls
     * onRetryFetchClick.
     */
    @BindView(R.id.menuNotFetchedView)
    protected View menuNotFetched;

    /**
     * Bound in onCreateView, so it exists before the header is added and before onActivityCreated
     * sets the adapter.
     */
    @BindView(R.id.list)
    protected AnimatedExpandableListView listView;
    protected TextView title;
    protected TextView subTitle;
    /**
     * Header progress indicator, shown on retry and hidden when the presenter calls
     * hideProgressIndicator.
     */
    protected View progressBar;
    /**
     * Null until onActivityCreated; onStart and the retry handler depend on it, which the fragment
     * lifecycle order provides.
     */
    private INavigationPresenter presenter;
    /**
     * The host activity, captured in onAttach; every navigation click goes through it.
     */
    private INavigationListener navigationListener;
    /**
     * Started in onStart and handed to the presenter, then stopped in onStop, so requests only run
     * while the fragment is started.
     */
    private SpiceManager spiceManager = new SpiceManager(
            VDeskRestService.class);
    /**
     * Read once from the host in onActivityCreated and not refreshed afterwards; the click
     * handlers compare against it.
     */
    private int activeItem = NULL_ITEM;
    private NavigationAdapter adapter;
    /**
     * Progress dialog created by showUpdateToolProgress and closed by navigateToToolActivity or
     * hideUpdateToolProgress.
     */
    private MaterialDialog dialog;

    @Override
    public void onAttach(Activity activity) {
        // A host that does not implement INavigationListener fails at once with a
        // ClassCastException naming the activity and the interface, before super.onAttach runs.
        try {
            navigationListener = (INavigationListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(
                    activity.toString() + " must implement " + INavigationListener.class.getName());
        }
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The steps below depend on each other: the presenter needs the tool list, the adapter
        // needs the presenter, and highlighting needs the header views created in onCreateView.
        activeItem = navigationListener.getActiveItem();
        presenter = new NavigationPresenter(this, getActivity(), getAvailableToolList());
        adapter = new NavigationAdapter(getActivity(), navigationListener, presenter);
        listView.setAdapter(adapter);
        setActiveItem(activeItem);
    }

    /**
     * Copies the string resource array R.array.available_tools into a list in the same order; the
     * presenter receives it at construction.
     */
    private List<String> getAvailableToolList() {
        TypedArray taskAvailableToolsArray = getResources().obtainTypedArray(R.array.available_tools);
        List<String> availableToolList = new ArrayList<>(taskAvailableToolsArray.length());
        for (int toolIndex = 0; toolIndex < taskAvailableToolsArray.length(); toolIndex++) {
            availableToolList.add(taskAvailableToolsArray.getString(toolIndex));
        }
        return availableToolList;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.navigation_drawer, null);

        // Binding must happen before listView is used a few lines down.
        ButterKnife.bind(this, parent);

        // The list is passed as parent only for layout parameters; attachToRoot is false because
        // addHeaderView attaches the header itself.
        ViewGroup headerView = (ViewGroup) inflater.inflate(R.layout.navigation_fragment_header, listView, false);
        // The header is added here, before onActivityCreated calls setAdapter.
        listView.addHeaderView(headerView);
        initializeHeaderItems(headerView);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The row's tag is read as a GroupViewHolder, so group rows must carry one.
                NavigationAdapter.GroupViewHolder holder = (NavigationAdapter.GroupViewHolder) v.getTag();
                // Expansion is toggled with animation and mirrored on the holder; returning true
                // consumes the click so the list does not also expand or collapse the group in its
                // default way.
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroupWithAnimation(groupPosition);
                    holder.collapse();
                } else {
                    listView.expandGroupWithAnimation(groupPosition);
                    holder.expand();
                }
                return true;
            }
        });

        return parent;
    }

    private void initializeHeaderItems(ViewGroup headerView) {
        addItemFromDocument = (ViewGroup) headerView.findViewById(R.id.addDocumentItem);
        searchItem = (ViewGroup) headerView.findViewById(R.id.searchItem);
        deskItem = (ViewGroup) headerView.findViewById(R.id.deskItem);
        deskItemCount = (TextView) headerView.findViewById(R.id.deskItem_count);
        calendarItem = (ViewGroup) headerView.findViewById(R.id.calendarItem);
        settingItem = (ViewGroup) headerView.findViewById(R.id.settingsItem);
        title = (TextView) headerView.findViewById(R.id.title);
        subTitle = (TextView) headerView.findViewById(R.id.subtitle);
        progressBar = headerView.findViewById(R.id.progressBar);

        // User names are read from the static Commons values once, when the header is built; later
        // changes to them do not update the header.
        subTitle.setText(Commons.userName);
        title.setText(Commons.fullUserName);

        // The plain add entry is not kept as a field; only its click listener is set.
        headerView.findViewById(R.id.addItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClick();
            }
        });

        addItemFromDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddFromDocumentClick();
            }
        });

        searchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick();
            }
        });

        deskItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeskClick();
            }
        });

        calendarItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCalendarClick();
            }
        });

        settingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSettingsClick();
            }
        });
    }

    /**
     * Highlights one header entry. Any value other than the four cases, such as NULL_ITEM,
     * ADD_ITEM or ADD_DOC_ITEM, leaves the header unchanged, and a previously highlighted entry is
     * never reset. Example: CALENDAR_ITEM (5) gives calendarItem the calendar_white icon tinted
     * black, black text and a light gray background.
     */
    public void setActiveItem(int item) {
        switch (item) {
            case DESK_ITEM:
                setupColorInItem(deskItem, R.drawable.desk_white);
                break;
            case CALENDAR_ITEM:
                setupColorInItem(calendarItem, R.drawable.calendar_white);
                break;
            case SEARCH_ITEM:
                setupColorInItem(searchItem, R.drawable.search_white);
                break;
            case SETTINGS_ITEM:
                setupColorInItem(settingItem, R.drawable.settings);
                break;

        }
    }

    /**
     * Walks the entry's view tree recursively: each ImageView gets resId with a black multiply
     * filter, each TextView gets black text, and nested groups are descended into. Every group
     * visited, nested ones included, gets the light gray background. The parameter shadows the
     * activeItem field, and getActivity() must be non-null, so this needs an attached fragment.
     */
    private void setupColorInItem(ViewGroup activeItem, int resId) {
        for (int i = 0; i < activeItem.getChildCount(); i++) {
            View view = activeItem.getChildAt(i);
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageResource(resId);
                imageView.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(Color.BLACK);
            } else if (view instanceof ViewGroup) {
                setupColorInItem((ViewGroup) view, resId);
            }
        }
        activeItem.setBackgroundColor(getActivity().getResources().getColor(R.color.lightGray));
    }

    //region OnClickMethods

    public void onAddClick() {
        // Skipped when the add entry is already active; otherwise the host runs the Runnable,
        // which opens the register type list with isScan false.
        if (activeItem != ADD_ITEM) {
            navigationListener.onNavigate(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getActivity(), RegisterTypeListActivity.class);
                    intent.putExtra("isScan", false);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }
            });
        }
    }

    public void onAddFromDocumentClick() {
        // Same target screen as onAddClick, but with isScan true and guarded by ADD_DOC_ITEM.
        if (activeItem != ADD_DOC_ITEM) {
            navigationListener.onNavigate(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getActivity(), RegisterTypeListActivity.class);
                    intent.putExtra("isScan", true);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }
            });
        }
    }

    public void onSearchClick() {
        // Opens the document type search unless search is already the active entry.
        if (activeItem != SEARCH_ITEM) {
            navigationListener.onNavigate(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getActivity(), DocumentTypesActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }
            });
        }
    }

    public void onDeskClick() {
        // Unlike the other entries, there is no outer guard, so a Runnable is always handed over.
        // If the host is already a DeskActivity, the desk is refreshed in place. Otherwise a new
        // desk is started unless DESK_ITEM is active.
        navigationListener.onNavigate(new Runnable() {
            @Override
            public void run() {
                if (getActivity() instanceof DeskActivity) {
                    DeskActivity deskActivity = (DeskActivity) getActivity();
                    deskActivity.refreshAfterNavigate();
                } else if (activeItem != DESK_ITEM) {
                    Intent intent = new Intent(getActivity(), DeskActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the back stack, so the desk becomes the
                    // only screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }
            }
        });
    }

    public void onCalendarClick() {
        if (activeItem != CALENDAR_ITEM) {
            navigationListener.onNavigate(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getActivity(), CalendarActivity.class);
                    // The back stack is cleared here too, so the calendar becomes the only screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }
            });
        }
    }

    public void onSettingsClick() {
        // Settings opens on top of the current screen without clearing the back stack.
        if (activeItem != SETTINGS_ITEM) {
            navigationListener.onNavigate(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getActivity(), SettingsActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }
            });
        }
    }

    @OnClick(R.id.logoutItem)
    public void onLogoutClick() {
        showLogoutDialog();
    }

    private void showLogoutDialog() {
        // The positive button leads to logoutNavigation. The negative button only runs the default
        // callback, so nothing else happens.
        final MaterialDialog.Builder materialDialog = new MaterialDialog.Builder(getContext())
                .theme(Theme.LIGHT)
                .title(R.string.logout_dialog_title)
                .content(R.string.logout_dialog_content)
                .positiveText(R.string.option_positive)
                .negativeText(R.string.option_negative)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        logoutNavigation();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                });

        materialDialog.build().show();
    }

    private void logoutNavigation() {
        // Logout goes through the host's onNavigate like other entries, and clears the task so
        // Back cannot return to screens from the old session.
        navigationListener.onNavigate(new Runnable() {
            @Override
            public void run() {
                Intent intent = new LoginAdfsActivity.IntentBuilder(getActivity()).build();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.abc_fade_in,
                        R.anim.abc_fade_out);
            }
        });
    }

    @OnClick(R.id.menuNotFetchedView)
    public void onRetryFetchClick() {
        // The failure view is hidden and the spinner shown before asking the presenter to fetch
        // again; addItems, showMenuFailure and hideProgressIndicator are the view calls that
        // change this state back.
        hideMenuFailure();
        showProgressIndicator();
        presenter.retryFetching();
    }

    //endregion

    @Override
    public void onStart() {
        super.onStart();
        // The manager must be started with the activity before the presenter receives it in
        // onStart.
        spiceManager.start(getActivity());
        presenter.onStart(spiceManager);
    }

    @Override
    public void onStop() {
        // Stops only a started manager.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }

    @Override
    public void addItems(List<NavigationPresenter.MenuGroupTuple> menuGroupTuples) {
        // A successful fetch hides any earlier failure view before the adapter is updated and
        // refreshed.
        menuNotFetched.setVisibility(View.GONE);
        adapter.addItems(menuGroupTuples);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideProgressIndicator() {
        progressBar.setVisibility(View.GONE);
    }

    public void showProgressIndicator() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMenuFailure() {
        menuNotFetched.setVisibility(View.VISIBLE);
    }

    public void hideMenuFailure() {
        menuNotFetched.setVisibility(View.GONE);
    }

    @Override
    public void navigateToTaskActivity(String workItemId, boolean fromSwitch, String pageMessage, @Nullable String documentId) {
        // Integer.parseInt throws NumberFormatException when the id is non-numeric or null. The
        // same applies to documentId when it is present.
        TaskActivity.IntentBuilder intentBuilder = new TaskActivity.IntentBuilder(getActivity(), Integer.parseInt(workItemId));
        // The page message is always passed; the document id is added only when one was given.
        intentBuilder.setPageMessage(pageMessage);
        if (documentId != null) {
            intentBuilder.setDocumentId(Integer.parseInt(documentId));
        }
        Intent intent = intentBuilder.build();
        getActivity().startActivity(intent);
    }

    @Override
    public void navigateToTaskActivity(String workItemId, boolean fromSwitch, String pageMessage) {
        // Same as the overload above, without a document id.
        TaskActivity.IntentBuilder intentBuilder = new TaskActivity.IntentBuilder(getActivity(), Integer.parseInt(workItemId));
        intentBuilder.setPageMessage(pageMessage);
        Intent intent = intentBuilder.build();
        getActivity().startActivity(intent);
    }

    @Override
    public void navigateToDocumentActivity(String documentId, boolean fromSwitch, String pageMessage, @Nullable String workItemId) {
        // The document id goes to the builder as a string. This starts through the fragment rather
        // than the activity, then applies the fade transition.
        DocumentActivity.IntentBuilder intentBuilder = new DocumentActivity.IntentBuilder(getContext(), documentId);
        intentBuilder.setPageMessage(pageMessage);
        startActivity(intentBuilder.build());
        getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public void navigateToCalendarActivity(String pageMessage) {
        // The calendar is opened with only a page message and no back-stack flags.
        Intent intent = new CalendarActivity.IntentBuilder(getActivity()).setPageMessage(pageMessage).build();
        getActivity().startActivity(intent);
    }

    @Override
    public void navigateToToolActivity(ToolResponseModel toolResponseModel) {
        // Assumes showUpdateToolProgress created the dialog before the tool response arrived.
        dialog.dismiss();
        Parser toolParser = new Parser();
        // Parses the response and searches its parameters for the work item id. An empty string
        // means none was found, which shows a toast instead of opening the tool screen.
        String workItemId = lookForWorkItemIdInResponse(toolParser.parse(toolResponseModel).parameters);
        if (!workItemId.equals("")) {
            Intent intent = new ToolActivity.IntentBuilder(getContext())
                    .setToolResponseModel(toolResponseModel)
                    .setWorkItemId(workItemId)
                    .setExecutedToolsList(presenter.getLocalExecutedToolsList())
                    .build();
            // NO_HISTORY keeps the tool screen out of the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        } else {
            Toast.makeText(getContext(), R.string.work_item_id_lost, Toast.LENGTH_SHORT).show();
        }
    }

    private String lookForWorkItemIdInResponse(List<ToolParamModel> parameters) {
        // Returns the toString of the value of the first parameter whose id exactly equals
        // "WorkItemId". Parameters with a null id are skipped, and an empty list or no match gives
        // "".
        for (ToolParamModel parameter : parameters) {
            if (parameter.id != null && parameter.id.equals("WorkItemId")) {
                return parameter.value.toString();
            }
        }
        return "";
    }

    @Override
    public void navigateToDynamicContainerActivity(ParcelablePageRequestModel pageRequest, String pageMessage) {
        // Opens the dynamic container in its form mode with the given page request and message.
        DynamicContainerActivity.FormulageModeIntentBuilder intentBuilder =
                new DynamicContainerActivity.FormulageModeIntentBuilder(getActivity(), pageRequest).setPageMessage(pageMessage);
        getActivity().startActivity(intentBuilder.build());
        getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public void navigateToDeskActivity(String pageMessage, ParamsModel paramsModel) {
        // Params and page message are passed to the desk screen; no back-stack flags are set,
        // unlike the drawer's desk entry.
        Intent intent = new DeskActivity.IntentBuilder(getActivity()).setParamsModel(paramsModel).setPageMessage(pageMessage).build();
        getActivity().startActivity(intent);
    }

    @Override
    public void onWorkItemCountFetched(int count) {
        deskItemCount.setText(getWorkItemCountString(count));
    }

    private String getWorkItemCountString(int workItemsCount) {
        // Caps the badge text at two digits: 150 gives "99+", 99 gives "99", and 0 gives "0".
        // Negative counts are not clamped, so -1 gives "-1".
        if (workItemsCount > 99) {
            return "99+";
        }
        return String.valueOf(workItemsCount);
    }

    @Override
    public void showUpdateToolProgress(String toolTitle) {
        // When the fragment is detached, no dialog is created and the field keeps its previous
        // value. The dialog is indeterminate and not cancelable, so only hideUpdateToolProgress or
        // navigateToToolActivity closes it.
        if (getActivity() != null) {
            dialog = new MaterialDialog.Builder(getActivity())
                    .title(toolTitle)
                    .theme(Theme.LIGHT)
                    .content(getResources().getString(R.string.in_progress))
                    .progress(true, 0)
                    .cancelable(false)
                    .show();
        }
    }

    @Override
    public void onUnsupportedGau(String page) {

        FragmentActivity activity = getActivity();

        if (activity != null) {
            // Shows the tools run so far in a dialog with a custom list view. The local listView
            // shadows the drawer's list field, and the dialog has only a confirm button.
            List<ExecutedToolModel> executedToolsList = presenter.getLocalExecutedToolsList();

            View view = LayoutInflater.from(activity).inflate(R.layout.activity_task_executed_tools_list, null);
            ListView listView = (ListView) view.findViewById(R.id.executedToolsListView);
            listView.setAdapter(new ExecutedToolsListAdapter(activity, executedToolsList));

            new MaterialDialog.Builder(activity)
                    .title(getResources().getString(R.string.unsupported_gau_message))
                    .theme(Theme.LIGHT)
                    .customView(view, false)
                    .negativeText(getResources().getString(R.string.confirm_message))
                    .build()
                    .show();
        }
    }

    @Override
    public void showError(String message) {
        FragmentActivity activity = getActivity();

        // Errors are dropped silently while the fragment is detached.
        if (activity != null)
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void hideUpdateToolProgress() {
        // Null check allows a call before any progress dialog has been shown.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Contract the host activity must implement. getActiveItem supplies one of the position
     * constants, and onNavigate receives the Runnable that actually starts the next screen; the
     * fragment never runs these Runnables itself.
     */
    public interface INavigationListener {

        int getActiveItem();

        void onNavigate(Runnable runnable);
    }
}
