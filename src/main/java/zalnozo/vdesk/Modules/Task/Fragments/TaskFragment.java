/*
 * Shows one work item: it reads the item id, document id, login and type from the host activity's
 * intent, builds a TaskFragmentPresenter and lets that presenter fill the view through the
 * ITaskFragmentView callbacks (header, images, tool buttons, section views). A coloured header
 * ("flexible space") sits under the toolbar at status bar plus action bar height. When images
 * arrive it grows into an image pager that slides and fades as the content scrolls. The pass and
 * cancel-pass tools appear in one of two forms. With images they are header FABs that ride on the
 * header's lower edge. Without images they are generated mini FABs in the container or in the
 * action menu. The fields hasImage, transFabEnabled, cancelTransFabEnabled and doubleAction are
 * shared by all these paths, and a refresh clears the flags before the presenter reloads the data.
 */
package zalnozo.vdesk.Modules.Task.Fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.Common.ImageLoaderInitializer;
import zalnozo.vdesk.Controls.IToolbarDrawerView;
import zalnozo.vdesk.Database.DocumentsImagesWrapper;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;
import zalnozo.vdesk.Modules.Document.DocumentActivity;
import zalnozo.vdesk.Modules.Document.Gallery.DocumentGalleryActivity;
import zalnozo.vdesk.Modules.Task.DocumentViewer.DocumentViewerPresenter;
import zalnozo.vdesk.Modules.Task.DocumentViewer.TaskDocumentImagesViewPagerAdapter;
import zalnozo.vdesk.Modules.Task.Interfaces.IDocumentViewerPresenter;
import zalnozo.vdesk.Modules.Task.Interfaces.ISectionNavigationProvider;
import zalnozo.vdesk.Modules.Task.Interfaces.ITaskViewExpander;
import zalnozo.vdesk.Modules.Task.Interfaces.ITaskViewNew;
import zalnozo.vdesk.Modules.Task.Requests.ColorValueRequest;
import zalnozo.vdesk.Modules.Task.Requests.FetchWorkItemData.FetchWorkItemDataRequestProvider;
import zalnozo.vdesk.Modules.Task.Requests.IUpdateColorTheme;
import zalnozo.vdesk.Modules.Task.SectionFragmentViewsGenerator;
import zalnozo.vdesk.Modules.Task.TaskActivity;
import zalnozo.vdesk.Modules.Task.ToolbarDrawer.DrawableIconProvider.IconFromResourcesProvider;
import zalnozo.vdesk.Modules.Task.ToolbarDrawer.ToolModel;
import zalnozo.vdesk.Modules.Tools.Pass.PassList.PassListActivity;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Utils.DimensionUtils;
import zalnozo.vdesk.Utils.MathUtils;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.BoundUpWithModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.DocumentInfoModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.ProcessHistoryElementModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.SubWorkItemToolModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemDocumentModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemImageModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemIndexModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemSectionModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.WorkItemResponseModel;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;

/**
 * The host activity must be a TaskActivity that also implements ITaskViewExpander, ITaskViewNew,
 * IToolbarDrawerView and ISectionNavigationProvider, because methods below cast getActivity() to
 * each of these.
 */
