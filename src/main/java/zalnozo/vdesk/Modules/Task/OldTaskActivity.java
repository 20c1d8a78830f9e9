/*
 * Hosts a work item screen: a collapsing header that can grow into an image pager, a scrollable
 * body of fragments, a right-side tools drawer, two floating buttons for passing a work item and
 * cancelling a pass, and pull-to-refresh. onCreate reads the launch extras, derives theme colours
 * and device dimensions, and wires the views; the ITaskView methods, called from outside the
 * activity, then fill in the header, images, tools and buttons. Scroll events move the header,
 * fade the pager and title, and place the buttons, all driven by the shared hasImage and enable
 * flags. A refresh resets flags, fragments, image viewer and drawer in a fixed order, and the
 * nested IntentBuilder writes the extras that parseExtras reads back.
 */
package zalnozo.vdesk.Modules.Task;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.github.clans.fab.FloatingActionButton;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Common.ImageLoaderInitializer;
import zalnozo.vdesk.Controls.IToolbarDrawerView;
import zalnozo.vdesk.Database.DocumentsImagesWrapper;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IToolExecutor;
import zalnozo.vdesk.Modules.Calendar.CalendarActivity;
import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.Modules.Document.DocumentActivity;
import zalnozo.vdesk.Modules.Document.Gallery.DocumentGalleryActivity;
import zalnozo.vdesk.Modules.DynamicContainer.DynamicContainerActivity;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel;
import zalnozo.vdesk.Modules.Grid.ParcelablePageRequestModel;
import zalnozo.vdesk.Modules.MultilineSnackbar;
import zalnozo.vdesk.Modules.Task.DocumentViewer.DocumentViewerPresenter;
import zalnozo.vdesk.Modules.Task.DocumentViewer.TaskDocumentImagesViewPagerAdapter;
import zalnozo.vdesk.Modules.Task.Fragments.TaskFragment;
import zalnozo.vdesk.Modules.Task.Interfaces.IDocumentViewerPresenter;
import zalnozo.vdesk.Modules.Task.Interfaces.ISectionNavigationProvider;
import zalnozo.vdesk.Modules.Task.Interfaces.ITaskPresenter;
import zalnozo.vdesk.Modules.Task.Interfaces.ITaskView;
import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;
import zalnozo.vdesk.Modules.Task.Requests.ColorValueRequest;
import zalnozo.vdesk.Modules.Task.Requests.FetchWorkItemData.FetchWorkItemDataRequestProvider;
import zalnozo.vdesk.Modules.Task.Requests.IUpdateColorTheme;
import zalnozo.vdesk.Modules.Task.SectionFragments.History.HistorySectionFragment;
import zalnozo.vdesk.Modules.Task.ToolbarDrawer.DrawableIconProvider.IconFromResourcesProvider;
import zalnozo.vdesk.Modules.Task.ToolbarDrawer.ToolModel;
import zalnozo.vdesk.Modules.Task.ToolbarDrawer.ToolModelGenerator;
import zalnozo.vdesk.Modules.Task.ToolbarDrawer.ToolbarDrawerController;
import zalnozo.vdesk.Modules.Tools.Pass.PassList.PassListActivity;
import zalnozo.vdesk.Modules.Tools.ToolScene.ToolActivity;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Rest.ActivityWithPageMessage;
import zalnozo.vdesk.Rest.ToolExecutableSpiceActivity;
import zalnozo.vdesk.Utils.DimensionUtils;
import zalnozo.vdesk.Utils.MathUtils;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ToolResponseModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.BoundUpWithModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.ProcessHistoryElementModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemImageModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemIndexMapModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemIndexModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemIndexStringModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemSectionModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.WorkItemResponseModel;

