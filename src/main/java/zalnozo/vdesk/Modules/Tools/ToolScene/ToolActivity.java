/*
 * Builds a tool form from a server response carried in the launching intent, then hands sending to
 * a presenter. onCreate deserializes the response and turns it into a ReturnModel whose
 * controllers supply the field views. It then creates the presenter with this screen as its
 * IToolView. onStart gives the presenter the SpiceManager, and the call button triggers
 * presenter.call. Progress, failures, required-field prompts and navigation are exposed as
 * IToolView callbacks, and every navigate method replaces this screen through openInsteadOfTool.
 * IntentBuilder writes the three extras that onCreate reads.
 */
package zalnozo.vdesk.Modules.Tools.ToolScene;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.gson.Gson;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Modules.Calendar.CalendarActivity;
import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.Modules.Document.DocumentActivity;
import zalnozo.vdesk.Modules.DynamicContainer.DynamicContainerActivity;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel;
import zalnozo.vdesk.Modules.Grid.ParcelablePageRequestModel;
import zalnozo.vdesk.Modules.Task.ExecutedToolsListAdapter;
import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;
import zalnozo.vdesk.Modules.Task.TaskActivity;
import zalnozo.vdesk.Modules.Tools.ToolScene.Controllers.IToolViewController;
import zalnozo.vdesk.Modules.Tools.ToolScene.Controllers.Parser;
import zalnozo.vdesk.Modules.Tools.ToolScene.Controllers.ReturnModel;
import zalnozo.vdesk.Modules.Tools.ToolScene.Controllers.ToolParamModel;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Rest.ActivityWithPageMessage;
import zalnozo.vdesk.Rest.ToolExecutableSpiceActivity;
import zalnozo.vdesk.Utils.SnackbarVDesk;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ToolResponseModel;

/**
 * Shows the fields of a tool returned by the server and sends them when the user confirms.
 */
public class ToolActivity extends ToolExecutableSpiceActivity implements IToolView {

    private Toolbar toolbar;
    private TextView title;
    private LinearLayout toolContainer;

