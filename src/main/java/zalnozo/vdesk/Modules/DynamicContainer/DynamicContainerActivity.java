/*
 * Hosts a server-described form (a "page") built from dynamic controls, in one of two modes chosen
 * by an intent extra: a formulage mode that loads a page from request parameters and can run
 * tools, or a document search mode that collects search fields. onCreate reads the extras and
 * builds the matching presenter. onStart hands it the spice manager and asks it to fetch the body.
 * The presenter then calls back through IDynamicContainerView methods to show progress, deliver
 * control managers, report errors or navigate to other screens. File picking and form search
 * choices round-trip through startActivityForResult and return to the requesting control or to the
 * presenter. The two nested builders write the extras this activity reads back.
 */
package zalnozo.vdesk.Modules.DynamicContainer;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Modules.Calendar.CalendarActivity;
import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.Modules.Document.DocumentActivity;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.ControlsProvider;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.FormSearch.CustomSearchParam;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.FormSearch.ISearchFormRequestListener;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.FormSearch.ParcelableSearchPassParamsModel;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.Formfile.IFileSelectProvider;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.Formfile.IFormFile;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.IControlManager;
import zalnozo.vdesk.Modules.DynamicContainer.FormSearchChooseGrid.FormSearchChooseGridActivity;
import zalnozo.vdesk.Modules.DynamicContainer.Interfaces.IDynamicContainerPresenter;
import zalnozo.vdesk.Modules.DynamicContainer.Interfaces.IDynamicContainerView;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlErrorsReport;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel;
import zalnozo.vdesk.Modules.Grid.GridActivity;
import zalnozo.vdesk.Modules.Grid.ParcelablePageRequestModel;
import zalnozo.vdesk.Modules.Grid.Requests.Models.GridSubModel;
import zalnozo.vdesk.Modules.Search.SearchActivity;
import zalnozo.vdesk.Modules.Task.ExecutedToolsListAdapter;
import zalnozo.vdesk.Modules.Task.Interfaces.IDocumentNavigationProvider;
import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;
import zalnozo.vdesk.Modules.Task.TaskActivity;
import zalnozo.vdesk.Modules.Tools.ToolScene.ToolActivity;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Rest.ActivityWithPageMessage;
import zalnozo.vdesk.Rest.ToolExecutableSpiceActivity;
import zalnozo.vdesk.Utils.DefaultGauGenerator;
import zalnozo.vdesk.Utils.FileUtils;
import zalnozo.vdesk.Utils.SnackbarVDesk;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ToolResponseModel;

/**
 * Acts as the view for the presenter and also passes itself as every collaborator of
 * ControlsProvider. Controls can therefore ask it to pick files, open form search choices and
 * navigate.
 */
public class DynamicContainerActivity extends ToolExecutableSpiceActivity implements IDynamicContainerView, IDocumentNavigationProvider, IFileSelectProvider, ISearchFormRequestListener
{
    /**
     * Public tag string "GAU". initializeExtrasAndPresenter writes the same key as a literal
     * rather than through this constant.
     */
    public static final String DEFAULT_GAU_REQUEST_TAG = "GAU";

