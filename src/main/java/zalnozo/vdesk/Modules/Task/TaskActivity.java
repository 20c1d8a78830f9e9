/*
 * Drives one work item screen from its intent extras. onCreate builds a TaskPresenter and a drawer
 * controller that share one ToolModelGenerator, and on first creation it adds TaskFragment under a
 * tag. The presenter calls back through the view interfaces to fill the tool drawer, show progress
 * and navigate. Section fragments replace TaskFragment on the back stack, and refreshTask pops
 * them all. In onPostResume the work item is reloaded when the afterTool field is set, or when the
 * shared preference flag holds this work item's id. Navigation either refreshes this screen in
 * place, when the target is the same work item and document, or starts another TaskActivity
 * through IntentBuilder.
 */
package zalnozo.vdesk.Modules.Task;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Controls.IToolbarDrawerView;
import zalnozo.vdesk.Modules.Calendar.CalendarActivity;
import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.Modules.Document.DocumentActivity;
import zalnozo.vdesk.Modules.DynamicContainer.DynamicContainerActivity;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel;
import zalnozo.vdesk.Modules.Grid.ParcelablePageRequestModel;
import zalnozo.vdesk.Modules.MultilineSnackbar;
import zalnozo.vdesk.Modules.Task.Fragments.TaskFragment;
import zalnozo.vdesk.Modules.Task.Interfaces.ISectionNavigationProvider;
import zalnozo.vdesk.Modules.Task.Interfaces.ITaskPresenter;
import zalnozo.vdesk.Modules.Task.Interfaces.ITaskViewExpander;
import zalnozo.vdesk.Modules.Task.Interfaces.ITaskViewNew;
import zalnozo.vdesk.Modules.Task.SectionFragments.BoundWith.BoundWithSectionFragment;
import zalnozo.vdesk.Modules.Task.SectionFragments.GauParamsHelper;
import zalnozo.vdesk.Modules.Task.SectionFragments.History.HistorySectionFragment;
import zalnozo.vdesk.Modules.Task.SectionFragments.ISectionActivityNavigator;
import zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.IndexesSectionFragment;
import zalnozo.vdesk.Modules.Task.SectionFragments.WorkItem.WorkItemFragment;
import zalnozo.vdesk.Modules.Task.ToolbarDrawer.ToolModel;
import zalnozo.vdesk.Modules.Task.ToolbarDrawer.ToolModelGenerator;
import zalnozo.vdesk.Modules.Task.ToolbarDrawer.ToolbarDrawerController;
import zalnozo.vdesk.Modules.Tools.ToolScene.ToolActivity;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Rest.ActivityWithPageMessage;
import zalnozo.vdesk.Rest.ToolExecutableSpiceActivity;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ToolResponseModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.BoundUpWithModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.ProcessHistoryElementModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemIndexMapModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemIndexModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemIndexStringModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemSectionModel;

/**
 * Work item screen: hosts TaskFragment and, above it on the back stack, the section fragments;
 * the right drawer lists the work item's tools.
 */