    /**
     * Created in onCreate before onStart can run, so onStart and the click and dialog handlers use
     * it without a null check.
     */
    private IToolPresenter presenter;
    /**
     * Parsed once from the launch response; supplies the title, the field controllers, the hidden
     * parameters and the page handed to the presenter.
     */
    private ReturnModel returnModel;
    /**
     * Kept as the string from the extras and forwarded unchanged to a chained tool screen; it is
     * parsed to an int only for the dynamic container.
     */
    private String workItemId;
    /**
     * The last progress dialog shown, kept after dismissal so showCallActionDialog can tell
     * whether one is still on screen.
     */
    private MaterialDialog callDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextView) findViewById(R.id.title);
        toolContainer = (LinearLayout) findViewById(R.id.toolContainer);
        setupToolbar();

        Bundle bundle = getIntent().getExtras();
        // Extras are read with no null checks, so the activity must be started from an intent made
        // by IntentBuilder.
        ToolResponseModel response = new Gson().fromJson(bundle.getString(IntentBuilder.toolResponseTag), ToolResponseModel.class);
        workItemId = bundle.getString(IntentBuilder.workItemIdTag);
        // History of tools already run, carried from the previous tool screen and handed to the
        // new presenter below.
        List<ExecutedToolModel> executedTools = Parcels.unwrap(bundle.getParcelable(IntentBuilder.executedToolsTag));

        returnModel = new Parser().parse(response);
        title.setText(returnModel.label);
        for (IToolViewController controller : returnModel.toolControllers) {
            toolContainer.addView(controller.getView(this));
        }
        // A page message attached to the response is shown as soon as the form is built.
        if (response.pageMessage != null) {
            ActivityWithPageMessage.showPageMessage(this, response.pageMessage.text);
        }

        // Built only after parsing, because it needs the parsed page; the available-tool names
        // come from resources and the executor from the base activity.
        presenter = new ToolPresenter(this, returnModel.page, workItemId, getAvailableToolList(), getDefaultToolExecutor());
        presenter.setLocalExecutedToolsList(executedTools);

        findViewById(R.id.callButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.call();
            }
        });
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private List<String> getAvailableToolList() {
        // Each entry is read as a string; the TypedArray is recycled after the copy, so only the
        // list outlives this method.
        TypedArray array = getResources().obtainTypedArray(R.array.available_tools);
        List<String> availableTools = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            availableTools.add(array.getString(i));
        }
        array.recycle();
        return availableTools;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so the presenter gets the current SpiceManager
        // again after the activity returns from the background.
        presenter.onStarted(getSpiceManager());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        // Analytics may ask before onCreate has parsed the response, so a null model yields just
        // the prefix.
        return "Tool - " + (returnModel == null ? "" : returnModel.label);
    }

    /**
     * Hidden parameters are sent as parsed; a required field that sends no non-empty value stops
     * the call.
     */
    @Override
    public Map<String, Object> getCallParams() throws EmptyRequiredFieldException {
        // Hidden parameters go in first, so a controller that reports the same key overwrites them
        // through putAll.
        Map<String, Object> params = new HashMap<>();
        for (ToolParamModel parameter : returnModel.parameters) {
            params.put(parameter.id, parameter.value);
        }
        for (IToolViewController controller : returnModel.toolControllers) {
            // A controller that does not pass its value counts as empty, so a required controller
            // whose toPass is false always throws.
            Map<String, Object> values = controller.toPass() ? controller.getParamModel() : null;
            if (controller.isRequired() && !hasValue(values))
                throw new EmptyRequiredFieldException();
            if (values != null)
                params.putAll(values);
        }
        return params;
    }

    /**
     * True when any value is non-null with a non-empty text form: {a=null, b=""} gives false,
     * while {a=0} gives true because "0" has length 1.
     */
    private static boolean hasValue(Map<String, Object> values) {
        if (values == null)
            return false;
        for (Object value : values.values()) {
            if (value != null && String.valueOf(value).length() > 0)
                return true;
        }
        return false;
    }

    @Override
    public void showCallActionDialog() {
        // The presenter and the network action both ask for it; one dialog is enough.
        if (callDialog != null && callDialog.isShowing())
            return;
        // Not cancelable, so only dismissCallActionDialog can close it while the call runs.
        callDialog = new MaterialDialog.Builder(this)
                .title(returnModel.label == null ? "" : returnModel.label)
                .theme(Theme.LIGHT)
                .content(getResources().getString(R.string.in_progress))
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    @Override
    public void dismissCallActionDialog() {
        // Does nothing when no dialog has been shown yet; a repeated dismiss goes to the dialog
        // already held.
        if (callDialog != null)
            callDialog.dismiss();
    }

    @Override
    public void showToolFailure(String error) {
        SnackbarVDesk.showErrorLongSnackbar(this, error);
    }

    @Override
    public void showRequiredDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.required_not_setted_message)
                .theme(Theme.LIGHT)
                .positiveText(R.string.confirm_message)
                .show();
    }

    /**
     * Lists the tools run so far; the tool screen closes with the dialog.
     */
    @Override
    public void onUnsupportedGau(String gau) {
        // Inflated without a parent because the dialog's custom view area becomes its container.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_task_executed_tools_list, null);
        ListView listView = (ListView) view.findViewById(R.id.executedToolsListView);
        listView.setAdapter(new ExecutedToolsListAdapter(this, presenter.getLocalExecutedToolsList()));
        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.unsupported_gau_message))
                .theme(Theme.LIGHT)
                .customView(view, false)
                .negativeText(getResources().getString(R.string.confirm_message))
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Any dismissal, including the negative button, finishes the tool screen.
                        finish();
                    }
                })
                .build()
                .show();
    }

    /**
     * The tool screen finishes right after launching the next one so back does not return to it;
     * the transition override comes after both so the fade replaces the default animation.
     */
    private void openInsteadOfTool(Intent intent) {
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public void navigateToCalendarActivity(String pageMessage) {
        openInsteadOfTool(new CalendarActivity.IntentBuilder(this).setPageMessage(pageMessage).build());
    }

    @Override
    public void navigateToDeskActivity(String pageMessage, @Nullable ParamsModel deskParams) {
        Intent intent = new DeskActivity.IntentBuilder(this).setParamsModel(deskParams).setPageMessage(pageMessage).build();
        // Clearing the task leaves the desk as the only activity, dropping every screen opened
        // before this tool.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        openInsteadOfTool(intent);
    }

    @Override
    public void navigateToDocumentActivity(String documentId, boolean isAddToBackStack, String pageMessage, @Nullable String workItemId) {
        DocumentActivity.IntentBuilder builder = new DocumentActivity.IntentBuilder(this, documentId);
        builder.setPageMessage(pageMessage);
        openInsteadOfTool(builder.build());
    }

    @Override
    public void navigateToDynamicContainerActivity(ParcelablePageRequestModel requestModel, String pageMessage) {
        DynamicContainerActivity.FormulageModeIntentBuilder builder = new DynamicContainerActivity.FormulageModeIntentBuilder(this, requestModel)
                .setPageMessage(pageMessage);
        // A null id leaves it unset; a non-numeric id makes parseInt throw NumberFormatException.
        if (workItemId != null)
            builder.setWorkItemId(Integer.parseInt(workItemId));
        openInsteadOfTool(builder.build());
    }

    @Override
    public void navigateToTaskActivity(String workItemId, boolean isAddToBackStack, String pageMessage, @Nullable String documentId) {
        // Without a document id this reduces to the three-argument overload; otherwise both ids
        // must be numeric strings.
        if (documentId == null) {
            navigateToTaskActivity(workItemId, isAddToBackStack, pageMessage);
            return;
        }
        openInsteadOfTool(new TaskActivity.IntentBuilder(this, Integer.parseInt(workItemId)).setPageMessage(pageMessage).setDocumentId(Integer.valueOf(documentId)).build());
    }

    @Override
    public void navigateToTaskActivity(String workItemId, boolean isAddToBackStack, String pageMessage) {
        openInsteadOfTool(new TaskActivity.IntentBuilder(this, Integer.parseInt(workItemId)).setPageMessage(pageMessage).build());
    }

    @Override
    public void navigateToToolActivity(ToolResponseModel toolResponse) {
        // The next tool screen inherits this work item and the presenter's current executed-tools
        // list, so the history carries across chained tools.
        Intent intent = new IntentBuilder(this)
                .setToolResponseModel(toolResponse)
                .setWorkItemId(workItemId)
                .setExecutedToolsList(presenter.getLocalExecutedToolsList())
                .build();
        // NO_HISTORY keeps the next tool screen out of the back stack once the user leaves it, in
        // addition to this one finishing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        openInsteadOfTool(intent);
    }

    /**
     * The response travels as JSON, so its Gson maps are rebuilt as they came from the server.
     */
    public static class IntentBuilder {
        /**
         * Keys shared with onCreate, which reads the same three extras.
         */
        protected static final String toolResponseTag = "toolResponse";
        protected static final String workItemIdTag = "workItemId";
        protected static final String executedToolsTag = "executedTools";

        private final Context context;
        private ToolResponseModel toolResponseModel;
        private String workItemId;
        private List<ExecutedToolModel> executedToolsList;

        public IntentBuilder(Context context) {
            this.context = context;
        }

        public IntentBuilder setToolResponseModel(ToolResponseModel toolResponseModel) {
            this.toolResponseModel = toolResponseModel;
            return this;
        }

        public IntentBuilder setWorkItemId(String workItemId) {
            this.workItemId = workItemId;
            return this;
        }

        public IntentBuilder setExecutedToolsList(List<ExecutedToolModel> executedToolsList) {
            this.executedToolsList = executedToolsList;
            return this;
        }

        public Intent build() {
            Intent intent = new Intent(context, ToolActivity.class);
            Bundle bundle = new Bundle();
            // onCreate dereferences the parsed response, so a model must be set before build.
            bundle.putString(toolResponseTag, new Gson().toJson(toolResponseModel));
            bundle.putString(workItemIdTag, workItemId);
            // Wrapped under the List type so Parceler handles it as a list; onCreate unwraps it
            // under the same key.
            bundle.putParcelable(executedToolsTag, Parcels.wrap(List.class, executedToolsList));
            intent.putExtras(bundle);
            return intent;
        }
    }
}