public class TaskFragment extends Fragment implements ITaskFragmentView, ISectionNavigationProvider,
        ObservableScrollViewCallbacks, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Added, after dp-to-px conversion, to the spinner's start offset to get where the
     * pull-to-refresh spinner stops.
     */
    private static final int SWIPE_REFRESH_DEFAULT_END_OFFSET_DP = 64;
    /**
     * Keys of the activity intent extras read by parseExtras; a missing docId becomes -1 and a
     * missing login or type becomes an empty string.
     */
    private static String idTag = "id";
    private static String loginTag = "login";
    private static String typeTag = "type";
    private static String documentIdTag = "docId";
    @BindView(R.id.scroll)
    protected ObservableScrollView scrollView;
    @BindView(R.id.viewPager)
    protected ViewPager imageViewPager;
    //fab bindings
    @BindView(R.id.fab1)
    protected FloatingActionButton transFab;
    @BindView(R.id.fab2)
    protected FloatingActionButton cancelTransFab;
    //closing fab bindings
    private FloatingActionButton transFabMini;
    private FloatingActionButton cancelTransFabMini;
    @BindView(R.id.fam)
    protected FloatingActionMenu actionFam;
    /**
     * Set by enableTrans/enableCancelTrans and cleared by postRefreshResetViews; together with
     * hasImage they decide whether scrolling moves the header FABs at all.
     */
    private boolean transFabEnabled = false;
    private boolean cancelTransFabEnabled = false;
    @BindView(R.id.flexible_space)
    protected View flexibleSpace;
    @BindView(R.id.fragmeScrollView)
    protected View frameScrollView;
    @BindView(R.id.title)
    protected TextView title;

    @BindView(R.id.progressBar)
    protected ProgressBar progressBar;

    @BindView(R.id.mainContainer)
    protected RelativeLayout mainContainer;
    @BindView(R.id.swipeRefresh)
    protected SwipeRefreshLayout swipeRefresh;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    /**
     * Pixel size of the action bar; statusBarHeight + mActionBarSize is the collapsed header
     * height used throughout.
     */
    private int mActionBarSize;

    /**
     * Expanded header height in pixels, used once images are shown.
     */
    private int mFlexibleSpaceHeight;
    /**
     * When a FAB's computed translationY drops below this pixel value, manageFab hides the FABs.
     */
    private int mFlexibleSpaceShowFabOffset;

    private int mFabMargin;
    /**
     * Lets showFabs/hideFabs run their animation once per state change instead of restarting it on
     * every scroll event.
     */
    private boolean mFabIsShown;
    /**
     * True from setupImages until the next refresh; it selects header FABs over mini FABs and
     * turns the scroll-driven header effects on.
     */
    private boolean hasImage = false;
    /**
     * themeColor comes from the activity; themeColorDark is derived from it in setupColorTheme and
     * again in animateChangeColorTheme.
     */
    private int themeColor;
    private int themeColorDark;

    private LinearLayout bodyViewGroup;

    private DocumentsImagesWrapper documentsImagesWrapper;

    private int statusBarHeight;

    /**
     * Scroll distance used to normalise fades: expanded header height minus action bar size, e.g.
     * 240 - 56 = 184 px.
     */
    private float flexibleRange;
    //service data
    private String login;
    private String type;
    private String pageTitle;
    private int workItemId;
    /**
     * -1 means no document id was given; setupPresenter then leaves the provider's document id
     * unset.
     */
    private int documentId = -1;
    private TaskFragmentPresenter presenter;
    /**
     * Holds the last two-FAB scale sequence so a new one can end and cancel it before starting.
     */
    private AnimatorSet fabAnimationSet;
    private int fabAnimationDuration;
    private int standardMargin;

    private SectionFragmentViewsGenerator sectionViewsGenerator;
    /**
     * When true, mini FABs go into actionFam instead of mainContainer; allowAttachToFam must run
     * before enableTrans/enableCancelTrans, because both read it when adding the button.
     */
    private boolean doubleAction = false;
    private IDocumentViewerPresenter documentViewerPresenter;

    /**
     * The presenter was created in onCreateView, so it exists here; it receives the activity's
     * transfer manager again on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.onStarted(((ITaskViewExpander)getActivity()).transferManager());
    }

    /**
     * This callback and onUpOrCancelMotionEvent are required by ObservableScrollViewCallbacks but
     * have no work to do; only onScrollChanged is used.
     */
    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * Binds the views, then reads the extras from the activity intent rather than from fragment
     * arguments, so that intent must carry extras or parseExtras fails on a null bundle. The
     * presenter is built here because onViewCreated passes it to the section generator.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        ButterKnife.bind(this, view);
        parseExtras(getActivity().getIntent().getExtras());
        setupPresenter();
        return view;
    }

    /**
     * Shared by both animators of a two-FAB sequence, so each animator start disables both buttons
     * and each end may enable them again.
     */
    Animator.AnimatorListener fabsAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            TaskFragment.this.transFab.setClickable(false);
            TaskFragment.this.cancelTransFab.setClickable(false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Clicks are re-enabled only when the image pager is fully opaque; updateFlexibleSpace
            // gives it alpha 1 only at scrollY 0 or less, so the header FABs are clickable only at
            // the top.
            if(TaskFragment.this.imageViewPager.getAlpha() == 1f) {
                TaskFragment.this.transFab.setClickable(true);
                TaskFragment.this.cancelTransFab.setClickable(true);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Runs after onCreateView, so the presenter and bound views exist; the title shows the type
     * extra until setupHeader replaces it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The body container is looked up by id rather than bound; section views are added to it
        // and it is emptied on refresh.
        bodyViewGroup = (LinearLayout) view.findViewById(R.id.body);
        sectionViewsGenerator = new SectionFragmentViewsGenerator(getActivity(), this, presenter,
                ((TaskActivity)getActivity()).getDefaultToolExecutor());
        title.setText(type);
        initializeFunctions();

    }

    /**
     * Order matters: sizes are read before the toolbar margin and posted layout use
     * statusBarHeight, and themeColor is read before setupColorTheme derives themeColorDark, which
     * initializeFabs then uses.
     */
    private void initializeFunctions() {
        initializeNecessaryVariables();
        setupToolbar();
        themeColor = ((ITaskViewExpander)getActivity()).getColorTheme();
        setupColorTheme();
        setupImageLoader();
        setupSwipeRefresh();
        scrollView.setScrollViewCallbacks(this);
        initializeFabs();
        // Posted so it runs after the first layout pass, when layout params exist; it sets the
        // collapsed header height, pads the scroll content below the header and moves the pager
        // below the status bar.
        flexibleSpace.post(new Runnable() {
            @Override
            public void run() {
                flexibleSpace.getLayoutParams().height = statusBarHeight + mActionBarSize;
                frameScrollView.setPadding(frameScrollView.getPaddingLeft(), statusBarHeight + mActionBarSize,
                        frameScrollView.getPaddingRight(), frameScrollView.getPaddingBottom());
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageViewPager.getLayoutParams();
                // This adds to the pager's current margin, so it relies on running once per
                // created view.
                params.topMargin += statusBarHeight;
                flexibleSpace.setAlpha(1f);
            }
        });
    }


    /**
     * getInt returns 0 when the id key is missing, so workItemId is 0 in that case.
     */
    private void parseExtras(Bundle arguments) {
        workItemId = arguments.getInt(idTag);
        documentId = arguments.getInt(documentIdTag, -1);
        login = arguments.getString(loginTag, "");
        type = arguments.getString(typeTag, "");
    }

    /**
     * The wrapper created here is closed in onDestroy; the document id is given to the request
     * provider only when one was passed.
     */
    private void setupPresenter() {
        documentsImagesWrapper = new DocumentsImagesWrapper(getActivity());
        FetchWorkItemDataRequestProvider provider = new FetchWorkItemDataRequestProvider(workItemId);
        if(documentId != -1) provider.setDocumentId(documentId);
        presenter = new TaskFragmentPresenter(workItemId, this, provider,
                documentsImagesWrapper, ImageLoader.getInstance());
    }


    /**
     * Every size is read in pixels for this device.
     */
    private void initializeNecessaryVariables() {
        standardMargin = getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin);
        mFabMargin = getResources().getDimensionPixelSize(R.dimen.smallest1_margin);
        mActionBarSize = DimensionUtils.getActionBarSize(getActivity());
        statusBarHeight = DimensionUtils.getStatusBarHeight(getActivity());
        mFlexibleSpaceHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        mFlexibleSpaceShowFabOffset = getResources().getDimensionPixelSize(R.dimen.flexible_space_show_fab_offset);
        fabAnimationDuration = getResources().getInteger(R.integer.default_animation_time_shortest);
        // Example: expanded header 240 px and action bar 56 px give flexibleRange 184.
        flexibleRange = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height)-mActionBarSize;


    }

    /**
     * Pushing the toolbar down by the status bar height keeps it below the status bar; the
     * activity then finishes setting up the same toolbar.
     */
    private void setupToolbar() {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        marginLayoutParams.topMargin = statusBarHeight;
        toolbar.setLayoutParams(marginLayoutParams);
        ((ITaskViewExpander)getActivity()).setupToolbar(toolbar);

    }


    /**
     * A custom theme colour gets its dark shade from TaskActivity.darker with factor 0.8, while
     * the app's primary colour keeps its matching resource dark colour. The drawer and header take
     * the main colour.
     */
    private void setupColorTheme() {
        if(themeColor != getResources().getColor(R.color.colorPrimary)) {
            themeColorDark = TaskActivity.darker(themeColor, 0.8f);
        } else {
            themeColorDark = getResources().getColor(R.color.colorPrimaryDark);
        }
        ((ITaskViewExpander)getActivity()).setDrawerColor(themeColor);
        flexibleSpace.setBackgroundColor(themeColor);
    }

    /**
     * The image loader is a shared singleton, so it is set up only if nothing has set it up yet.
     */
    private void setupImageLoader() {
        if(!ImageLoader.getInstance().isInited()) {
            ImageLoaderInitializer.initializeImageLoader(getActivity());
        }
    }

    /**
     * A zero-duration scale to 0 hides both header FABs at once while leaving them in the layout,
     * so showFabs can later scale them up to 1.
     */
    private void initializeFabs() {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0);
        ObjectAnimator transFabAnimator = ObjectAnimator.ofPropertyValuesHolder(transFab, scaleX, scaleY);
        ObjectAnimator cancelTransFabAnimator = ObjectAnimator.ofPropertyValuesHolder(cancelTransFab, scaleX, scaleY);
        transFabAnimator.setDuration(0);
        cancelTransFabAnimator.setDuration(0);

        transFabAnimator.start();
        cancelTransFabAnimator.start();

        // Pressed and ripple shades are derived from themeColorDark with factors 1.2 and 0.8;
        // generateFab and the end of animateChangeColorTheme repeat the same pair.
        int darker = TaskActivity.darker(themeColorDark, 0.8f);
        int darkerPressed = TaskActivity.darker(themeColorDark, 1.2f);
        transFab.setColorNormal(themeColorDark);
        transFab.setColorPressed(darkerPressed);
        transFab.setColorRipple(darker);
        cancelTransFab.setColorNormal(themeColorDark);
        cancelTransFab.setColorPressed(darkerPressed);
        cancelTransFab.setColorRipple(darker);

        actionFam.setMenuButtonColorNormal(themeColor);
        actionFam.setMenuButtonColorPressed(darkerPressed);
        actionFam.setMenuButtonColorRipple(darker);
        actionFam.getMenuIconView().setImageResource(R.drawable.ic_wrench_white_24dp);

    }



    /**
     * The presenter turns the fetched model into calls back on this view.
     */
    @Override
    public void transferModel(WorkItemResponseModel model) {

        presenter.fetchWorkItemData(model);
    }

    /**
     * Stores and shows the title. Only while the theme colour is the gray fallback is a colour
     * looked up for the title (also stored as type), and the result is animated in.
     */
    @Override
    public void setupHeader(String title, String initials) {
        pageTitle = title;
        this.title.setText(title);
        if(themeColor == getResources().getColor(R.color.materialGray)) {
            type = title;
            IUpdateColorTheme colorThemeUpdater = new IUpdateColorTheme() {
                @Override
                public void updateColorTheme(int color) {
                    animateChangeColorTheme(color);
                    ((ITaskViewExpander)getActivity()).setThemeColor(color);
                    // The adapter gets the new colour through the field that
                    // animateChangeColorTheme has just set; setting the same adapter again
                    // rebuilds its pages.
                    TaskDocumentImagesViewPagerAdapter adapter = (TaskDocumentImagesViewPagerAdapter) imageViewPager.getAdapter();
                    if(adapter  != null) {
                        adapter.updateBackgroundColor(themeColor);
                        imageViewPager.setAdapter(adapter);
                    }
                }
            };
            ColorValueRequest request = new ColorValueRequest(getActivity(), colorThemeUpdater,
                    type);
            request.execute();
        }
    }


    /**
     * Expands the header from collapsed height to mFlexibleSpaceHeight over 300 ms, then builds
     * the image pager and its viewer presenter from the given image models.
     */
    @Override
    public void setupImages(List<WorkItemImageModel> imageModels) {

        ValueAnimator animator = ValueAnimator.ofInt(statusBarHeight + mActionBarSize, mFlexibleSpaceHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int startValue = statusBarHeight + mActionBarSize;
                int endValue = mFlexibleSpaceHeight;
                int range = endValue-startValue;
                // Example: status bar 24 + action bar 56 = 80 and expanded 240, so fraction 0.5
                // gives height 80 + 0.5 * 160 = 160, a pager height of 136 and top padding 160.
                int value = (int) (startValue + animation.getAnimatedFraction() * range);
                ViewGroup.LayoutParams flexibleParams = flexibleSpace.getLayoutParams();
                flexibleParams.height = value;
                flexibleSpace.setLayoutParams(flexibleParams);
                ViewGroup.LayoutParams viewPagerParams = imageViewPager.getLayoutParams();
                viewPagerParams.height = value - statusBarHeight;
                frameScrollView.setPadding(frameScrollView.getPaddingLeft(), value, frameScrollView.getPaddingRight(), frameScrollView.getPaddingBottom());
                float fraction = animation.getAnimatedFraction();
                title.setAlpha(1-fraction);
                float titleScale = MathUtils.scaleBetween(fraction * 1.65f, 0, 1, 0, 1.65f);
                // Below a fraction of 0.35 the pager keeps its current alpha; from there on
                // MathUtils.scaleBetween sets it, while the title fades out as 1 - fraction.
                if(fraction >= 0.35f) {
                    float viewpagerAlpha = MathUtils.scaleBetween(fraction, 0, 1, 0.35f, 1);
                    imageViewPager.setAlpha(viewpagerAlpha);
                }

            }
        });
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();

        // Set at once, not when the animation ends, so tool callbacks that follow already choose
        // header FABs; setupImages must therefore come before enableTrans/enableCancelTrans for
        // this to happen.
        hasImage = true;
        //viewPager initialization
        ImageLoaderInitializer.initializeImageLoader(getActivity());
        documentViewerPresenter = new DocumentViewerPresenter();
        TaskDocumentImagesViewPagerAdapter adapter = new TaskDocumentImagesViewPagerAdapter(
                documentViewerPresenter, themeColor);
        documentViewerPresenter.initialize(((ITaskViewExpander)getActivity()).transferManager(),
                new DocumentsImagesWrapper(getActivity()), ImageLoader.getInstance(), adapter,
                imageModels);
        imageViewPager.setAdapter(adapter);
        // Tapping a page opens the gallery at that document and page with a fade transition.
        adapter.setOnClickListener(new TaskDocumentImagesViewPagerAdapter.IOnClickListener() {
            @Override
            public void onClick(int documentId, int page) {
                Intent intent = DocumentGalleryActivity.getIntent(getActivity(), documentId, page, 0);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        });

    }

    /**
     * The field themeColor is replaced before animating, so later reads see the new colour. The
     * main colour fades across the drawer header, the flexible space and either the menu button or
     * one mini FAB; in the mini FAB case transFabMini wins when both exist. The dark shade is
     * recomputed with darker(..., 0.8f) and fades across the header FABs.
     */
    private void animateChangeColorTheme(int newColor) {
        int oldColor = themeColor;
        themeColor = newColor;

        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), oldColor, themeColor);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                ((IToolbarDrawerView)getActivity()).getHeader().setBackgroundColor((Integer) animator.getAnimatedValue());
                flexibleSpace.setBackgroundColor((Integer) animator.getAnimatedValue());
                if(doubleAction) {
                    actionFam.setMenuButtonColorNormal((Integer) animator.getAnimatedValue());
                } else {
                    if(transFabMini != null) transFabMini.setColorNormal((Integer) animator.getAnimatedValue());
                    else if(cancelTransFabMini != null) cancelTransFabMini.setColorNormal((Integer) animator.getAnimatedValue());
                }
            }
        });
        // oldColor is reused here to hold the previous dark shade for the second animation.
        oldColor = themeColorDark;
        themeColorDark = TaskActivity.darker(themeColor, 0.8f);

        ValueAnimator darkColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), oldColor, themeColorDark);
        darkColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                transFab.setColorNormal((Integer) animator.getAnimatedValue());
                cancelTransFab.setColorNormal((Integer) animator.getAnimatedValue());
            }
        });
        // Pressed and ripple colours are not animated; they are set once from the final dark shade
        // when the fade ends.
        darkColorAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                int darker = TaskActivity.darker(themeColorDark, 0.8f);
                int darkerPressed = TaskActivity.darker(themeColorDark, 1.2f);
                transFab.setColorPressed(darkerPressed);
                transFab.setColorRipple(darker);
                cancelTransFab.setColorPressed(darkerPressed);
                cancelTransFab.setColorRipple(darker);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Both colour animations start together and run in parallel.
        colorAnimation.start();
        darkColorAnimation.start();
    }

    /**
     * With images, maxTranslation is the collapsed height minus the current header height, e.g. 80
     * - 240 = -160, so the header can slide up at most until only the collapsed part shows.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (hasImage) updateFlexibleSpace(scrollY, mActionBarSize + statusBarHeight - flexibleSpace.getHeight());
        if (hasImage && (transFabEnabled || cancelTransFabEnabled)) manageFab(scrollY);

    }


    /**
     * The header and pager move up one pixel per pixel scrolled, clamped to [maxTranslation, 0]:
     * scrollY 100 gives -100, while scrollY 300 stops at -160.
     */
    private void updateFlexibleSpace(int scrollY, int maxTranslation) {
        float translation = maxTranslation;
        ViewHelper.setTranslationY(flexibleSpace, ScrollUtils.getFloat(-scrollY, translation, 0));
        ViewHelper.setTranslationY(imageViewPager, ScrollUtils.getFloat(-scrollY, translation, 0));
        // The pager fades 1.65 times faster than scrolling: with flexibleRange 184 it becomes
        // fully transparent from about scrollY 112 (184 / 1.65).
        float imageAlpha = ScrollUtils.getFloat((scrollY * 1.65f)/ flexibleRange, 0, 1);
        float imageAlphaReversed = 1-imageAlpha;
        ViewHelper.setAlpha(imageViewPager, imageAlphaReversed);
        // The title fades back in through MathUtils.scaleBetween of scroll progress over
        // flexibleRange, the opposite of the pager fade.
        float titleAlpha = MathUtils.scaleBetween(scrollY/ flexibleRange, 0.45f, 1, 0, 1);
        title.setAlpha(titleAlpha);

    }


    /**
     * Places the enabled header FABs at the header's lower right edge and shows or hides them as
     * the header scrolls away.
     */
    private void manageFab(int scrollY) {
        float translationY = 0;
        int translationX = 0;
        // The base position comes from transFab when it is visible, otherwise from cancelTransFab,
        // since only enabled FABs are made visible.
        if (transFab.getVisibility() == View.VISIBLE) {
            translationY = calculateFABTranslationY(transFab, scrollY);
            translationX = calculateFABTransaltionX(transFab);
        } else {
            translationY = calculateFABTranslationY(cancelTransFab, scrollY);
            translationX = calculateFABTransaltionX(cancelTransFab);
        }

        // With both enabled, transFab sits at the right edge and cancelTransFab sits to its left,
        // by its own width plus one margin; a single FAB is shifted left by one extra margin.
        if (transFabEnabled && cancelTransFabEnabled) {
            setComposedTranslation(transFab, translationX, translationY);
            setComposedTranslation(cancelTransFab, translationX - cancelTransFab.getWidth() - mFabMargin, translationY);
        } else if (transFabEnabled) {
            setComposedTranslation(transFab, translationX - mFabMargin, translationY);
        } else if (cancelTransFabEnabled) {
            setComposedTranslation(cancelTransFab, translationX - mFabMargin, translationY);
        }


        // Show/hide FAB
        if (translationY < mFlexibleSpaceShowFabOffset) {
            // translationY shrinks as the header scrolls up, so falling below
            // mFlexibleSpaceShowFabOffset means the header edge is near the top and the FABs are
            // hidden.
            hideFabs();
        } else {
            showFabs();
        }
    }

    /**
     * Centres the FAB on the header's moving lower edge, clamped so it stays inside the expanded
     * header area.
     */
    private float calculateFABTranslationY(FloatingActionButton fab, int scrollY) {
        int fabHeight = fab.getHeight();
        // Example: header 240, FAB 56 (half 28): scrollY 0 gives 212, scrollY 100 gives 112, and
        // scrollY 300 gives -88, which is clamped up to 28.
        return ScrollUtils.getFloat(
                -scrollY + mFlexibleSpaceHeight - fab.getHeight() / 2,
                fab.getHeight() / 2,
                mFlexibleSpaceHeight - fabHeight / 2
        );
    }

    /**
     * Example: header width 1080, margin 8, FAB width 56 gives X = 1016.
     */
    private int calculateFABTransaltionX(FloatingActionButton fab) {
        return flexibleSpace.getWidth() - mFabMargin - fab.getWidth();
    }

    private void setComposedTranslation(View object, float translationX, float translationY) {
        ViewHelper.setTranslationX(object, translationX);
        ViewHelper.setTranslationY(object, translationY);
    }


    /**
     * Only enabled FABs grow to scale 1; the action menu is hidden meanwhile so the header FABs
     * replace it.
     */
    private void showFabs() {
        if (!mFabIsShown) {
            if (transFabEnabled && cancelTransFabEnabled) {
                animateFabsScale(transFab, cancelTransFab, 1f);
            } else if (transFabEnabled) {
                animateSingleFab(transFab, 1f);
            } else if (cancelTransFabEnabled) {
                animateSingleFab(cancelTransFab, 1f);
            }

            mFabIsShown = true;
            actionFam.setVisibility(View.GONE);
        }
    }

    /**
     * For two FABs the order is reversed against showFabs, so cancelTransFab shrinks first; both
     * buttons are made unclickable at once, without waiting for the animation.
     */
    private void hideFabs() {
        if (mFabIsShown) {
            if (transFabEnabled && cancelTransFabEnabled) {
                animateFabsScale(cancelTransFab, transFab, 0f);
            } else if (transFabEnabled) {
                animateSingleFab(transFab, 0f);
            } else if (cancelTransFabEnabled) {
                animateSingleFab(cancelTransFab, 0f);
            }
            mFabIsShown = false;
            transFab.setClickable(false);
            cancelTransFab.setClickable(false);
        }
    }

    /**
     * Used on refresh to remove both header FABs from view until a tool enables one again.
     */
    private void changeFabsVisibility(int visibility) {
        cancelTransFab.setVisibility(visibility);
        transFab.setVisibility(visibility);
    }


    /**
     * Ending the previous set first jumps its views to their final scale, so the new sequence
     * starts from a settled state. The two animators play one after the other, taking twice
     * fabAnimationDuration in total.
     */
    private void animateFabsScale(View view1, View view2, float targetScale) {
        if (fabAnimationSet != null) {
            fabAnimationSet.end();
            fabAnimationSet.cancel();
        }

        fabAnimationSet = new AnimatorSet();
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, targetScale);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, targetScale);
        ObjectAnimator firstAnimator = ObjectAnimator.ofPropertyValuesHolder(view1, scaleX, scaleY);
        ObjectAnimator secondAnimator = ObjectAnimator.ofPropertyValuesHolder(view2, scaleX, scaleY);
        firstAnimator.setDuration(fabAnimationDuration);
        secondAnimator.setDuration(fabAnimationDuration);
        firstAnimator.addListener(fabsAnimationListener);
        secondAnimator.addListener(fabsAnimationListener);
        fabAnimationSet.playSequentially(firstAnimator, secondAnimator);
        fabAnimationSet.start();
    }



    /**
     * Scales one FAB with its own listener: clicks are off during the animation and come back only
     * if the pager is fully opaque when it ends.
     */
    private void animateSingleFab(final View v, float targetScale) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, targetScale);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, targetScale);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(v, scaleX, scaleY);
        animator.setDuration(fabAnimationDuration);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                v.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(imageViewPager.getAlpha() == 1f) {
                    v.setClickable(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Removes any mini FABs from whichever container the current doubleAction value selects.
     */
    private void hideFabsWithoutImage() {
        removeFab(transFabMini);
        removeFab(cancelTransFabMini);

    }

    /**
     * hide(false) hides the mini FAB without its animation; null means that mini FAB was never
     * created.
     */
    private void hideMiniFabs(FloatingActionButton fab) {
        if(fab != null) {
            fab.hide(false);
        }
    }


    /**
     * The container is chosen from the current doubleAction, so it must match the value used when
     * the FAB was added.
     */
    private void removeFab(FloatingActionButton fab) {
        if(fab != null) {
            if(!doubleAction)
            mainContainer.removeView(fab);
            else
                actionFam.removeMenuButton(fab);
    }
    }



    /**
     * The 300 ms delay matches the header expansion in setupImages, so FABs are placed against the
     * full header height at the current scroll position.
     */
    @Override
    public void setupFabs() {
        if(hasImage && (transFabEnabled || cancelTransFabEnabled)) {
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    manageFab(scrollView.getScrollY());
                }
            }, 300);

        } else {
            // Without images or enabled tools the header FABs stay hidden and must not take
            // clicks.
            cancelTransFab.setClickable(false);
            transFab.setClickable(false);

        }
    }

    /**
     * Has to be called before the tool callbacks, because enableTrans, enableCancelTrans and
     * generateFab read doubleAction while building buttons.
     */
    @Override
    public void allowAttachToFam() {
        this.doubleAction = true;
    }

    /**
     * Registers the pass tool in the drawer in every case, and also as a FAB: a mini FAB when
     * there are no images, otherwise the header transFab with a scaled icon.
     */
    @Override
    public void enableTrans() {
        transFabEnabled = true;
        ToolModel toolModel = new ToolModel();
        toolModel.text = getActivity().getResources().getString(R.string.tool_pass_workitem);
        toolModel.iconProvider = new IconFromResourcesProvider(R.drawable.tool_pass);
        // The drawer is closed before the pass list opens for this work item.
        toolModel.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = PassListActivity.getIntent(getActivity(), workItemId);
                ((IToolbarDrawerView)getActivity()).closeDrawer();
                getActivity().startActivity(intent);
            }
        };
        toolModel.clickable = true;
        // In the container the mini FAB floats at the bottom right and the body gets bottom
        // padding; in the action menu it is shrunk to mini size.
        if(!hasImage) {
            transFabMini = generateFab(R.drawable.tool_pass_white);
            transFabMini.setOnClickListener(toolModel.listener);
            if(!doubleAction) {
                mainContainer.addView(transFabMini);
                setupFieldForFAB();
            } else {
                transFabMini.setButtonSize(FloatingActionButton.SIZE_MINI);
                actionFam.addMenuButton(transFabMini);
            }
        } else {
            transFab.setVisibility(View.VISIBLE);
            transFab.setImageDrawable(scaleFabIcon(R.drawable.tool_pass_white));
            transFab.setOnClickListener(toolModel.listener);
        }
        ((ITaskViewNew)getActivity()).addToDrawer(toolModel);
    }

    /**
     * Bottom padding keeps the last section from sitting under a bottom-right FAB.
     */
    private void setupFieldForFAB() {
        bodyViewGroup.setPadding(0, 0, 0, DimensionUtils.dpToPx(getResources().getDimension(R.dimen.largest_margin)));
    }

    /**
     * The resource must be a bitmap drawable, or the cast fails. The icon is resized to 80 by 80
     * pixels whatever the screen density.
     */
    private Drawable scaleFabIcon(int iconId) {
        Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(iconId)).getBitmap();
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
        return new BitmapDrawable(getResources(), scaled);
    }

    /**
     * Same layout as enableTrans, but the click runs the cancel-pass action from the activity's
     * presenter; that action is fetched once, when the tool is enabled.
     */
    @Override
    public void enableCancelTrans() {
        cancelTransFabEnabled = true;
        ToolModel toolModel = new ToolModel();
        toolModel.text = getActivity().getResources().getString(R.string.tool_cancel_pass_workitem);
        toolModel.iconProvider = new IconFromResourcesProvider(R.drawable.tool_cancel_pass);
        // Captured as final so the click listener reuses this action instance with the activity's
        // default tool executor.
        final IGauAction cancelTransGauAction = ((ITaskViewNew)getActivity()).getPresenter().getCancelTransAction();
        toolModel.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTransGauAction.go(((TaskActivity)getActivity()).getDefaultToolExecutor());
            }
        };
        toolModel.clickable = true;
        if(!hasImage) {
            cancelTransFabMini = generateFab(R.drawable.tool_cancel_pass_white);
            cancelTransFabMini.setOnClickListener(toolModel.listener);
            if(!doubleAction) {
                mainContainer.addView(cancelTransFabMini);
                setupFieldForFAB();
            } else {
                cancelTransFabMini.setButtonSize(FloatingActionButton.SIZE_MINI);
                actionFam.addMenuButton(cancelTransFabMini);
                setupFieldForFAB();
                actionFam.setVisibility(View.VISIBLE);
            }
        } else {
            cancelTransFab.setVisibility(View.VISIBLE);
            cancelTransFab.setImageDrawable(scaleFabIcon(R.drawable.tool_cancel_pass_white));
            cancelTransFab.setOnClickListener(toolModel.listener);
        }
        ((ITaskViewNew)getActivity()).addToDrawer(toolModel);

    }

    /**
     * Builds a mini FAB in the current theme colours. Outside the action menu it is aligned
     * bottom-right with small margins and given the fab_enter animation; inside the menu the menu
     * controls placement.
     */
    private FloatingActionButton generateFab(int iconRes) {
        int darker = TaskActivity.darker(themeColorDark, 0.8f);
        int darkerPressed = TaskActivity.darker(themeColorDark, 1.2f);
        FloatingActionButton button = new FloatingActionButton(getActivity());
        button.setImageDrawable(scaleFabIcon(iconRes));
        button.setColorNormal(themeColor);
        button.setColorPressed(darkerPressed);
        button.setColorRipple(darker);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        if(!doubleAction) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.setMargins(0, 0,
                    DimensionUtils.dpToPx(getResources().getDimension(R.dimen.smallest_margin)),
                    DimensionUtils.dpToPx(getResources().getDimension(R.dimen.smallest_margin)));
            Animation fab_enter = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_enter);
            button.setAnimation(fab_enter);
        }

        button.setLayoutParams(params);
        return button;
    }

    /**
     * Jumps to the top and shows the spinner, then follows the same path as a user pull.
     */
    @Override
    public void forceRefresh() {
        ((ITaskViewNew)getActivity()).hideToolProgress();
        scrollView.scrollTo(0,0);
        swipeRefresh.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void scrollToTop() {
        scrollView.smoothScrollTo(0,0);
    }

    /**
     * Views are reset before the presenter reloads, so new sections and tool callbacks start from
     * an empty body with cleared FAB flags.
     */
    @Override
    public void onRefresh() {
        postRefreshResetViews();
        presenter.refreshData();
    }

    /**
     * hideFabs runs before the flags are cleared because it uses them to choose which FABs to
     * shrink; clearing them afterwards makes the next enable calls set the FABs up from scratch.
     */
    public void postRefreshResetViews() {
        ((IToolbarDrawerView)getActivity()).closeDrawer();
        resetBodyContainer();
        hideFabs();
        changeFabsVisibility(View.GONE);
        transFabEnabled = false;
        cancelTransFabEnabled = false;
        // The header collapses and the pager empties only if images were shown.
        if(hasImage) {
            resetViewer();
            hasImage = false;
        }
        ((ITaskViewNew)getActivity()).resetDrawerItems();
    }

    private void setupSwipeRefresh() {
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorPrimary));
        // Pull-to-refresh stays off until the presenter calls enableSwipeRefresh.
        swipeRefresh.setEnabled(false);
    }

    /**
     * Places the spinner under the visible top bar: the toolbar when there are no images,
     * otherwise the expanded header. Each branch is posted so it runs after layout.
     */
    @Override
    public void enableSwipeRefresh() {
        swipeRefresh.setEnabled(true);
        if(!hasImage) {
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    int endOffsetPx = DimensionUtils.dpToPx(SWIPE_REFRESH_DEFAULT_END_OFFSET_DP);
                    swipeRefresh.setProgressViewOffset(false, toolbar.getHeight(), toolbar.getHeight() + endOffsetPx);
                }
            });
        } else {
            imageViewPager.post(new Runnable() {
                @Override
                public void run() {
                    int endOffsetPx = DimensionUtils.dpToPx(SWIPE_REFRESH_DEFAULT_END_OFFSET_DP);
                    // Example: expanded header 240 and status bar 24 give a start offset of 216,
                    // with the end 64 dp lower.
                    int offset = mFlexibleSpaceHeight - statusBarHeight;
                    swipeRefresh.setProgressViewOffset(false, offset, offset + endOffsetPx);
                }
            });
        }
    }

    /**
     * Only stops the spinner; pull-to-refresh stays enabled.
     */
    @Override
    public void hideSwipeRefresh() {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Fades the body and title out together; mini FABs and the action menu are hidden at once,
     * without waiting for the fade.
     */
    private void resetBodyContainer() {
        ObjectAnimator bodyFadeAnimator = ObjectAnimator.ofFloat(bodyViewGroup, View.ALPHA, 0);
        bodyFadeAnimator.setDuration(getResources().getInteger(R.integer.default_animation_time_medium));
        bodyFadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Section views are removed only after the fade, and alpha is reset so the next
                // sections and title show at full opacity.
                bodyViewGroup.removeAllViews();
                bodyViewGroup.setAlpha(1f);
                title.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ObjectAnimator titleFadeAnimator = ObjectAnimator.ofFloat(title, View.ALPHA, 0);
        titleFadeAnimator.setDuration(getResources().getInteger(R.integer.default_animation_time_medium));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(bodyFadeAnimator, titleFadeAnimator);
        hideMiniFabs(transFabMini);
        hideMiniFabs(cancelTransFabMini);
        actionFam.setVisibility(View.GONE);
        animatorSet.start();
    }

    /**
     * Clears the pager adapter and animates the header from its current height back to the
     * collapsed height.
     */
    private void resetViewer() {
        imageViewPager.setAdapter(null);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(flexibleSpace.getHeight(), statusBarHeight + mActionBarSize);
        valueAnimator.setDuration(getResources().getInteger(R.integer.default_animation_time_medium));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = flexibleSpace.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                flexibleSpace.setLayoutParams(params);
            }
        });
        valueAnimator.start();
    }

    /**
     * Section views come from the generator built in onViewCreated, so these methods must not run
     * before it.
     */
    @Override
    public View generateWorkItemSectionView(String sectionName, WorkItemSectionModel workItemSectionModel) {
        return sectionViewsGenerator.generateWorkItemSectionView(sectionName, workItemSectionModel);
    }


    /**
     * The document section also gets this fragment's document and work item ids.
     */
    @Override
    public View generateDocumentSectionView(String sectionName, DocumentInfoModel documentInfoModel, List<WorkItemDocumentModel> workItemDocuments) {
        return sectionViewsGenerator.generateDocumentSectionView(sectionName, documentInfoModel, workItemDocuments, documentId, workItemId);
    }

    @Override
    public View generateActivityNoteSectionView(String sectionName, String activityNote) {
        return sectionViewsGenerator.generateActivityNoteSectionView(sectionName, activityNote);
    }

    @Override
    public View generateHistoryProcessSectionView(String sectionName, List<ProcessHistoryElementModel> historyElementModels) {
        return sectionViewsGenerator.generateHistoryProcessSectionView(sectionName, historyElementModels);
    }

    @Override
    public View generateBoundWithSectionView(String sectionName, List<BoundUpWithModel> boundUpWithModels) {
        return sectionViewsGenerator.generateBoundWithSectionView(sectionName, boundUpWithModels);
    }

    @Override
    public View generateIndexesSectionView(String sectionName, List<WorkItemIndexModel> workItemIndexes) {
        return sectionViewsGenerator.generateIndexesSectionView(sectionName, workItemIndexes);
    }

    /**
     * Adds the sections after a 320 ms delay and fades them all in at the same time.
     */
    @Override
    public void addViewSections(final List<View> viewSectionList) {

        bodyViewGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<Animator> animatorList = new ArrayList<>(viewSectionList.size());
                // The delayed run can happen after the fragment is detached, when getResources()
                // would fail, so nothing is added then.
                if(isAdded()) {
                    int duration = getResources().getInteger(R.integer.default_animation_time_medium);
                    for (int i = 0; i < viewSectionList.size(); i++) {
                        View view = viewSectionList.get(i);
                        // Null entries in the list are skipped.
                        if (view != null) {
                            view.setAlpha(0);
                            bodyViewGroup.addView(view);
                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f);
                            objectAnimator.setDuration(duration);
                            animatorList.add(objectAnimator);
                        }
                    }
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(animatorList);
                    animatorSet.start();
                }
            }
        }, 320);
    }

    /**
     * Navigation is passed to the host activity, which owns section screens and task navigation.
     */
    @Override
    public void navigateToWorkItemSectionActivity(WorkItemSectionModel workItemSectionModel, String sectionName) {
        ((ISectionNavigationProvider)getActivity()).navigateToWorkItemSectionActivity(workItemSectionModel,
                sectionName);
    }

    @Override
    public void navigateToHistorySectionActivity(String sectionName, List<ProcessHistoryElementModel> historyElementModels) {
        ((ISectionNavigationProvider)getActivity()).navigateToHistorySectionActivity(sectionName, historyElementModels);
    }

    @Override
    public void navigateToBoundWithSectionActivity(String sectionName, List<BoundUpWithModel> boundUpWithModels) {
        ((ISectionNavigationProvider)getActivity()).navigateToBoundWithSectionActivity(sectionName, boundUpWithModels);
    }

    @Override
    public void navigateToIndexesSectionActivity(final String sectionName, final List<WorkItemIndexModel> workItemIndexes) {
        ((ISectionNavigationProvider)getActivity()).navigateToIndexesSectionActivity(sectionName, workItemIndexes);
    }

    @Override
    public void navigateToIndexesSectionActivity(String sectionName, List<WorkItemIndexModel> workItemIndexes, int position) {
        ((ISectionNavigationProvider)getActivity()).navigateToIndexesSectionActivity(sectionName, workItemIndexes, position);
    }

    @Override
    public void navigateToTaskActivity(int workItemId, int documentId) {
        ((TaskActivity)getActivity()).navigateToTaskActivity(workItemId, documentId);
    }

    /**
     * The file id is passed to the document builder as a decimal string.
     */
    @Override
    public void navigateToDocumentActivity(int fileId) {
        Intent intent = new DocumentActivity.IntentBuilder(getActivity(), Integer.toString(fileId)).build();
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.design_fab_out);
    }

    /**
     * Gets the action for a server response from the activity's presenter.
     */
    @Override
    public IGauAction getAction(GAUResponse response) {
        return ((ITaskViewNew)getActivity()).getPresenter().getGauAction(response);
    }

    @Override
    public void setupTools(List<ToolModel> toolModels) {
        ((ITaskViewNew)getActivity()).setupTools(toolModels);
    }

    @Override
    public void showNoToolsInformation() {
        ((ITaskViewNew)getActivity()).showNoToolsInformation();
    }

    @Override
    public void hideBodyProgressBar() {
        progressBar.setVisibility(View.INVISIBLE);

    }

    @Override
    public void hideLoadingToolsProgress() {
        ((ITaskViewNew)getActivity()).hideLoadingToolsProgress();
    }

    /**
     * The activity's presenter turns the generated sub-item tools into tool models.
     */
    @Override
    public List<ToolModel> transferGeneratedModel(List<SubWorkItemToolModel> generatedTools) {
        return ((ITaskViewNew)getActivity()).getPresenter().getGeneratedModelFromProvider(generatedTools);
    }

    /**
     * Needs no arguments, because onCreateView reads its input from the activity's intent.
     */
    public static TaskFragment getInstance() {
        return new TaskFragment();
    }

    /**
     * Changes only the id later passed to generateDocumentSectionView; the request provider
     * already received its own copy in setupPresenter.
     */
    @Override
    public void setDocumentId(int id) {
        documentId = id;
    }

    /**
     * Removes the mini FABs from their container.
     */
    @Override
    public void checkIsFabRemoved() {
        hideFabsWithoutImage();
    }

    /**
     * Closes the wrapper from setupPresenter; the null check covers destruction before
     * onCreateView ran.
     */
    @Override
    public void onDestroy() {
        if(documentsImagesWrapper != null)
        documentsImagesWrapper.close();
        super.onDestroy();
    }

}
