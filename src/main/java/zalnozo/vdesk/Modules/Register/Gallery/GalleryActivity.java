/*
 * Shows a swipeable, full-screen pager of images whose paths arrive as intent extras built by the
 * static getIntent methods, opening at a chosen page. onCreate parses the extras and makes sure
 * the shared ImageLoader is initialized. It then builds a GalleryPresenter over the paths and
 * hands it to an inner adapter, which asks it for each page's image by position. When a page's
 * image has loaded, a matrix listener on its PhotoView locks paging while the image is zoomed in
 * and unlocks it when zoomed back out, so panning a zoomed image does not turn the page.
 */
package zalnozo.vdesk.Modules.Register.Gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Fade;
import android.transition.Transition;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import zalnozo.vdesk.Common.IImageListener;
import zalnozo.vdesk.Common.ImageLoaderInitializer;
import zalnozo.vdesk.Controls.BaseGalleryPagerAdapter;
import zalnozo.vdesk.Controls.LockableViewPager;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Utils.ScalableViewProvider;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class GalleryActivity extends ActionBarActivity {
    /**
     * Extra keys written by getInitializeExtras and read back by getParsedExtras; both sides must
     * use these same fields.
     */
    private static String pathsTag = "paths";
    private static String initialItemaTag = "initialTag";

    /**
     * Zoom threshold for locking the pager: a scale of 1.5 locks it, while 1.0 or exactly 1.12
     * leaves it unlocked.
     */
    private static float scaleLimit = 1.12f;

    private IGalerryPresenter presenter;
    private GalleryActivity.GalleryAdapter adapter;

    @BindView(R.id.my_toolbar) protected Toolbar toolbar;
    @BindView(R.id.imageViewPager) protected LockableViewPager imageViewPager;

    /**
     * Opens the gallery at the first image, index 0.
     */
    public static Intent getIntent(Activity activity, ArrayList<String> paths) {
        return getIntent(activity, paths, 0);
    }

    /**
     * The third parameter is the starting page index, stored under the key held in the
     * initialItemaTag field.
     */
    public static Intent getIntent(Activity activity, ArrayList<String> paths, int initialItem) {
        Intent intent = new Intent(activity, GalleryActivity.class);

        Bundle b = getInitializeExtras(paths, initialItem);

        intent.putExtras(b);
        return intent;
    }

    private static Bundle getInitializeExtras(ArrayList<String> paths, int initialItem) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(pathsTag, paths);
        bundle.putInt(initialItemaTag, initialItem);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window transitions are configured before the content view is set; excluding the status
        // and navigation bar backgrounds keeps them from fading along with the content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition fade = new Fade();
            fade.excludeTarget(android.R.id.statusBarBackground, true);
            fade.excludeTarget(android.R.id.navigationBarBackground, true);

            getWindow().setEnterTransition(fade);
            getWindow().setExitTransition(fade);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);

        ExtrasModel extrasModel = getParsedExtras();

        // Runs before the presenter is created, so the ImageLoader instance passed to it is
        // already initialized.
        setupImageLoader();
        this.presenter = new GalleryPresenter(ImageLoader.getInstance(), extrasModel.paths);

        setupToolbar();
        setupViewPager(extrasModel);
    }

    private ExtrasModel getParsedExtras() {
        ExtrasModel extrasModel = new ExtrasModel();

        Bundle bundle = getIntent().getExtras();
        // Without extras the gallery gets an empty list, so the pager has zero pages and
        // initialItem keeps its default of 0.
        if (bundle != null) {
            extrasModel.paths = bundle.getStringArrayList(pathsTag);
            // Bundle.getInt returns 0 when the key is absent, so a missing start index opens the
            // first page.
            extrasModel.initialItem = bundle.getInt(initialItemaTag);
        }
        else {
            extrasModel.paths = new ArrayList<>();
        }

        return extrasModel;
    }

    private void setupToolbar() {
        int statusBarHeight = getStatusBarHeight(); // status bar height
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)toolbar.getLayoutParams();
        // Pushes the toolbar down by the status bar height so it sits below the status bar;
        // requestLayout applies the changed margin.
        params.topMargin = statusBarHeight;
        toolbar.requestLayout();

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status bar dimension by name; if it is not found the id is 0, and
        // the method returns 0, adding no margin.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void setupViewPager(ExtrasModel extrasModel) {
        adapter = new GalleryAdapter(this, new ScalableViewProvider(this), presenter);
        // One page per path; the adapter does not keep the paths itself and asks the presenter for
        // each image by position.
        adapter.setCount(extrasModel.paths.size());
        adapter.setOnImageLoadedListener(new BaseGalleryPagerAdapter.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(View imageView) {
                // The cast requires the view provider to supply PhotoView instances as page image
                // views.
                PhotoView photoView = (PhotoView)imageView;
                setupLockingViewPager(photoView);
            }
        });

        imageViewPager.setAdapter(adapter);
        imageViewPager.setCurrentItem(extrasModel.initialItem);
    }


    private void setupImageLoader() {
        if (!ImageLoader.getInstance().isInited())
            ImageLoaderInitializer.initializeImageLoader(this);
    }

    /**
     * The listener is attached through post, so it runs on a later pass of the UI thread's queue,
     * after the current load callback has returned.
     */
    private void setupLockingViewPager(final PhotoView photoView) {
        /*
            Lock paging while the image is zoomed in
         */
        photoView.post(new Runnable() {
            @Override
            public void run() {

            photoView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
                @Override
                public void onMatrixChanged(RectF rect) {

                    // Re-evaluated on every matrix change, so zooming back to 1.12 or below
                    // unlocks paging again.
                    if (photoView.getScale() > scaleLimit)
                        imageViewPager.setLocked(true);
                    else
                        imageViewPager.setLocked(false);
                }
            });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gallery, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves like the back key.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Values read from the launch extras.
     */
    private class ExtrasModel {
        public ArrayList<String> paths;
        public int initialItem;
    }

    /**
     * Bridges the base pager adapter's per-page image request to the presenter, passing along the
     * page's image view.
     */
    public class GalleryAdapter extends BaseGalleryPagerAdapter {
        private IMyImagePartProvider iMyImagePartProvider;

        public GalleryAdapter(Context context, ViewItemModelProvider viewItemModelProvider, IMyImagePartProvider iMyImagePartProvider) {
            super(context, viewItemModelProvider);
            this.iMyImagePartProvider = iMyImagePartProvider;
        }


        @Override
        protected void getImage(int position, ViewItemModel viewItemModel, IImageListener initialImageListener, IImageListener finalImageListener) {
            iMyImagePartProvider.getImage(position, viewItemModel.imageView, initialImageListener, finalImageListener);
        }
    }
}