public class OldTaskActivity extends ToolExecutableSpiceActivity
        implements
        ObservableScrollViewCallbacks,
        ITaskView,
        IToolbarDrawerView,
        ISectionNavigationProvider,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Public key of an int in this activity's private preferences; checkRefreshNeeded reads it and
     * treats a missing key as Integer.MIN_VALUE.
     */
    public static final String forceRefreshTag = "TaskForceRefreshId";
    /**
     * Index type value that marks form document entries, both in the string-model conversion and
     * in recordset rows of the map-model conversion.
     */
    private final String formDocumentTag = "formdocument";
    @BindView(R.id.scroll)
    protected ObservableScrollView scrollView;
    @BindView(R.id.noToolsTextView)
    protected View noToolsTextView;
    @BindView(R.id.flexible_space)
    protected View mFlexibleSpaceView;
    @BindView(R.id.title)
    protected TextView title;
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.drawerLayout)
    protected DrawerLayout drawer;
    @BindView(R.id.toolHeader)
    protected View toolsHeader;
    @BindView(R.id.progressBar)
    protected View bodyProgressBar;
    @BindView(R.id.tools_container)
    protected AbsListView toolsContainer;
    @BindView(R.id.fab1)
    protected FloatingActionButton transFab;
    @BindView(R.id.fab2)
    protected FloatingActionButton cancelTransFab;
    @BindView(R.id.toolbarWrapper)
    protected ViewGroup toolbarWrapper;
    @BindView(R.id.swipeRefresh)
    protected SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.viewPager)
    ViewPager imageViewPager;
    @BindView(R.id.fragmeScrollView)
    protected View frameScrollView;
    @BindView(R.id.toolsProgress)
    protected View toolProgress;
    /**
     * Set by enableTrans and enableCancelTrans and cleared on refresh; together with hasImage they
     * decide whether the buttons are positioned on scroll and which of them are animated.
     */
    private boolean transFabEnabled = false;
    private boolean cancelTransFabEnabled = false;
    /**
     * True from setupImages until a refresh resets the viewer; while false the header stays at
     * toolbar height and scroll events leave it alone.
     */
    private boolean hasImage = false;
    /**
     * Scroll distance over which the image fades, the flexible space height resource minus the
     * action bar height; the status bar is not subtracted here.
     */
    private float flexibleRange;
    private int statusBarHeight;
    // Device dependent dimensions
    private int mActionBarSize;
    private int mFlexibleSpaceHeight;
    /**
     * A button whose computed vertical position falls below this offset is hidden, otherwise
     * shown.
     */
    private int mFlexibleSpaceShowFabOffset;
    private int standardMargin;
    // Fab
    private int mFabMargin;
    /**
     * Guards showFabs and hideFabs so repeated scroll events do not restart the scale animations;
     * starts false because initializeFabs shrinks both buttons to scale 0.
     */
    private boolean mFabIsShown;
    private int fabAnimationDuration;
    /**
     * Kept so a running two-button animation can be ended before a new one starts.
     */
    private AnimatorSet fabAnimationSet;
    // URL-relevant data
    private int workItemId;
    /**
     * -1 means no document was given; setupPresenter and navigateToTaskActivity compare against
     * this value.
     */
    private int documentId = -1;
    /**
     * Header colour; it defaults to the materialGray resource when no colour extra was passed, and
     * setupHeader uses that exact value to decide whether to request a colour for the item type.
     */
    private int themeColor;
    private int themeColorDark;
    private String login;
    private String type;
    // Layout
    private ToolbarDrawerController drawerController;
    // Fragment management
    private FragmentManager fragmentManager;
    // G&a
    private String pageTitle;
    /// Progress Dialog
    private MaterialDialog dialog;
    // Presenter
    private ITaskPresenter presenter;
    // Image viewer presenter
    private IDocumentViewerPresenter documentViewerPresenter;
    /**
     * Read from the refresh extra with false as default.
     */
    private boolean refreshListOnBack;
    /**
     * Extra keys read by parseExtras; they must match the keys that IntentBuilder writes.
     */
    private static String idTag = "id";
    private static String documentIdTag = "docId";
    private static String colorValueTag = "colorValue";
    private static String loginTag = "login";
    private static String typeTag = "type";
    private static String refreshTag = "refresh";
    /**
     * In dp; converted to pixels and added to the spinner's start position to get its resting
     * position.
     */
    private static final int SWIPE_REFRESH_DEFAULT_END_OFFSET_DP = 64;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the dimensions must exist before setupToolbar uses
        // statusBarHeight, and parseExtras must set themeColor before handleExtras derives
        // themeColorDark, which initializeFabs later reads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        // Disabling G&A
        setScreenTrackingEnabled(false);

        // Binding views
        ButterKnife.bind(this);
        // Kept in a field because onBackPressed, the section navigation and the refresh reset all
        // work on it.
        fragmentManager = getSupportFragmentManager();
        // Initializations
        initializeNecessaryVariables();
        setupToolbar();
        // A null extras bundle would make parseExtras fail, so this activity expects to be started
        // with extras, as IntentBuilder provides.
        parseExtras(getIntent().getExtras());
        handleExtras();
        setupImageLoader();
        setupSwipeRefresh();

        // Setup scroll view
        scrollView.setScrollViewCallbacks(this);

        // Fetching available tools
        List<String> availableTools = getAvailableToolList();

        // Insantiating tool-model-generator
        ToolModelGenerator toolModelGenerator = new ToolModelGenerator(availableTools);

        // Instantiating presenter
        setupPresenter(toolModelGenerator, availableTools);

        // Attaching drawer's controller to the drawer.
        drawerController = new ToolbarDrawerController(this, this, toolModelGenerator);

        // Initialize fab colors and properties
        initializeFabs();

        // Wait for layer to settle for gettings its size
        mFlexibleSpaceView.post(new Runnable() {
            // Runs after the first layout pass: the header is collapsed to status bar plus action
            // bar height, the body is padded down by the same amount, and the pager is pushed
            // below the status bar.
            @Override
            public void run() {
                mFlexibleSpaceView.getLayoutParams().height = statusBarHeight + mActionBarSize;
                frameScrollView.setPadding(
                        frameScrollView.getPaddingLeft(),
                        statusBarHeight + mActionBarSize,
                        frameScrollView.getPaddingRight(),
                        frameScrollView.getPaddingBottom()
                );
                ((ViewGroup.MarginLayoutParams) imageViewPager.getLayoutParams()).topMargin += statusBarHeight;

                // The header becomes visible only after its size has been fixed.
                mFlexibleSpaceView.setAlpha(1.0f);
            }
        });
    }

    /**
     * Refresh stays disabled until enableSwipeRefresh is called, so pulling does nothing while the
     * page is still loading.
     */
    private void setupSwipeRefresh() {
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorPrimary));
        swipeRefresh.setEnabled(false);
    }

    /**
     * Also places the spinner below whatever sits on top of the body, since the layout overlaps
     * the header; the positions are computed in a posted runnable so the measured heights are
     * available.
     */
    @Override
    public void enableSwipeRefresh() {
        swipeRefresh.setEnabled(true);

        // Todo: must find a more efficient solution
        if (!hasImage) {
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    // The spinner starts at the toolbar's bottom edge and rests 64 dp lower; with
                    // a 56 px toolbar and a density of 2 it moves from 56 to 184 px.
                    int distanceToTriggerSync = DimensionUtils.dpToPx(SWIPE_REFRESH_DEFAULT_END_OFFSET_DP);
                    swipeRefresh.setProgressViewOffset(
                            false,
                            toolbar.getHeight(),
                            toolbar.getHeight() + distanceToTriggerSync
                    );

                }
            });
        } else {
            imageViewPager.post(new Runnable() {
                @Override
                public void run() {
                    // In image mode the spinner starts at the bottom of the expanded header,
                    // measured without the status bar.
                    final int finalPosition = mFlexibleSpaceHeight - statusBarHeight;
                    int distanceToTriggerSync = DimensionUtils.dpToPx(SWIPE_REFRESH_DEFAULT_END_OFFSET_DP);
                    swipeRefresh.setProgressViewOffset(
                            false,
                            finalPosition,
                            finalPosition + distanceToTriggerSync
                    );
                }
            });
        }
    }

    @Override
    public void hideSwipeRefresh() {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Shrinks both buttons to scale 0 with zero-duration animators, so they start hidden and only
     * appear through showFabs; then colours them from themeColorDark, which setupColorTheme must
     * already have computed.
     */
    private void initializeFabs() {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f);
        ObjectAnimator animTransFab = ObjectAnimator.ofPropertyValuesHolder(transFab, scaleX, scaleY);
        ObjectAnimator animCancelTransFab = ObjectAnimator.ofPropertyValuesHolder(cancelTransFab, scaleX, scaleY);
        animTransFab.setDuration(0);
        animCancelTransFab.setDuration(0);
        animTransFab.start();
        animCancelTransFab.start();
        // The ripple is 80 % and the pressed colour 120 % of each channel of the dark theme
        // colour; darker only keeps channels from going below 0.
        int fabRippleColor = darker(themeColorDark, 0.8f);
        int fabPressedColor = darker(themeColorDark, 1.2f);
        transFab.setColorNormal(themeColorDark);
        transFab.setColorPressed(fabPressedColor);
        transFab.setColorRipple(fabRippleColor);
        cancelTransFab.setColorNormal(themeColorDark);
        cancelTransFab.setColorPressed(fabPressedColor);
        cancelTransFab.setColorRipple(fabRippleColor);
    }

    /**
     * Reads the available_tools string array resource into a list; the same list is given both to
     * ToolModelGenerator and to setupPresenter.
     */
    private List<String> getAvailableToolList() {
        TypedArray toolArray = getResources().obtainTypedArray(R.array.available_tools);
        List<String> ret = new ArrayList<>(toolArray.length());
        for (int i = 0; i < toolArray.length(); i++) {
            ret.add(toolArray.getString(i));
        }
        return ret;
    }

    /**
     * A colour equal to colorPrimary uses the matching colorPrimaryDark resource; any other colour
     * gets a dark variant at 80 % per channel, for example red 200 becomes 160.
     */
    private void setupColorTheme() {
        // Setting tool areas busy color theme.
        if (themeColor != getResources().getColor(R.color.colorPrimary)) {
            themeColorDark = darker(themeColor, 0.8f);
        } else {
            themeColorDark = getResources().getColor(R.color.colorPrimaryDark);
        }
        toolsHeader.setBackgroundColor(themeColor);
        mFlexibleSpaceView.setBackgroundColor(themeColor);
    }

    /**
     * Initializes the shared image loader only if no earlier screen has done so.
     */
    private void setupImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            ImageLoaderInitializer.initializeImageLoader(this);
        }
    }

    /**
     * Scales each color channel by the given factor, keeping the alpha.
     */
    public static int darker(int color, float factor) {
        // Each channel is multiplied by factor and truncated toward zero; for factor 0.8, a
        // channel of 255 gives 204 and 101 gives 80.
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        return Color.argb(alpha,
                Math.max((int) (red * factor), 0),
                Math.max((int) (green * factor), 0),
                Math.max((int) (blue * factor), 0));
    }

    /**
     * Builds the data request provider for this work item and attaches the document id only when
     * one was passed, since -1 stands for no document.
     */
    private void setupPresenter(ToolModelGenerator requestGenerator, List<String> availableToolList) {
        new DocumentsImagesWrapper(this);
        FetchWorkItemDataRequestProvider dataProvider = new FetchWorkItemDataRequestProvider(workItemId);
        if (documentId != -1) {
            dataProvider.setDocumentId(documentId);
        }
    }

    /**
     * Reads data provided by the creator of the activity, falling back to defaults, and stores them.
     */
    private void parseExtras(Bundle extras) {
        // getInt returns 0 when the id key is absent, which is what the activity sees when
        // IntentBuilder was given -1.
        workItemId = extras.getInt(idTag);
        documentId = extras.getInt(documentIdTag, -1);
        // Falling back to materialGray is what later makes setupHeader fetch a colour for the item
        // type.
        themeColor = extras.getInt(colorValueTag, getResources().getColor(R.color.materialGray));
        login = extras.getString(loginTag, "");
        type = extras.getString(typeTag, "");
        refreshListOnBack = extras.getBoolean(refreshTag, false);
    }

    /**
     * Applies the colour theme first, then shows the type as a provisional title when it is
     * non-empty; setupHeader later replaces it.
     */
    private void handleExtras() {
        // Setting the colour.
        setupColorTheme();
        // type
        if (type != null && type.length() > 0) {
            title.setText(type);
        }
    }

    private void setupToolbar() {
        // Pushes the toolbar below the status bar by its measured height, so statusBarHeight must
        // already be set.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        lp.topMargin = statusBarHeight;
        toolbar.setLayoutParams(lp);
        // Setting the toolbar and cofiguring it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's own title is hidden because the separate title view is used and faded on
        // scroll.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Initializes necessary commonly used variables and dimensions
     */
    private void initializeNecessaryVariables() {
        // Reads device-dependent sizes once; the scroll, button and swipe-refresh calculations use
        // these cached values.
        standardMargin = getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin);
        mFabMargin = getResources().getDimensionPixelSize(R.dimen.smallest1_margin);
        mActionBarSize = DimensionUtils.getActionBarSize(this);
        statusBarHeight = DimensionUtils.getStatusBarHeight(this);
        // This includes toolbar height
        mFlexibleSpaceHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        mFlexibleSpaceShowFabOffset = getResources().getDimensionPixelSize(R.dimen.flexible_space_show_fab_offset);
        fabAnimationDuration = getResources().getInteger(R.integer.default_animation_time_shortest);
        flexibleRange = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height) - mActionBarSize;
    }

    /**
     * The menu_task menu carries the action_tools item that onOptionsItemSelected maps to
     * openDrawer.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_task, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through the same back-stack handling as the back key; the tools item opens the
        // right drawer.
        int id = item.getItemId();

        switch (id) {
            // Back
            case android.R.id.home:
                // Back stack behavior
                onBackPressed();
                return true;
            // Tools
            case R.id.action_tools:
                openDrawer();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Pop up from any fragment in the back stack
    @Override
    public void onBackPressed() {
        // When popBackStackImmediate removes an entry, a second asynchronous pop is queued as
        // well; only when nothing is on the back stack does the default back handling run and
        // leave the activity.
        if (fragmentManager != null) {
            if (fragmentManager.popBackStackImmediate()) {
                // This may trigger fragment's onViewCreated in order to re-attach it.
                fragmentManager.popBackStack();
            } else {
                super.onBackPressed();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // finalValue is the collapsed height minus the current header height, for example 56 + 24
        // - 240 = -160, so the header can move up by at most 160 px.
        if (hasImage) {
            updateFlexibleSpace(scrollY, mActionBarSize + statusBarHeight - mFlexibleSpaceView.getHeight());
        }

        // Manage fab
        if (hasImage && (transFabEnabled || cancelTransFabEnabled))
            manageFab(scrollY);
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * Moves header and pager up with the scroll, clamped between finalValue and 0, and fades the
     * pager 1.65 times faster than the scroll covers flexibleRange; with flexibleRange 184 and
     * scrollY 100 the fade value is 0.897, so the pager alpha is about 0.10.
     */
    private void updateFlexibleSpace(int scrollY, int finalValue) {
        // Translate overlay and image
        // Initial value plus the current scrollY value yield a negative value
        ViewHelper.setTranslationY(mFlexibleSpaceView, ScrollUtils.getFloat(-scrollY, finalValue, 0));
        ViewHelper.setTranslationY(imageViewPager, ScrollUtils.getFloat(-scrollY, finalValue, 0));
        float alphaRange = 1.65f;
        // ScrollUtils.getFloat clamps the first argument into the given range; from scrollY 112
        // upwards the fade value is already 1 and the pager is fully transparent.
        float alpha = ScrollUtils.getFloat(scrollY * alphaRange / flexibleRange, 0, 1);
        ViewHelper.setAlpha(imageViewPager, 1 - alpha);
        // Titles
        float textScale = MathUtils.scaleBetween(scrollY / flexibleRange, 0.45f, 1, 0, 1);
        title.setAlpha(textScale);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hands the activity's SpiceManager to the presenter on every start, after the superclass
        // has run its own start handling.
        presenter.onStarted(getSpiceManager());
    }

    /**
     * Registers the pass tool: the same click listener is put on the pass button and on a new
     * drawer entry, and it closes the drawer before opening PassListActivity for this work item.
     */
    @Override
    public void enableTrans() {
        transFabEnabled = true;
        // Add transfer button to tool sets
        ToolModel model = new ToolModel();
        model.text = getResources().getString(R.string.tool_pass_workitem);
        model.iconProvider = new IconFromResourcesProvider(R.drawable.tool_pass);
        model.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = PassListActivity.getIntent(OldTaskActivity.this, workItemId);
                OldTaskActivity.this.closeDrawer();
                startActivity(intent);
            }
        };
        model.clickable = true;
        transFab.setOnClickListener(model.listener);
        drawerController.add(model);
    }

    @Override
    public void enableCancelTrans() {
        cancelTransFabEnabled = true;
        ToolModel model = new ToolModel();
        model.text = getResources().getString(R.string.tool_cancel_pass_workitem);
        model.iconProvider = new IconFromResourcesProvider(R.drawable.tool_cancel_pass);
        final IGauAction cancelTransGauAction = presenter.getCancelTransAction();
        model.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTransGauAction.go(getDefaultToolExecutor());
            }
        };
        model.clickable = true;
        cancelTransFab.setOnClickListener(model.listener);
        drawerController.add(model);
    }

    /**
     * Only positions the buttons when there is an image and at least one button is enabled;
     * otherwise both are made unclickable because they stay hidden.
     */
    @Override
    public void setupFabs() {
        if (hasImage && (transFabEnabled || cancelTransFabEnabled))
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    manageFab(scrollView.getScrollY());
                }
            }, 300);
        else {
            cancelTransFab.setClickable(false);
            transFab.setClickable(false);
        }
    }

    @Override
    public SpiceManager transferSpiceManager() {
        return getSpiceManager();
    }

    @Override
    public ITaskPresenter getPresenter() {
        return presenter;
    }

    private void setScrollViewPosition(final int position) {
        scrollView.scrollTo(position, 0);
    }

    /**
     * Places the buttons on the lower edge of the header and hides them once that edge scrolls too
     * high; with a 240 px header, a 56 px button and scrollY 100 the position is -100 + 240 - 28 =
     * 112, clamped between 28 and 212.
     */
    private void manageFab(int scrollY) {
        float translationY = ScrollUtils.getFloat(
                -scrollY + mFlexibleSpaceHeight - transFab.getHeight() / 2,
                transFab.getHeight() / 2,
                mFlexibleSpaceHeight - transFab.getHeight() / 2
        );

        // Scrolling will cause translation correction
        float translationX = mFlexibleSpaceView.getWidth() - mFabMargin - transFab.getWidth();

        // Translate both fabs
        if (transFabEnabled && cancelTransFabEnabled) {
            // With both buttons the pass button sits rightmost and the cancel button one button
            // width plus one margin to its left; a single button is shifted left by one extra
            // margin.
            setComposedTranslation(transFab, translationX, translationY);
            setComposedTranslation(cancelTransFab, translationX - cancelTransFab.getWidth() - mFabMargin, translationY);
        } else if (transFabEnabled) {
            setComposedTranslation(transFab, translationX - mFabMargin, translationY);
        } else if (cancelTransFabEnabled) {
            setComposedTranslation(cancelTransFab, translationX - mFabMargin, translationY);
        }

        // Manage visibility
        if (translationY < mFlexibleSpaceShowFabOffset) {
            hideFabs();
        } else {
            showFabs();
        }
    }

    /**
     * Scales up only the enabled buttons, pass button first when both are shown, and makes only
     * those clickable.
     */
    private void showFabs() {
        if (!mFabIsShown) {
            if (transFabEnabled && cancelTransFabEnabled) {
                animateFabsScale(transFab, cancelTransFab, 1);
            } else if (transFabEnabled) {
                animateSingleFab(transFab, 1);
            } else if (cancelTransFabEnabled) {
                animateSingleFab(cancelTransFab, 1);
            }
            mFabIsShown = true;
            if (transFabEnabled) {
                transFab.setClickable(true);
            }
            if (cancelTransFabEnabled) {
                cancelTransFab.setClickable(true);
            }
        }
    }

    /**
     * Hides in reverse order, cancel button first, and makes both buttons unclickable whether or
     * not they are enabled.
     */
    private void hideFabs() {
        if (mFabIsShown) {
            if (transFabEnabled && cancelTransFabEnabled) {
                animateFabsScale(cancelTransFab, transFab, 0);
            } else if (transFabEnabled) {
                animateSingleFab(transFab, 0);
            } else if (cancelTransFabEnabled) {
                animateSingleFab(cancelTransFab, 0);
            }
            mFabIsShown = false;
            transFab.setClickable(false);
            cancelTransFab.setClickable(false);
        }
    }

    /**
     * Any earlier set is ended, moving its buttons to their final scale, before the new set is
     * built; the two buttons then scale one after the other, each over fabAnimationDuration.
     */
    private void animateFabsScale(View v1, View v2, float dest) {
        if (fabAnimationSet != null) {
            fabAnimationSet.end();
            fabAnimationSet.cancel();
        }
        fabAnimationSet = new AnimatorSet();
        // The same property holders serve both animators since each ObjectAnimator targets its own
        // view.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, dest);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, dest);
        ObjectAnimator anim1 = ObjectAnimator.ofPropertyValuesHolder(v1, scaleX, scaleY);
        ObjectAnimator anim2 = ObjectAnimator.ofPropertyValuesHolder(v2, scaleX, scaleY);
        anim1.setDuration(fabAnimationDuration);
        anim2.setDuration(fabAnimationDuration);
        fabAnimationSet.playSequentially(anim1, anim2);
        fabAnimationSet.start();
    }

    /**
     * Unlike animateFabsScale, this animator is not stored and so is not ended by a later
     * animation.
     */
    private void animateSingleFab(View v, float dest) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, dest);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, dest);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, scaleX, scaleY);
        anim.setDuration(fabAnimationDuration);
        anim.start();
    }

    private void setComposedTranslation(View v, float translationX, float translationY) {
        ViewHelper.setTranslationX(v, translationX);
        ViewHelper.setTranslationY(v, translationY);
    }

    /**
     * Shows the title and, when themeColor still equals the materialGray default, uses the title
     * as the type and requests its colour through ColorValueRequest; the handler animates the
     * theme to the returned colour.
     */
    @Override
    public void setupHeader(String title, String subtitle) {
        // Keep the page title.
        pageTitle = title;
        // If the color is gray, ask for colour.
        this.title.setText(title);
        if (themeColor == getResources().getColor(R.color.materialGray)) {
            type = title;
            IUpdateColorTheme handler = new IUpdateColorTheme() {
                @Override
                public void updateColorTheme(int color) {
                    // Animatic change of color displayed.
                    animateChangeColorTheme(color);
                    // Updating color background of the image.
                    TaskDocumentImagesViewPagerAdapter taskDocumentImagesViewPagerAdapter = (TaskDocumentImagesViewPagerAdapter) imageViewPager.getAdapter();
                    if (taskDocumentImagesViewPagerAdapter != null) {
                        taskDocumentImagesViewPagerAdapter.updateBackgroundColor(themeColor);
                        imageViewPager.setAdapter(taskDocumentImagesViewPagerAdapter);
                    }
                }
            };
            ColorValueRequest request = new ColorValueRequest(this, handler, type);
            request.execute();
        }
    }

    @Override
    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * Both theme fields are set to their targets before the animators start, so code reading them
     * during the animation already gets the new values, while the header and the button colours
     * move there gradually.
     */
    private void animateChangeColorTheme(int color) {
        int originalColor = themeColor;
        themeColor = color;
        // ArgbEvaluator interpolates each channel separately between the old and the new header
        // colour.
        ValueAnimator headerColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), originalColor, themeColor);
        headerColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                toolsHeader.setBackgroundColor((int) animator.getAnimatedValue());
                mFlexibleSpaceView.setBackgroundColor((int) animator.getAnimatedValue());
            }
        });
        int originalColorDark = themeColorDark;
        // The dark variant is derived as in setupColorTheme for a non-primary colour, at 80 % per
        // channel.
        themeColorDark = darker(themeColor, 0.8f);
        ValueAnimator darkColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), originalColorDark, themeColorDark);
        darkColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                transFab.setColorNormal((int) animator.getAnimatedValue());
                cancelTransFab.setColorNormal((int) animator.getAnimatedValue());
            }
        });
        //  Set ripple and pressed colors
        darkColorAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Pressed and ripple colours are not animated; they are derived from the final dark
            // colour once the normal colour reaches it.
            @Override
            public void onAnimationEnd(Animator animation) {
                int fabRippleColor = darker(themeColorDark, 0.8f);
                int fabPressedColor = darker(themeColorDark, 1.2f);
                transFab.setColorPressed(fabPressedColor);
                transFab.setColorRipple(fabRippleColor);
                cancelTransFab.setColorPressed(fabPressedColor);
                cancelTransFab.setColorRipple(fabRippleColor);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Both animators run at the same time with the default duration.
        headerColorAnimator.start();
        darkColorAnimator.start();
    }

    /**
     * Shows the history section in place of the body, scrolled to the start and with refresh
     * disabled; the transaction goes onto the back stack so back returns to the previous body with
     * the pop animations.
     */
    @Override
    public void navigateToHistorySectionActivity(String title, List<ProcessHistoryElementModel> historyElements) {
        setScrollViewPosition(0);
        setEnabledSwipeRefresh(false);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.popup_enter, R.anim.popup_exit);
        transaction.replace(R.id.fragmeScrollView, HistorySectionFragment.getInstance(title, historyElements, themeColor))
                .addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void navigateToBoundWithSectionActivity(String title, List<BoundUpWithModel> boundUpWithModels) {
    }

    @Override
    public void navigateToIndexesSectionActivity(String title, List<WorkItemIndexModel> indexes) {
        // -1 is passed as the section constant when no specific section is requested.
        navigateToIndexesSectionActivity(title, indexes, -1);
    }

    /*
        Returns a list where position attribute is re-calculated assigning the new position index.
     */
    public List<WorkItemIndexStringModel> getWorkItemIndexStringModelList(List<WorkItemIndexModel> indexes) {
        // Keeps only text, form document and formpermissiondisplay entries; the position is the
        // index in the input list, so positions can have gaps, for example text, date,
        // formpermissiondisplay gives two models with positions 0 and 2.
        List<WorkItemIndexStringModel> indexesWrapper = new ArrayList<>();

        for (int i = 0; i < indexes.size(); i++) {
            String typeStr = indexes.get(i).type;

            // A null type would throw here, because equals is called on the entry's type.
            if (typeStr.equals("text") || typeStr.equals(formDocumentTag)) {
                WorkItemIndexStringModel converter = new WorkItemIndexStringModel(indexes.get(i));
                converter.setPosition(i);
                indexesWrapper.add(converter);
            } else if (typeStr.equals("formpermissiondisplay")) {
                WorkItemIndexModel permissionModel = indexes.get(i);
                WorkItemIndexStringModel converter = new WorkItemIndexStringModel(
                        permissionModel.label, "text", permissionModel.value);
                converter.setPosition(i);
                indexesWrapper.add(converter);
            }

        }

        return indexesWrapper;
    }

    /**
     * First rewrites the rows of every recordset entry in place, then wraps each recordset in a
     * map model whose position is its index in the input list.
     */
    public List<WorkItemIndexMapModel> getWorkItemIndexMapModelList(List<WorkItemIndexModel> indexes) {
        List<WorkItemIndexMapModel> indexesWrapper = new ArrayList<>();
        // Attributes that may arrive as booleans and are stored as strings.
        String[] booleanAttributes = {"visible", "disabled", "readonly", "required", "allowEdit"};
        // The "type" key, the same string as the type extra key, is also the key of the type field
        // inside a recordset row.
        String typeFieldStr = typeTag;

        for (int i = 0; i < indexes.size(); i++) {
            WorkItemIndexModel index = indexes.get(i);
            if (index.type.equals("recordset")) {
                // Recordset values are expected to be a list of maps, each holding its cells under
                // "row" as a further list of maps; other shapes fail at these casts.
                List<Map<String, Object>> indexValueList = (List<Map<String, Object>>) index.value;
                for (int j = 0; j < indexValueList.size(); j++) {
                    List<Map<String, Object>> indexValueRowList = (List<Map<String, Object>>) indexValueList.get(j).get("row");
                    for (int k = 0; k < indexValueRowList.size(); k++) {
                        final Map<String, Object> row = indexValueRowList.get(k);
                        // wrap to string
                        Object type = row.get(typeFieldStr);

                        // Only form document rows have their flag attributes converted;
                        // Object.equals is used because the row value can be of any type.
                        if (type != null && type.equals(formDocumentTag)) {
                            for (String attribute : booleanAttributes) {
                                if (row.get(attribute).getClass() == Boolean.class) {
                                    convertBoolToStringInMap(row, attribute);
                                }
                            }
                        }
                        // Numeric values arrive as doubles; store them as integer strings.
                        if (row.get("value").getClass() == Double.class) {

                            Double reference = (Double) row.get("value");
                            row.remove("value");
                            row.put("value", Integer.toString(reference.intValue()));
                        }
                    }
                }
            }
        }

        for (int i = 0; i < indexes.size(); i++) {
            if (indexes.get(i).type.equals("recordset")) {
                WorkItemIndexMapModel converter = new WorkItemIndexMapModel(indexes.get(i));
                converter.setPosition(i);
                indexesWrapper.add(converter);
            }
        }

        return indexesWrapper;
    }

    /**
     * Replaces the boolean under key with its string form, so true becomes "true".
     */
    private void convertBoolToStringInMap(Map<String, Object> map, String key) {
        Boolean dataReference = (Boolean) map.get(key);
        map.remove(key);
        map.put(key, dataReference.toString());
    }

    @Override
    public void navigateToIndexesSectionActivity(String title, List<WorkItemIndexModel> indexes, int sectionConstant) {
    }

    /**
     * Adds a title fade-in to the caller's animator list when the title is almost invisible and no
     * image is shown; the caller runs the list.
     */
    @Override
    public void maintainTitle(List<Animator> animatorSet, int duration) {
        if (title.getAlpha() < 0.1f && !hasImage) {
            ObjectAnimator appearanceAnimator = ObjectAnimator.ofFloat(title, View.ALPHA, 1f);
            appearanceAnimator.setDuration(duration);
            animatorSet.add(appearanceAnimator);
        }
    }

    @Override
    public void hideBodyProgressBar() {
        // INVISIBLE rather than GONE keeps the progress bar's space in the layout.
        bodyProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * The dialog cannot be cancelled by the user and is kept in the field so that hideToolProgress
     * can dismiss it; a new call replaces the reference.
     */
    @Override
    public void showUpdateToolProgress(String toolName) {
        // Close drawer.
        closeDrawer();
        // Progress Dialog.
        dialog = new MaterialDialog.Builder(this)
                .title(toolName)
                .theme(Theme.LIGHT)
                .content(getResources().getString(R.string.in_progress))
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    @Override
    public void navigateToToolActivity(ToolResponseModel toolResponseModel) {
        // The tool screen gets the tool response, the work item id as text and the presenter's
        // list of tools run locally.
        Intent intent = new ToolActivity.IntentBuilder(this)
                .setToolResponseModel(toolResponseModel)
                .setWorkItemId(String.valueOf(workItemId))
                .setExecutedToolsList(presenter.getLocalExecutedToolsList())
                .build();
        // With NO_HISTORY the tool screen is not kept in the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public void navigateToDynamicContainerActivity(ParcelablePageRequestModel pageRequest, String pageMessage) {
        // Opens the dynamic container for the page request, passing along the page message and
        // this work item's id.
        startActivity(
                new DynamicContainerActivity.FormulageModeIntentBuilder(this, pageRequest)
                        .setPageMessage(pageMessage)
                        .setWorkItemId(workItemId)
                        .build()
        );
    }

    @Override
    public void showUnexpectedError(String message) {
        MultilineSnackbar.make(toolbar, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void setupTools(List<ToolModel> toolsList) {
        // New tools are added to those already in the drawer; a refresh clears the drawer first
        // through resetDrawerItems.
        drawerController.addCollection(toolsList);
    }

    @Override
    public void hideLoadingToolsProgress() {
        toolProgress.setVisibility(View.GONE);
    }

    @Override
    public void showNoToolsInformation() {
        // Fades the no-tools text to full opacity with the default duration.
        ObjectAnimator noToolsAppearance = ObjectAnimator.ofFloat(noToolsTextView, View.ALPHA, 1);
        noToolsAppearance.start();
    }

    /**
     * Lists the locally executed tools in a dialog; whenever it is dismissed, this work item is
     * requested again with refresh set, and since the id matches the current one that ends in
     * forceRefresh.
     */
    @Override
    public void onUnsupportedGau(String page) {
        List<ExecutedToolModel> executedToolModelList = presenter.getLocalExecutedToolsList();
        View view = LayoutInflater.from(this).inflate(R.layout.activity_task_executed_tools_list, null);
        final ListView localExecutedToolsListView = (ListView) view.findViewById(R.id.executedToolsListView);
        ExecutedToolsListAdapter adapter = new ExecutedToolsListAdapter(this, executedToolModelList);

        localExecutedToolsListView.setAdapter(adapter);
        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.unsupported_gau_message))
                .theme(Theme.LIGHT)
                .customView(view, false)
                .negativeText(getResources().getString(R.string.confirm_message))
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        navigateToTaskActivity(String.valueOf(workItemId), true, null);
                    }
                })
                .build()
                .show();

    }

    @Override
    public void showUnsupportedToolMessage(String toolName) {
        // The tool name is inserted into the tools_unsupported_message format string.
        String message = getResources().getString(R.string.tools_unsupported_message, toolName);
        MultilineSnackbar.make(toolbar, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Grows the header from collapsed height to the full flexible space height over 300 ms,
     * switches to image mode, and builds a document viewer presenter and pager adapter for the
     * images.
     */
    @Override
    public void setupImages(List<WorkItemImageModel> workItemImageModels) {
        // Special animation for changing the image vierwer's size
        ValueAnimator imageGrowthAnimation = ValueAnimator.ofInt(statusBarHeight + mActionBarSize, mFlexibleSpaceHeight);
        imageGrowthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int min = statusBarHeight + mActionBarSize;
                int max = mFlexibleSpaceHeight;
                // The animated fraction is applied by hand; at fraction 0.5 with min 80 and max
                // 240 the height is 160.
                int limitedDimension = (int) (min + animation.getAnimatedFraction() * (max - min));
                // changing height so it always maintains that logic. Important for changing
                // height
                // Flexiblespace view
                ViewGroup.LayoutParams params = mFlexibleSpaceView.getLayoutParams();
                params.height = limitedDimension;
                mFlexibleSpaceView.setLayoutParams(params);
                // ImageView Pager
                imageViewPager.getLayoutParams().height = limitedDimension - statusBarHeight;
                // ScrollView
                frameScrollView.setPadding(
                        frameScrollView.getPaddingLeft(),
                        limitedDimension,
                        frameScrollView.getPaddingRight(),
                        frameScrollView.getPaddingBottom()
                );
                // The title fades out as the header grows, reaching 0 when the animation ends.
                float textAlpha = animation.getAnimatedFraction();
                title.setAlpha(1 - textAlpha);
                MathUtils.scaleBetween(textAlpha * 1.65f, 0, 1, 0, 1.65f);
                // Fading in
                float alphaCorrection = 0.35f;
                // The pager alpha is only updated once the fraction reaches 0.35, so the pager
                // keeps its current alpha during the first part of the growth.
                if (textAlpha >= alphaCorrection)
                    imageViewPager.setAlpha(MathUtils.scaleBetween(textAlpha, 0, 1, alphaCorrection, 1));
            }
        });
        imageGrowthAnimation.setDuration(300);
        imageGrowthAnimation.setInterpolator(new DecelerateInterpolator());
        imageGrowthAnimation.start();
        // Set while the animation is still running, so scroll events and setupFabs already use
        // image mode.
        hasImage = true;
        // update imageloader config
        ImageLoaderInitializer.initializeImageLoader(this);
        // Presenter
        documentViewerPresenter = new DocumentViewerPresenter();
        // Adapter
        TaskDocumentImagesViewPagerAdapter taskImageAdapter = new TaskDocumentImagesViewPagerAdapter(
                documentViewerPresenter,
                themeColor
        );
        // Initiating presenter
        documentViewerPresenter.initialize(
                getSpiceManager(),
                new DocumentsImagesWrapper(this), ImageLoader.getInstance(),
                taskImageAdapter, workItemImageModels
        );
        // A page click opens the gallery for that document at the clicked position, with a fade
        // transition.
        imageViewPager.setAdapter(taskImageAdapter);
        taskImageAdapter.setOnClickListener(new TaskDocumentImagesViewPagerAdapter.IOnClickListener() {
            @Override
            public void onClick(int docId, int position) {
                Intent intent = DocumentGalleryActivity.getIntent(OldTaskActivity.this, docId, position, 0);
                startActivity(intent);
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        });
    }

    @Override
    public void showToolFailure(String message) {
        MultilineSnackbar.make(toolbar, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void hideToolProgress() {
        // Safe to call when no progress dialog was ever shown.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returned to the drawer controller, which was constructed with this activity as its drawer
     * view.
     */
    @Override
    public AbsListView getContainer() {
        return toolsContainer;
    }

    public void openDrawer() {
        // The tools drawer sits at the right edge, matching closeDrawer.
        drawer.openDrawer(Gravity.RIGHT);
    }

    @Override
    public void closeDrawer() {
        drawer.closeDrawer(Gravity.RIGHT);
    }

    @Override
    public View getHeader() {
        return toolsHeader;
    }


    /**
     * Same work item and same document as shown now: refresh or scroll to the top, then show the
     * message; otherwise start a new task activity for the target, passing the colour only when
     * only the document differs.
     */
    @Override
    public void navigateToTaskActivity(String targetWorkItemIdStr, boolean refreshNeeded, String pageMessage, @Nullable String docId) {
        // This is the case that we open possibly some document or document classification.
        // It may happen that the work item is the same while the document is different, in that case we do not need to create an intent.
        if (docId == null) {
            navigateToTaskActivity(targetWorkItemIdStr, refreshNeeded, pageMessage);
            return;
        }

        // Both ids are parsed as decimal integers, so a non-numeric value throws
        // NumberFormatException before any navigation happens.
        int targetWorkItemId = Integer.valueOf(targetWorkItemIdStr);
        int targetDocId = Integer.valueOf(docId);
        if (workItemId == targetWorkItemId && targetDocId == documentId) {
            if (refreshNeeded)
                forceRefresh();
            else
                // Set position = 0, because the url is the same for task.
                scrollView.smoothScrollTo(0, 0);
            // Show snackbar
            showPageMessage(toolbar, pageMessage);
        } else {
            IntentBuilder builder = new IntentBuilder(this, targetWorkItemId)
                    .setPageMessage(pageMessage)
                    .setDocumentId(targetDocId);
            if (targetWorkItemId == workItemId)
                builder.setColorValue(themeColor);
            startActivity(builder.build());
        }
    }

    /**
     * Navigation by work item only: staying on the same item refreshes or scrolls to the top, and
     * a different item opens a new task activity with the page message.
     */
    @Override
    public void navigateToTaskActivity(String targetWorkItemIdStr, boolean refreshNeeded, String pageMessage) {
        int targetWorkItemId = Integer.valueOf(targetWorkItemIdStr);
        if (workItemId == targetWorkItemId) {
            if (refreshNeeded)
                forceRefresh();
            else
                scrollView.smoothScrollTo(0, 0);
            // Show snackbar
            showPageMessage(toolbar, pageMessage);
        } else {
            IntentBuilder builder = new IntentBuilder(this, targetWorkItemId)
                    .setPageMessage(pageMessage);
            if (targetWorkItemId == workItemId)
                builder.setColorValue(themeColor);
            startActivity(builder.build());
        }
    }

    /**
     * setRefreshing alone does not notify the refresh listener, so onRefresh is called directly
     * after showing the spinner.
     */
    private void forceRefresh() {
        swipeRefresh.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void navigateToCalendarActivity(String pageMessage) {
        // Opens the calendar with the page message.
        startActivity(new CalendarActivity.IntentBuilder(this).setPageMessage(pageMessage).build());
    }

    @Override
    public void navigateToDocumentActivity(int docId) {
        startActivity(
                new DocumentActivity
                        .IntentBuilder(this, Integer.toString(docId))
                        .build()
        );
    }

    @Override
    public void navigateToWorkItemSectionActivity(WorkItemSectionModel workItemSectionModel, String pageMessage) {

    }

    @Override
    public void navigateToDocumentActivity(String targetId, boolean pageRefreshable, String pageMessage, @Nullable String workItemId) {
        // The page message is the only value passed along besides the target id.
        DocumentActivity.IntentBuilder documentIntentBuilder = new DocumentActivity.IntentBuilder(this, targetId);
        documentIntentBuilder.setPageMessage(pageMessage);
        startActivity(documentIntentBuilder.build());
        this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    /**
     * Starts a task activity for the target with this screen's colour, login and type, then
     * finishes this one so the new screen replaces it instead of stacking on it.
     */
    @Override
    public void navigateToTaskActivity(int targetWorkItemId, int targetDocumentId) {
        startActivity(
                new IntentBuilder(this, targetWorkItemId)
                        .setColorValue(themeColor)
                        .setDocumentId(targetDocumentId)
                        .setLogin(login)
                        .setType(type)
                        .build());
        finish();
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        // No screen name is given; screen tracking is also turned off in onCreate.
        return null;
    }


    @Override
    public void transferModel(WorkItemResponseModel workItemResponseModel) {

    }

    @Override
    public void navigateToDeskActivity(String pageMessage, @Nullable ParamsModel customParams) {
        // All others are invalidated
        Intent intent = new Intent(this, DeskActivity.class);
        // NEW_TASK with CLEAR_TASK discards every activity in the task, so the desk becomes the
        // only screen and back leaves the app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public IToolExecutor transferToolExecutor() {
        // Exposes the base class's default tool executor, the same one enableCancelTrans uses for
        // its action.
        return getDefaultToolExecutor();
    }

    // May happen on swipe
    @Override
    public void onRefresh() {
        // Called both by a swipe gesture and by forceRefresh.
        postRefreshResetViews();
    }

    /**
     * Order matters: fragments are removed and the fabs hidden while transFabEnabled and
     * cancelTransFabEnabled still pick which buttons to animate, and only then are the flags
     * cleared.
     */
    public void postRefreshResetViews() {
        // Closing the drawer
        closeDrawer();
        // Detach fragments
        resetBodyContainer();
        hideFabs();
        transFabEnabled = false;
        cancelTransFabEnabled = false;
        // Be sure that, if you later fetch the images again,
        // subsequent presenter setups will have no beforehand instances of itemimages...
        if (hasImage) {
            // Done before clearing hasImage so the header only shrinks when it had grown.
            resetViewer();
            hasImage = false;
        }
        // Cleared last, so the next setupTools, enableTrans and enableCancelTrans calls fill an
        // empty drawer.
        resetDrawerItems();
    }

    private void resetDrawerItems() {
        drawerController.reset();
    }

    /**
     * Removing the adapter drops the pages, then the header height animates from its current value
     * back down to status bar plus action bar height.
     */
    private void resetViewer() {
        // Null the adapter for animation
        imageViewPager.setAdapter(null);
        // Restore the image scroll view size
        ValueAnimator imageGrowthAnimation = ValueAnimator.ofInt(mFlexibleSpaceView.getHeight(), statusBarHeight + mActionBarSize);
        imageGrowthAnimation.setDuration(getResources().getInteger(R.integer.default_animation_time_medium));
        imageGrowthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = mFlexibleSpaceView.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                mFlexibleSpaceView.setLayoutParams(params);
            }
        });
        imageGrowthAnimation.start();
    }

    /**
     * Removes the fragment shown in the body container and detaches task fragments.
     */
    private void resetBodyContainer() {
        fragmentManager.beginTransaction().remove(fragmentManager.findFragmentById(R.id.fragmeScrollView)).commit();
        detachTaskFragments();
        ObjectAnimator.ofFloat(title, View.ALPHA, 0).setDuration(getResources().getInteger(R.integer.default_animation_time_medium));
        AnimatorSet set = new AnimatorSet();
        set.start();
    }

    /**
     * Matches the exact TaskFragment class, not subclasses; each match is detached in its own
     * transaction and one back-stack entry is popped for it.
     */
    private void detachTaskFragments() {
        for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
            if (fragmentManager.getFragments().get(i) != null) {
                if (fragmentManager.getFragments().get(i).getClass().equals(TaskFragment.class)) {
                    fragmentManager
                            .beginTransaction()
                            .detach(fragmentManager.getFragments().get(i))
                            .commit();
                    fragmentManager.popBackStack();
                }
            }
        }
    }

    @Override
    public void setEnabledSwipeRefresh(boolean isEnabled) {
        // Used by section navigation to block pull-to-refresh while a section is shown.
        swipeRefresh.setEnabled(isEnabled);
    }

    @Override
    protected void onPostResume() {
        final int forceRefreshId = checkRefreshNeeded();
        // If the flag yields some value, then the activity is no other than this specific task activity.
        if (forceRefreshId != Integer.MIN_VALUE) {
            if (forceRefreshId == workItemId) {
                getResources().getInteger(R.integer.default_animation_time_medium1);
            }
        }
        super.onPostResume();
    }

    /**
     * apply writes the removal to disk asynchronously while the in-memory preferences change at
     * once.
     */
    private void clearForceRefreshFlag() {
        SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(forceRefreshTag);
        editor.apply();
    }

    /**
     * getPreferences reads the preference file private to this activity class; Integer.MIN_VALUE
     * stands for no stored flag.
     */
    private int checkRefreshNeeded() {
        SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
        return pref.getInt(forceRefreshTag, Integer.MIN_VALUE);
    }


    /**
     * Collects the launch values and writes each one as an extra only when it was set, so
     * parseExtras falls back to its defaults for the rest.
     */
    public static class IntentBuilder extends ActivityWithPageMessage.IntentBuilder {
        /**
         * These keys must equal the activity's own extra keys, since parseExtras reads with those.
         */
        private static String idTag = "id";
        private static String documentIdTag = "docId";
        private static String loginTag = "login";
        private static String colorValueTag = "colorValue";
        private static String typeTag = "type";
        private int workItemId = -1;
        private int colorValue = -1;
        /**
         * A separate flag is needed because every int is a valid colour: -1 as a colour is opaque
         * white, so it cannot mean unset.
         */
        private boolean colorValueSetted = false;
        /**
         * -1 means unset and matches the default that parseExtras uses for a missing document id.
         */
        private int documentId = -1;
        private String login = null;
        private String type = null;

        public IntentBuilder(Context fromContext, int candidateWorkItemId) {
            super(fromContext, OldTaskActivity.class);
            workItemId = candidateWorkItemId;
        }

        public IntentBuilder setColorValue(int colorValue) {
            this.colorValueSetted = true;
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

        /**
         * Overridden only to return this builder type, so calls can keep chaining.
         */
        @Override
        public IntentBuilder setPageMessage(String pageMessage) {
            super.setPageMessage(pageMessage);
            return this;
        }

        @Override
        public Intent build() {
            // The superclass build supplies the page message; the fields set here are added to its
            // extras and written back with putExtras.
            Intent intent = super.build();
            Bundle extras = intent.getExtras();
            if (workItemId != -1)
                extras.putInt(idTag, workItemId);
            if (login != null)
                extras.putString(loginTag, login);
            if (type != null) {
                extras.putString(typeTag, type);
            }
            // A colour is written only when setColorValue was called, so the receiving screen
            // otherwise starts with materialGray and requests a colour itself.
            if (colorValueSetted)
                extras.putInt(colorValueTag, colorValue);
            if (documentId != -1)
                extras.putInt(documentIdTag, documentId);

            intent.putExtras(extras);
            return intent;
        }
    }
}