public class TaskActivity extends ToolExecutableSpiceActivity implements ITaskViewNew, ITaskViewExpander,
        IToolbarDrawerView, ISectionNavigationProvider, ISectionActivityNavigator {
    /**
     * Key in the preferences file named after this class; when the int stored under it equals this
     * work item's id, onPostResume clears it and reloads.
     */
    public static final String forceRefreshTag = "TaskForceRefreshId";
    /**
     * Tag under which TaskFragment is added in onCreate and found again by getTaskFragment.
     */
    private static final String taskFragmentTag = "task";
    /**
     * Index type value that marks a record-set index in navigateToIndexesSectionActivity.
     */
    private static final String recordsetTag = "recordset";
    /**
     * Extra keys written by IntentBuilder.build and read by parseExtras.
     */
    private static String idTag = "id";
    private static String documentIdTag = "docId";
    private static String colorValueTag = "colorValue";
    private static String loginTag = "login";
    private static String typeTag = "type";

    @BindView(R.id.toolHeader) protected View toolsHeader;
    @BindView(R.id.drawerLayout) protected DrawerLayout drawer;
    @BindView(R.id.tools_container) protected AbsListView toolsContainer;
    @BindView(R.id.toolsProgress) protected View toolProgress;
    @BindView(R.id.noToolsTextView) protected View noToolsTextView;
    @BindView(R.id.fragmentContainer) protected FrameLayout fragmentContainer;

    private int workItemId;
    /**
     * -1 means no document was given; it is compared with the target in the document-aware
     * navigateToTaskActivity.
     */
    private int documentId = -1;
    private int themeColor;
    private String login;
    private String type;
    /**
     * Set by the presenter through setAfterTool and cleared by refreshTask, so at most one reload
     * follows a tool run.
     */
    private boolean afterTool = false;

    private TaskPresenter presenter;
    private ToolbarDrawerController drawerController;
    private FragmentManager fragmentManager;
    /**
     * The most recent tool progress dialog, kept so hideToolProgress can dismiss it.
     */
    private MaterialDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_host);
        setScreenTrackingEnabled(false);
        // Binding must follow setContentView so the annotated views exist in the layout.
        ButterKnife.bind(this);

        // Extras are read first because the drawer header colour below comes from them.
        parseExtras(getIntent().getExtras());
        toolsHeader.setBackgroundColor(themeColor);

        List<String> availableTools = GauParamsHelper.getAvailableToolList(this);
        // The same generator is given to the presenter and the drawer controller, so both build
        // tools from the same available list.
        ToolModelGenerator toolModelGenerator = new ToolModelGenerator(availableTools);
        presenter = new TaskPresenter(workItemId, this, availableTools, toolModelGenerator, getDefaultToolExecutor());
        drawerController = new ToolbarDrawerController(this, this, toolModelGenerator);

        fragmentManager = getSupportFragmentManager();
        // On recreation the fragment manager restores TaskFragment and the section back stack
        // itself.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.fragmentContainer, TaskFragment.getInstance(), taskFragmentTag)
                    .commit();
        }
    }

    /**
     * Reads the extras written by IntentBuilder; gray marks that no colour was given, so the
     * fragment asks for one.
     */
    private void parseExtras(Bundle extras) {
        // getInt yields 0 when the id extra is absent.
        workItemId = extras.getInt(idTag);
        documentId = extras.getInt(documentIdTag, -1);
        // Falls back to the gray resource colour when the builder set none.
        themeColor = extras.getInt(colorValueTag, getResources().getColor(R.color.materialGray));
        login = extras.getString(loginTag, "");
        type = extras.getString(typeTag, "");
    }

    /**
     * Delegates to OldTaskActivity.darker with the same arguments.
     */
    public static int darker(int color, float factor) {
        return OldTaskActivity.darker(color, factor);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The presenter gets the spice manager again on every start.
        presenter.onStarted(getSpiceManager());
    }

    /**
     * The work item is loaded again when a tool ran from this screen, or when a screen opened from
     * here changed it and left its id in the flag.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        SharedPreferences preferences = getSharedPreferences(TaskActivity.class.getCanonicalName(), Context.MODE_PRIVATE);
        // The default MIN_VALUE keeps an absent key from matching; for example, a stored 42 with
        // workItemId 42 gives flagged true.
        boolean flagged = preferences.getInt(forceRefreshTag, Integer.MIN_VALUE) == workItemId;
        if (flagged) {
            // Cleared before the reload, so the flag takes effect once.
            clearForceRefreshFlag();
        }
        if (flagged || afterTool) {
            refreshTask(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_task, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // The toolbar tools action opens the right-hand drawer.
            case R.id.action_tools:
                openDrawer();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the drawer, then pops one section, and only with neither finishes the
        // screen.
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            closeDrawer();
        } else if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    private TaskFragment getTaskFragment() {
        return (TaskFragment) fragmentManager.findFragmentByTag(taskFragmentTag);
    }

    /**
     * Goes back to the work item from any section; its view is then built anew and loads the work
     * item again, otherwise it is refreshed or scrolled to the top.
     */
    private void refreshTask(boolean refreshNeeded) {
        // Cleared before acting, so a later resume does not reload again because of the same tool
        // run.
        afterTool = false;
        if (refreshNeeded) {
            // The presenter is reset only when a reload is wanted.
            presenter.resetAction();
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // Pops every section in one step, back to TaskFragment.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (refreshNeeded) {
            // With no sections open, TaskFragment is still showing, so it is refreshed directly.
            getTaskFragment().forceRefresh();
        } else {
            getTaskFragment().scrollToTop();
        }
    }

    private void showSection(Fragment fragment) {
        // Closed first, since sections can be opened while the tools drawer is open.
        closeDrawer();
        // Replaced and added to the back stack, so back or refreshTask returns to the work item;
        // the pop animations play on the way back.
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.popup_enter, R.anim.popup_exit)
                .replace(R.id.fragmentContainer, fragment)
                .addToBackStack(null)
                .commit();
    }

    //region ITaskViewExpander

    @Override
    public int getColorTheme() {
        return themeColor;
    }

    @Override
    public SpiceManager transferManager() {
        return getSpiceManager();
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public void setDrawerColor(int color) {
        toolsHeader.setBackgroundColor(color);
    }

    @Override
    public void setThemeColor(int color) {
        // The stored colour is passed to sections and to intents for the same work item, including
        // another document of it.
        themeColor = color;
    }

    //endregion

    //region IToolbarDrawerView

    @Override
    public AbsListView getContainer() {
        return toolsContainer;
    }

    @Override
    public View getHeader() {
        return toolsHeader;
    }

    @Override
    public void closeDrawer() {
        drawer.closeDrawer(Gravity.RIGHT);
    }

    //endregion

    //region ITaskViewNew

    @Override
    public void setAfterTool(boolean afterTool) {
        this.afterTool = afterTool;
    }

    @Override
    public void setupTools(List<ToolModel> toolModels) {
        // Hands the whole tool list to the drawer controller.
        drawerController.addCollection(toolModels);
    }

    @Override
    public void hideLoadingToolsProgress() {
        toolProgress.setVisibility(View.GONE);
    }

    @Override
    public void resetBodyContainer() {
        // Pops every section so that TaskFragment is shown again.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void clearForceRefreshFlag() {
        getSharedPreferences(TaskActivity.class.getCanonicalName(), Context.MODE_PRIVATE)
                .edit()
                .remove(forceRefreshTag)
                .apply();
    }

    @Override
    public void addToDrawer(ToolModel toolModel) {
        drawerController.add(toolModel);
    }

    @Override
    public void openDrawer() {
        drawer.openDrawer(Gravity.RIGHT);
    }

    @Override
    public ITaskPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void resetDrawerItems() {
        drawerController.reset();
        // Shows the progress again and hides the no-tools text, so showNoToolsInformation can
        // later fade it in from zero.
        toolProgress.setVisibility(View.VISIBLE);
        noToolsTextView.setAlpha(0);
    }

    @Override
    public void showNoToolsInformation() {
        // Fades the no-tools text from its current alpha to fully visible.
        ObjectAnimator.ofFloat(noToolsTextView, View.ALPHA, 1).start();
    }

    @Override
    public void onUnsupportedGau(String page) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_task_executed_tools_list, null);
        ListView executedToolsListView = (ListView) view.findViewById(R.id.executedToolsListView);
        // The dialog lists the tools the presenter recorded as run locally.
        executedToolsListView.setAdapter(new ExecutedToolsListAdapter(this, presenter.getLocalExecutedToolsList()));
        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.unsupported_gau_message))
                .theme(Theme.LIGHT)
                .customView(view, false)
                .negativeText(getResources().getString(R.string.confirm_message))
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The tools may have changed the work item, so it is loaded again.
                        navigateToTaskActivity(String.valueOf(workItemId), true, null);
                    }
                })
                .build()
                .show();
    }

    @Override
    public void showToolFailure(String message) {
        // Messages are anchored to the fragment container so the snackbar appears over the current
        // section.
        MultilineSnackbar.make(fragmentContainer, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showUnsupportedToolMessage(String toolName) {
        MultilineSnackbar.make(fragmentContainer, getResources().getString(R.string.tools_unsupported_message, toolName), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showUnexpectedError(String message) {
        MultilineSnackbar.make(fragmentContainer, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showUpdateToolProgress(String toolName) {
        closeDrawer();
        // Not cancelable, so it stays until hideToolProgress dismisses it.
        dialog = new MaterialDialog.Builder(this)
                .title(toolName)
                .theme(Theme.LIGHT)
                .content(getResources().getString(R.string.in_progress))
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    @Override
    public void hideToolProgress() {
        // Null until the first tool progress dialog has been shown.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    //endregion

    //region ILocalNavigationProvider

    @Override
    public void navigateToCalendarActivity(String pageMessage) {
        startActivity(new CalendarActivity.IntentBuilder(this).setPageMessage(pageMessage).build());
    }

    @Override
    public void navigateToDeskActivity(String pageMessage, @Nullable ParamsModel customParams) {
        Intent intent = new DeskActivity.IntentBuilder(this).setParamsModel(customParams).setPageMessage(pageMessage).build();
        // The desk becomes the only screen of the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void navigateToDocumentActivity(String targetId, boolean refreshNeeded, String pageMessage, @Nullable String workItemId) {
        // Fades to the document screen, which opens with the page message.
        startActivity(new DocumentActivity.IntentBuilder(this, targetId).setPageMessage(pageMessage).build());
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public void navigateToDynamicContainerActivity(ParcelablePageRequestModel pageRequest, String pageMessage) {
        // Carries this work item's id into the form screen.
        startActivity(new DynamicContainerActivity.FormulageModeIntentBuilder(this, pageRequest)
                .setPageMessage(pageMessage)
                .setWorkItemId(workItemId)
                .build());
    }

    /**
     * The same work item and document are refreshed in place; another document of this work item
     * keeps the theme colour.
     */
    @Override
    public void navigateToTaskActivity(String targetWorkItemIdStr, boolean refreshNeeded, String pageMessage, @Nullable String docId) {
        // Without a document id the choice depends only on the work item id.
        if (docId == null) {
            navigateToTaskActivity(targetWorkItemIdStr, refreshNeeded, pageMessage);
            return;
        }
        // Both ids must be numeric text or Integer.valueOf throws.
        int targetWorkItemId = Integer.valueOf(targetWorkItemIdStr);
        int targetDocId = Integer.valueOf(docId);
        // With work item 7 and document 3 open, a target of 7/3 refreshes in place, 7/4 opens a
        // new screen in the same colour, and 8/4 opens one with the default gray.
        if (targetWorkItemId == workItemId && targetDocId == documentId) {
            refreshTask(refreshNeeded);
            showPageMessage(fragmentContainer, pageMessage);
        } else {
            IntentBuilder builder = new IntentBuilder(this, targetWorkItemId)
                    .setPageMessage(pageMessage)
                    .setDocumentId(targetDocId);
            // Only another document of the same work item keeps the current colour.
            if (targetWorkItemId == workItemId)
                builder.setColorValue(themeColor);
            // This screen stays below the new one.
            startActivity(builder.build());
        }
    }

    @Override
    public void navigateToTaskActivity(String targetWorkItemIdStr, boolean refreshNeeded, String pageMessage) {
        // Integer.valueOf throws on non-numeric text.
        int targetWorkItemId = Integer.valueOf(targetWorkItemIdStr);
        if (targetWorkItemId == workItemId) {
            refreshTask(refreshNeeded);
            showPageMessage(fragmentContainer, pageMessage);
        } else {
            // A different work item opens without a colour extra, so it starts gray.
            startActivity(new IntentBuilder(this, targetWorkItemId).setPageMessage(pageMessage).build());
        }
    }

    @Override
    public void navigateToToolActivity(ToolResponseModel toolResponseModel) {
        Intent intent = new ToolActivity.IntentBuilder(this)
                .setToolResponseModel(toolResponseModel)
                .setWorkItemId(String.valueOf(workItemId))
                .setExecutedToolsList(presenter.getLocalExecutedToolsList())
                .build();
        // NO_HISTORY drops the tool screen once the user leaves it, so back does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    //endregion

    //region ISectionNavigationProvider

    @Override
    public void navigateToDocumentActivity(int docId) {
        startActivity(new DocumentActivity.IntentBuilder(this, Integer.toString(docId)).build());
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public void navigateToWorkItemSectionActivity(WorkItemSectionModel workItemSectionModel, String caption) {
        showSection(WorkItemFragment.getInstance(workItemSectionModel, workItemId, caption, themeColor));
    }

    /**
     * Opens another document of the work item in a new screen that replaces this one.
     */
    @Override
    public void navigateToTaskActivity(int targetWorkItemId, int targetDocumentId) {
        // Unlike the page-message path, this one also passes the login and type on.
        startActivity(new IntentBuilder(this, targetWorkItemId)
                .setColorValue(themeColor)
                .setDocumentId(targetDocumentId)
                .setLogin(login)
                .setType(type)
                .build());
        // Finishing leaves the new screen in place of this one.
        finish();
    }

    @Override
    public void navigateToBoundWithSectionActivity(String caption, List<BoundUpWithModel> boundUpWithModels) {
        showSection(BoundWithSectionFragment.getInstance(caption, boundUpWithModels, themeColor));
    }

    @Override
    public void navigateToHistorySectionActivity(String caption, List<ProcessHistoryElementModel> historyElements) {
        showSection(HistorySectionFragment.getInstance(caption, historyElements, themeColor));
    }

    @Override
    public void navigateToIndexesSectionActivity(String caption, List<WorkItemIndexModel> indexes) {
        // Passes -1 as the position argument.
        navigateToIndexesSectionActivity(caption, indexes, -1);
    }

    /**
     * Splits the indexes into the two parcelable lists the section takes, each entry keeping its
     * position in the list.
     */
    @Override
    public void navigateToIndexesSectionActivity(String caption, List<WorkItemIndexModel> indexes, int position) {
        List<WorkItemIndexStringModel> stringModels = new ArrayList<>();
        List<WorkItemIndexMapModel> mapModels = new ArrayList<>();
        // i counts over the whole list, so both lists keep original positions; for [text,
        // recordset, text] the strings get 0 and 2 and the map gets 1.
        for (int i = 0; i < indexes.size(); i++) {
            WorkItemIndexModel index = indexes.get(i);
            if (index.type.equals(recordsetTag)) {
                // Values are converted in place before the map model is taken from the index.
                convertRecordSetValuesToStrings(index.value);
                WorkItemIndexMapModel mapModel = index.getWorkItemIndexMapModel();
                mapModel.setPosition(i);
                mapModels.add(mapModel);
            } else {
                WorkItemIndexStringModel stringModel = index.getWorkItemIndexStringModel();
                stringModel.setPosition(i);
                stringModels.add(stringModel);
            }
        }
        showSection(IndexesSectionFragment.getInstance(caption, stringModels, mapModels, position, themeColor));
    }

    /**
     * Record-set fields are parcelled as string maps, so numbers become integer strings (3.0 gives
     * "3") and booleans their text.
     */
    private void convertRecordSetValuesToStrings(Object recordSet) {
        // The value must be a list of rows, each with a "row" key holding a list of field maps, or
        // the casts throw.
        for (Map<String, Object> row : (List<Map<String, Object>>) recordSet) {
            for (Map<String, Object> field : (List<Map<String, Object>>) row.get("row")) {
                for (Map.Entry<String, Object> entry : field.entrySet()) {
                    if (entry.getValue() instanceof Double) {
                        // intValue truncates toward zero, so 2.7 becomes "2" and -2.7 becomes
                        // "-2".
                        entry.setValue(Integer.toString(((Double) entry.getValue()).intValue()));
                    } else if (entry.getValue() instanceof Boolean) {
                        entry.setValue(entry.getValue().toString());
                    }
                }
            }
        }
    }

    //endregion

    @Override
    public String getGoogleAnalyticsScreenName() {
        // No screen name is given; screen tracking is switched off in onCreate.
        return null;
    }

    /**
     * Builds the intent that opens a work item; only the values that were set are written, so the
     * screen's defaults apply to the rest.
     */
    public static class IntentBuilder extends ActivityWithPageMessage.IntentBuilder {
        private int workItemId;
        private int colorValue;
        /**
         * -1 is a valid colour (opaque white), so a flag tells whether one was given.
         */
        private boolean colorValueSet = false;
        /**
         * -1 is not written, so parseExtras falls back to its own -1 default.
         */
        private int documentId = -1;
        /**
         * Null login and type are left out of the intent, so parseExtras reads empty strings.
         */
        private String login = null;
        private String type = null;

        public IntentBuilder(Context fromContext, int workItemId) {
            super(fromContext, TaskActivity.class);
            this.workItemId = workItemId;
        }

        public IntentBuilder setColorValue(int colorValue) {
            this.colorValueSet = true;
            this.colorValue = colorValue;
            return this;
        }

        public IntentBuilder setDocumentId(int documentId) {
            this.documentId = documentId;
            return this;
        }

        public IntentBuilder setLogin(String login) {
            this.login = login;
            return this;
        }

        public IntentBuilder setType(String type) {
            this.type = type;
            return this;
        }

        @Override
        public IntentBuilder setPageMessage(String pageMessage) {
            // Overridden only so chained calls keep this builder's type.
            super.setPageMessage(pageMessage);
            return this;
        }

        @Override
        public Intent build() {
            // The parent builds the intent and adds the page message before the work item extras
            // are added.
            Intent intent = super.build();
            // The work item id is always written; the other extras only when they were set.
            intent.putExtra(idTag, workItemId);
            if (login != null)
                intent.putExtra(loginTag, login);
            if (type != null)
                intent.putExtra(typeTag, type);
            if (colorValueSet)
                intent.putExtra(colorValueTag, colorValue);
            if (documentId != -1)
                intent.putExtra(documentIdTag, documentId);
            return intent;
        }
    }
}