    @BindView(R.id.centerProgressBar)
    ProgressBar progressBar;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.mainContainer)
    LinearLayout mainContainer;

    @BindView(R.id.containerScrollView)
    ScrollView containerScrollView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Drives the visibility of the call menu item. It starts false so the item stays hidden until
     * controls are delivered, and showFormTypeError sets it back to false.
     */
    private boolean applyMenuItemVisibility = false;
    /**
     * Holds whichever progress dialog was shown last, from showProgressDialog or
     * showUpdateToolProgress. The hide methods dismiss that one, and the attachment progress
     * methods update its text.
     */
    private MaterialDialog dialog;
    private MaterialDialog requireNotSetDialog;
    /**
     * True while a file pick is pending. While it is set, later startFileSelectProcess calls keep
     * the first control as the receiver of the result.
     */
    private boolean fileSelectOrdered;
    private IFormFile fileSelectControl;
    /**
     * Set only in search mode. It is passed on to SearchActivity when search results are shown.
     */
    private String documentTypeId;

    private IDynamicContainerPresenter presenter;
    private ParcelablePageRequestModel requestModel;
    private String pageName;
    /**
     * True when the formulage intent was built from a TaskActivity. Together with
     * parentWorkItemId, it lets navigation back to that same work item return to the existing task
     * screen instead of opening a new one.
     */
    private boolean navigatedFromTask = false;

    /**
     * Integer.MIN_VALUE means no parent work item was passed. The same value is the builder's
     * default and the default for reading the extra.
     */
    private int parentWorkItemId = Integer.MIN_VALUE;
    /**
     * Request code for the form search chooser, matched in onActivityResult.
     */
    public static final int REQUEST_FORM_SEARCH = 7;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be inflated before ButterKnife.bind, because binding looks up the
        // annotated view ids in that layout. The toolbar must be bound before setupToolbar uses
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_container);
        ButterKnife.bind(this);

        setupToolbar();

        initializeExtrasAndPresenter(getIntent().getExtras());
    }


    /**
     * Reads the mode extra and builds the matching presenter along with its inputs. With a null
     * bundle it returns at once and no presenter is created.
     */
    private void initializeExtrasAndPresenter(Bundle bundle)
    {
        if (bundle == null)
        {
            return;
        }

        ControlsProvider controlsProvider = new ControlsProvider(this, this, this, this, this);

        // Both nested builders store their mode under the same "mode" key. The stored value, 7 for
        // formulage or 8 for search, picks the branch.
        int activityMode = bundle.getInt(FormulageModeIntentBuilder.activityModeTag);

        if (activityMode == FormulageModeIntentBuilder.ACTIVITY_MODE_FORMULAGE)
        {
            Map<String, Object> requestParams = new HashMap<>();

            // The parent work item id is read with a MIN_VALUE default because
            // FormulageModeIntentBuilder writes it only when one was set.
            requestModel = bundle.getParcelable(FormulageModeIntentBuilder.pageRequestModelTag);
            parentWorkItemId = bundle.getInt(FormulageModeIntentBuilder.parentWorkItemIdTag, Integer.MIN_VALUE);

            navigatedFromTask = bundle.getBoolean(FormulageModeIntentBuilder.navigatedFromTaskTag);

            if (requestModel != null)
            {
                pageName = requestModel.getPageName();
                // The presenter receives this same map from the request model, so the page, GAU
                // and SID changes below are made to it directly.
                requestParams = requestModel.getParams();
                if (pageName != null && pageName.length() > 0)
                {
                    // A non-empty page name replaces any "page" entry already in the params.
                    requestParams.put("page", pageName);
                }
                if (parentWorkItemId != Integer.MIN_VALUE)
                {
                    // When a parent work item was passed, a GAU value is built from the fixed key
                    // "phone.workitem.main" and the work item id, and sent with the request.
                    requestParams.put("GAU", DefaultGauGenerator.generate("phone.workitem.main", String.valueOf(parentWorkItemId)));
                }
                // Any "SID" entry is dropped from the parameters before they reach the presenter.
                requestParams.remove("SID");
            }

            String pageMessage = bundle.getString(ActivityWithPageMessage.pageMessageTextTag, null);
            if (pageMessage != null && pageMessage.length() > 0)
            {
                ActivityWithPageMessage.showPageMessage(this, pageMessage);
            }
            // This is reached with an empty map when there was no request model, or when its
            // params were empty. In that case a fixed test page name is requested.
            if (requestParams.size() == 0)
            {
                requestParams.put("page", "ve.dem.mobile.testpage");
            }
            // The presenter also gets the tool names from the available_tools array resource and
            // the default tool executor from the base class.
            presenter = new DynamicContainerFormulageModePresenter(this, controlsProvider, requestParams, getAvailableToolList(), getDefaultToolExecutor());
        } else if (activityMode == SearchModeIntentBuilder.ACTIVITY_MODE_DOCUMENT_SEARCH)
        {
            documentTypeId = bundle.getString(SearchModeIntentBuilder.documentTypeIdTag);

            String label = bundle.getString(SearchModeIntentBuilder.labelTag);

            if (label != null && !label.isEmpty())
            {
                setTitle(label);
            }

            // Search mode only needs the document type id. The label, if given, becomes the title.
            presenter = new DynamicContainerSearchModePresenter(this, controlsProvider, documentTypeId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the menu and sets only the call item's visibility from applyMenuItemVisibility.
        // The loop stops at the first item with that id.
        getMenuInflater().inflate(R.menu.menu_dynamic_cotainer, menu);

        for (int i = 0; i < menu.size(); i++)
        {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == R.id.menu_call)
            {
                item.setVisible(applyMenuItemVisibility);
                break;
            }
        }
        return true;
    }

    /**
     * invalidateOptionsMenu makes the framework rebuild the menu, so onCreateOptionsMenu runs
     * again and applies the new flag.
     */
    public void setMenuItemVisibility(boolean visibility)
    {
        applyMenuItemVisibility = visibility;

        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home (up) button behaves like the back button. The call item hands off to the
        // presenter.
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_call:
                onCall();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    private void onCall()
    {
        presenter.call();
    }

    @Override
    protected void onStart()
    {
        // The spice manager is handed to the presenter before fetchBody, so the request has a
        // manager to run on. fetchBody runs on every onStart, including when returning from
        // another screen.
        super.onStart();

        presenter.setSpiceManager(getSpiceManager());

        presenter.fetchBody();
    }

    public static final int EXTERNAL_STORAGE_PERMISSION_REQ = 123;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            // On a grant, the chooser opens for the control already recorded by
            // startFileSelectProcess. On a denial or an empty result, the pending flag is cleared
            // so the next request can record a new control.
            case EXTERNAL_STORAGE_PERMISSION_REQ:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    initFileSelectProcess();
                } else
                {
                    fileSelectOrdered = false;
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }



    private void setupToolbar()
    {
        // Set up the toolbar.
        setSupportActionBar(toolbar);
        // The title is shown in the bound TextView rather than in the action bar, so the action
        // bar title is turned off.
        getSupportActionBar().setElevation(4);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }


    /**
     * Copies the string entries of the available_tools array resource, in order, into a list that
     * is sized up front.
     */
    private List<String> getAvailableToolList()
    {
        TypedArray array = getResources().obtainTypedArray(R.array.available_tools);

        List<String> availableTools = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++)
        {
            availableTools.add(array.getString(i));
        }
        return availableTools;
    }

    @Override
    public void showError(String errorMessage)
    {
        SnackbarVDesk.showErrorLongSnackbar(this, errorMessage);
        title.setAlpha(1.0f);
    }

    @Override
    public void showError(int errorMessageResourceId)
    {
        SnackbarVDesk.showErrorLongSnackbar(this, errorMessageResourceId);
        title.setAlpha(1.0f);
    }

    @Override
    public void showProgressDialog()
    {
        // The dialog is not cancelable, so touching outside does not close it. The key listener
        // below lets the back key dismiss it and cancel every pending spice request.
        dialog = new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .content(getResources().getString(R.string.in_progress))
                .progress(true, 0)
                .cancelable(false)
                .build();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {

                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    dialog.dismiss();
                    getSpiceManager().cancelAllRequests();
                    return true;
                }
                return false;
            }
        });

        // The screen is kept awake while the dialog is up. Any dismissal restores auto-lock,
        // whether it comes from hideProgressDialog or from the back key.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                setScreenAutoLockEnabled(true);
            }
        });

        setScreenAutoLockEnabled(false);

        dialog.show();
    }

    /**
     * Auto-lock is controlled through the toolbar's keepScreenOn flag, which is inverted: passing
     * false keeps the screen on while the toolbar is displayed.
     */
    private void setScreenAutoLockEnabled(boolean pEnabled)
    {
        toolbar.setKeepScreenOn(!pEnabled);
    }

    /**
     * The dialog text is changed through runOnUiThread, so this can be called off the main thread.
     * For example, iteration 2, count 5 and fileSize "1.2 MB" show the attachments string, then
     * "1.2 MB (2/5)" on a new line. It does nothing if no progress dialog was ever created.
     */
    @Override
    public void showProgressAttachmentsContent(int iteration, int count, final String fileSize)
    {
        if (dialog == null)
        {
            return;
        }
        final String counterText = "(" + iteration + "/" + count + ")";

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                dialog.setContent(getResources().getString(R.string.register_progress_attachments) + "\n" + fileSize + " " + counterText);
            }
        });

    }

    @Override
    public void showProgressProcessing()
    {
        if (dialog == null)
        {
            return;
        }

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                dialog.setContent(getResources().getString(R.string.register_processing_attachments));
            }
        });

    }

    @Override
    public void hideProgressDialog()
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }

    @Override
    public void deliverDataSource(Collection<IControlManager> controlManagers)
    {
        hideCenterProgressBar();
        setMenuItemVisibility(true);

        generateControlViews(controlManagers);
    }


    @Override
    public void showCenterProgressBar()
    {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCenterProgressBar()
    {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(String title)
    {
        this.title.setText(title);
    }

    /**
     * Adds each control's view to the container in the order of the collection. A separator is
     * added only after views that are not GONE, so hidden controls leave no extra line. Visibility
     * is checked only once, when the view is added.
     */
    private void generateControlViews(Collection<IControlManager> controlManagers)
    {
        for (IControlManager controlManager : controlManagers)
        {
            View view = controlManager.getView();
            mainContainer.addView(view);
            if (view.getVisibility() != View.GONE)
            {
                View separator = getDefaultSeparator();
                mainContainer.addView(separator);
            }
        }

        showWithAnimation();
    }

    /**
     * Fades the title and the scroll container together to full opacity over 400 ms from their
     * current alpha.
     */
    private void showWithAnimation()
    {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator titleAnimator = ObjectAnimator.ofFloat(title, View.ALPHA, 1.0f);
        ObjectAnimator scrollContainerAnimator = ObjectAnimator.ofFloat(containerScrollView, View.ALPHA, 1.0f);
        titleAnimator.setDuration(400);
        scrollContainerAnimator.setDuration(400);
        set.playTogether(titleAnimator, scrollContainerAnimator);
        set.start();
    }

    private View getDefaultSeparator()
    {
        // Inflated with a null parent, so the container applies its own default layout params when
        // the view is added.
        return getLayoutInflater().inflate(R.layout.default_separator, null);
    }

    @Override
    public void navigateToDocumentActivity(int documentId)
    {

        // The document screen is started with NO_HISTORY, so it is not kept on the back stack once
        // the user leaves it. This activity stays open.
        Intent intent = new DocumentActivity.IntentBuilder(this, Integer.toString(documentId)).build();

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        startActivity(intent);
    }

    /**
     * Records the requesting control only when no pick is pending. The storage permission is
     * requested if it is missing, and the chooser opens right away if it is already granted. The
     * result comes back in onRequestPermissionsResult or in onActivityResult.
     */
    @Override
    public void startFileSelectProcess(IFormFile fileSelectControl)
    {
        if (!fileSelectOrdered)
        {
            this.fileSelectControl = fileSelectControl;
            fileSelectOrdered = true;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_REQ);
        } else
        {
            initFileSelectProcess();
        }
    }

    private void initFileSelectProcess()
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        startActivityForResult(Intent.createChooser(intent, ""), FILE_SELECT_CODE);
    }

    private static final int FILE_SELECT_CODE = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case FILE_SELECT_CODE:
                // Any chooser result, including a cancel, clears fileSelectOrdered, so the next file
                // request records its own control.
                if (resultCode == Activity.RESULT_OK)
                {
                    // FileUtils converts the returned content URI to a path, and that path goes to
                    // the control recorded when the pick started.
                    String path = FileUtils.getPath(this, data.getData());
                    fileSelectControl.setResult(path);
                }
                fileSelectOrdered = false;
                break;
            // Only an OK result whose extras contain a wrapped "formSearchResult" map reaches the
            // presenter. A cancel, or a missing or null map, is ignored.
            case REQUEST_FORM_SEARCH:
                if(resultCode == RESULT_OK){
                    Bundle extras = data.getExtras();
                    if(extras != null){
                        Map result = Parcels.unwrap(extras.getParcelable("formSearchResult"));
                        if(result != null){
                            presenter.deliverFormSearchResult(result);
                        }
                    }
                }
                break;
        }

        // The base class also receives every result, including the codes handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void navigateToGridActivity(GridSubModel subModel)
    {
        Intent intent = new GridActivity.IntentBuilder(this, subModel).build();

        startActivity(intent);
    }

    /**
     * Unlike navigateToGridActivity, this closes the current form and fades the grid in. The
     * "nothing" animation is used for the screen that is leaving.
     */
    @Override
    public void navigateToGridNoHistory(GridSubModel subModel)
    {
        Intent intent = new GridActivity.IntentBuilder(this, subModel).build();

        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.nothing);
    }

    /**
     * Opens the document with the page message and a fade. It keeps this activity open and does
     * not use isGridWithHistory or gau.
     */
    @Override
    public void navigateToDocumentActivity(String documentId, boolean isGridWithHistory, String pageMessage, @Nullable String gau)
    {
        DocumentActivity.IntentBuilder builder = new DocumentActivity.IntentBuilder(this, documentId);
        builder.setPageMessage(pageMessage);
        Intent intent = builder.build();
        startActivity(intent);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public void showDialogSmartDebug(DynamicControlErrorsReport controlErrorsReport)
    {

        // Both branches show the unsupported-scene alert. Only when Commons.smartDebug is set is
        // the error report added as the message. The yes button closes the dialog without doing
        // anything else.
        if (Commons.smartDebug)
        {
            new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setTitle(getResources().getString(R.string.unsupported_scene))
                    .setMessage(controlErrorsReport.getReport())
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    })

                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else
        {
            new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setTitle(getResources().getString(R.string.unsupported_scene))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    })

                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }

    }

    @Override
    public void showFormTypeError()
    {
        // Shows the unsupported-form view in place of the form, and hides the spinner and the call
        // menu item.
        LinearLayout unsupportedView = (LinearLayout) findViewById(R.id.unsupportedView);

        hideCenterProgressBar();
        setMenuItemVisibility(false);

        unsupportedView.setVisibility(View.VISIBLE);
    }

    @Override
    public void requestSearchFormChoice(ParcelableSearchPassParamsModel passParamsModel,
                                        String controlId,
                                        String controlLabel)
    {


        // The custom search params are filled from the current form before they are put into the
        // intent. The parcelable model therefore carries the values the user has entered so far.
        updateFormsearchCustomParamValues(passParamsModel.customParams);

        Intent intent = new FormSearchChooseGridActivity.IntentBuilder(this, passParamsModel, controlId, controlLabel).build();
        startActivityForResult(intent, REQUEST_FORM_SEARCH);
    }

    /**
     * Fills each param's value from the control named by its field, using "" when the presenter
     * returns null. The list is changed in place, and a null list leaves nothing to do.
     */
    private void updateFormsearchCustomParamValues(List<CustomSearchParam> params)
    {
        if(params != null){
            for (int i = 0; i < params.size(); i++)
            {
                CustomSearchParam customParam = params.get(i);
                Object value = presenter.getControlValueByControlName(customParam.field);
                if(value == null){
                    value = "";
                }
                customParam.value = value;
            }
        }

    }

    @Override
    public void navigateToTaskActivity(String workitemId, boolean isGridWithHistory, String pageMessage, @Nullable String gau)
    {
        // With no gau this does the same thing as the three-argument overload. Otherwise the gau
        // is parsed as an integer and passed as the document id of the task screen.
        if (gau == null)
        {
            navigateToTaskActivity(workitemId, isGridWithHistory, pageMessage);
            return;
        }

        int workitemIdInt = Integer.parseInt(workitemId);
        // When this form was opened from the task that it would now navigate to, a refresh flag is
        // saved and the activity goes back to that task instead of stacking a new one. For
        // example, parent 42 opened from a TaskActivity and a target of "42" goes back, while
        // target "43" opens a new TaskActivity.
        if (navigatedFromTask && parentWorkItemId != Integer.MIN_VALUE && parentWorkItemId == workitemIdInt)
        {
            setForceRefreshFlag(workitemIdInt);
            onBackPressed();
            return;
        }
        Intent intent = new TaskActivity.IntentBuilder(this, workitemIdInt).setPageMessage(pageMessage).setDocumentId(Integer.valueOf(gau)).build();

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        startActivity(intent);
        finish();
    }

    private void setForceRefreshFlag(int workItemId)
    {
        // The id is stored under "TaskForceRefreshId" in the private preferences named after
        // TaskActivity's canonical class name. apply writes it asynchronously.
        SharedPreferences preferences = getSharedPreferences(TaskActivity.class.getCanonicalName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("TaskForceRefreshId", workItemId);
        editor.apply();
    }

    @Override
    public void navigateToTaskActivity(String workitemId, boolean isGridWithHistory, String pageMessage)
    {
        // The same return-to-parent check as the gau overload. Otherwise the task screen is opened
        // with NO_HISTORY, and this form is finished.
        int workitemIdInt = Integer.valueOf(workitemId);
        if (navigatedFromTask && parentWorkItemId != Integer.MIN_VALUE && parentWorkItemId == workitemIdInt)
        {
            setForceRefreshFlag(workitemIdInt);
            onBackPressed();
            return;
        }

        Intent intent = new TaskActivity.IntentBuilder(this, workitemIdInt).setPageMessage(pageMessage).build();

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }

    @Override
    public void navigateToCalendarActivity(String pageMessage)
    {

        Intent intent = new CalendarActivity.IntentBuilder(this)
                .setPageMessage(pageMessage)
                .build();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }

    @Override
    public void navigateToToolActivity(ToolResponseModel response)
    {
        // The locally executed tools list from the presenter goes to the tool screen along with
        // the server response. This form is closed before the fade transition is set.
        Intent intent = new ToolActivity.IntentBuilder(this)
                .setToolResponseModel(response)
                .setExecutedToolsList(presenter.getLocalExecutedToolsList())
                .build();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();

        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public void navigateToDynamicContainerActivity(ParcelablePageRequestModel requestModel, String message)
    {
        // Opens a new instance of this activity in formulage mode and finishes this one. The new
        // builder's context is this activity, not a TaskActivity, so the new instance has
        // navigatedFromTask false and no parent work item id.
        Intent intent = new FormulageModeIntentBuilder(this, requestModel)
                .setPageMessage(message)
                .build();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }

    @Override
    public void navigateToDeskActivity(String deskId, @Nullable ParamsModel additionalParams)
    {
        // The deskId argument is passed to the builder as its page message.
        startActivity(new DeskActivity.IntentBuilder(this).setParamsModel(additionalParams).setPageMessage(deskId).build());
        finish();
    }

    @Override
    public void navigateToSearchResultsScene(List<IControlManager.ValueModel> params)
    {

        // Values whose names end in "[]" get numbered keys, so repeated array fields do not
        // overwrite each other. For example, two "tags[]" values become "tags[0]" and "tags[1]".
        // Any other duplicate name keeps only its last value, and every value is stored as
        // String.valueOf.
        Map<String, String> searchParams = new HashMap<>();

        for (int i = 0; i < params.size(); i++)
        {
            IControlManager.ValueModel valueModel = params.get(i);
            String name = valueModel.getName();
            if (name.endsWith("[]")) {
                String base = name.substring(0, name.length() - 1);
                int index = 0;
                while (searchParams.containsKey(base + index + "]")) index++;
                name = base + index + "]";
            }
            searchParams.put(name, String.valueOf(valueModel.getValue()));
        }

        // The search screen keeps the document type from the intent and uses the current title
        // text as its label.
        Intent intent = new SearchActivity.IntentBuilder(this, documentTypeId, searchParams)
                .setLabel(title.getText().toString())
                .build();

        startActivity(intent);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }


    @Override
    public void showUpdateToolProgress(String workitemId)
    {
        // This replaces the shared dialog field, so hideToolProgress and hideProgressDialog both
        // dismiss this dialog. Unlike showProgressDialog, it sets no back key handler and does not
        // keep the screen on.
        dialog = new MaterialDialog.Builder(this)
                .title(workitemId)
                .theme(Theme.LIGHT)
                .content(getResources().getString(R.string.in_progress))
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    @Override
    public void hideToolProgress()
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }

    @Override
    public void onUnsupportedGau(String gau, @Nullable final String pageMessage)
    {
        // Shows the executed tools in a list dialog. Dismissing the dialog in any way reloads this
        // page through navigateToDynamicContainerActivity with the original request model, and the
        // gau argument is not used.
        List<ExecutedToolModel> executedToolModels = presenter.getLocalExecutedToolsList();

        LayoutInflater inflater = LayoutInflater.from(this);
        View executedToolsListView = inflater.inflate(R.layout.activity_task_executed_tools_list, null);

        ListView listView = (ListView) executedToolsListView.findViewById(R.id.executedToolsListView);
        ExecutedToolsListAdapter adapter = new ExecutedToolsListAdapter(this, executedToolModels);
        listView.setAdapter(adapter);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.unsupported_gau_message))
                .theme(Theme.LIGHT)
                .customView(executedToolsListView, false)
                .negativeText(getResources().getString(R.string.confirm_message))
                .dismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface)
                    {
                        navigateToDynamicContainerActivity(requestModel, pageMessage);
                    }
                });
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    @Override
    public void showRequiredNotSettedDialog(List<String> invalidControlsList)
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.activity_dynamic_container_requiredns_listview, null);

        ListView listView = (ListView) v.findViewById(R.id.listView);
        // The adapter shows the labels of the required controls that are not filled in. isEnabled
        // returns true for every row, so each row can be clicked and handled by
        // requiredNotSetListener.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.activity_dynamic_container_requiredns_listitem, R.id.text, invalidControlsList)
        {
            @Override
            public boolean isEnabled(int position)
            {
                return true;
            }
        };
        listView.setAdapter(adapter);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(R.string.required_not_setted_message)
                .theme(Theme.LIGHT)
                .customView(v, false)
                .negativeText(getResources().getString(R.string.confirm_message));
        requireNotSetDialog = builder.build();

        requireNotSetDialog.show();
        // The click listener is attached after show. A click closes the dialog and scrolls to the
        // control that has the matching label.
        listView.setOnItemClickListener(requiredNotSetListener);
    }


    // Scrolls the form to the control whose label was picked in the required-fields dialog
    private AdapterView.OnItemClickListener requiredNotSetListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> listView, View view, int i, long l)
        {
            // Finds views under the container whose text matches the picked label. Only the first
            // match is used, and it scrolls only when that match's parent is a direct child of
            // mainContainer. If there is no such match, the dialog stays open and nothing scrolls.
            final String selected = listView.getItemAtPosition(i).toString();
            ArrayList<View> views = new ArrayList<>();
            mainContainer.findViewsWithText(views, selected, View.FIND_VIEWS_WITH_TEXT);
            if (views.isEmpty())
            {
                return;
            }
            for (int j = 0; j < mainContainer.getChildCount(); j++)
            {
                if (views.get(0).getParent() == mainContainer.getChildAt(j))
                {
                    requireNotSetDialog.dismiss();
                    // The child's X and Y inside the container are its scroll offsets, because the
                    // container is the content of the scroll view.
                    containerScrollView.smoothScrollTo((int) mainContainer.getChildAt(j).getX(), (int) mainContainer.getChildAt(j).getY());
                    return;
                }
            }
        }
    };

    @Override
    public String getGoogleAnalyticsScreenName()
    {
        // In search mode pageName is never set, so string concatenation produces "Mobile Page -
        // null".
        return "Mobile Page - " + pageName;
    }

    /**
     * Builds the intent for formulage mode: the page request model, mode value 7, an optional
     * parent work item id and whether the caller was a TaskActivity. The page message extra comes
     * from the base builder.
     */
    public static class FormulageModeIntentBuilder extends ActivityWithPageMessage.IntentBuilder
    {
        protected static final short ACTIVITY_MODE_FORMULAGE = 7;
        public static String pageRequestModelTag = "navigateRequest";
        protected static final String activityModeTag = "mode";
        protected static final String navigatedFromTaskTag = "nvt";
        protected static String parentWorkItemIdTag = "workitemid";

        private ParcelablePageRequestModel model;

        private boolean navigatedFromTask = false;

        private int workItemId = Integer.MIN_VALUE;

        public FormulageModeIntentBuilder(Context context, ParcelablePageRequestModel model)
        {
            super(context, DynamicContainerActivity.class);
            this.model = model;
            // The task check is based only on the type of the context passed in, so a caller
            // inside a TaskActivity must pass that activity itself for the flag to be set.
            if (context instanceof TaskActivity)
            {
                navigatedFromTask = true;
            }
        }

        /**
         * Overridden only to return this type, so that chained calls keep access to setWorkItemId.
         */
        @Override
        public FormulageModeIntentBuilder setPageMessage(String pageMessage)
        {
            super.setPageMessage(pageMessage);
            return this;
        }

        public FormulageModeIntentBuilder setWorkItemId(int workItemId)
        {
            this.workItemId = workItemId;
            return this;
        }

        @Override
        public Intent build()
        {
            Intent intent = super.build();
            setupExtras(intent);
            return intent;
        }

        private void setupExtras(Intent intent)
        {
            // The extras are read out, added to and written back with putExtras, so that the
            // values reach the intent. This depends on the base builder having put extras on the
            // intent.
            Bundle bundle = intent.getExtras();

            bundle.putParcelable(pageRequestModelTag, model);

            bundle.putInt(activityModeTag, ACTIVITY_MODE_FORMULAGE);

            // The id is left out when it was not set, and the activity then falls back to
            // MIN_VALUE when reading it.
            if (workItemId != Integer.MIN_VALUE)
            {
                bundle.putInt(parentWorkItemIdTag, workItemId);
            }

            bundle.putBoolean(navigatedFromTaskTag, navigatedFromTask);

            intent.putExtras(bundle);
        }
    }


    /**
     * Builds the intent for document search mode: the document type id, mode value 8 and an
     * optional label, which becomes the form title.
     */
    public static class SearchModeIntentBuilder extends ActivityWithPageMessage.IntentBuilder
    {
        protected static final short ACTIVITY_MODE_DOCUMENT_SEARCH = 8;
        protected static final String activityModeTag = "mode";

        public static String documentTypeIdTag = "documentTypeId";
        private String documentTypeId;

        public static String labelTag = "label";
        private String label;

        public SearchModeIntentBuilder(Context context, String documentTypeId)
        {
            super(context, DynamicContainerActivity.class);
            this.documentTypeId = documentTypeId;
        }

        @Override
        public SearchModeIntentBuilder setPageMessage(String pageMessage)
        {
            super.setPageMessage(pageMessage);
            return this;
        }

        public SearchModeIntentBuilder setLabel(String label)
        {
            this.label = label;
            return this;
        }

        @Override
        public Intent build()
        {
            Intent intent = super.build();
            setupExtras(intent);
            return intent;
        }

        private void setupExtras(Intent intent)
        {
            // As in the formulage builder, the extras are read, extended and written back with
            // putExtras. A null or empty label is left out, so the title keeps its layout text.
            Bundle bundle = intent.getExtras();

            bundle.putString(documentTypeIdTag, documentTypeId);

            bundle.putInt(activityModeTag, ACTIVITY_MODE_DOCUMENT_SEARCH);

            if (label != null && !label.isEmpty())
            {
                bundle.putString(labelTag, label);
            }

            intent.putExtras(bundle);
        }
    }
}
