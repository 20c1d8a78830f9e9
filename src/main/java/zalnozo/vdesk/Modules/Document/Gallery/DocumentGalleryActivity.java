/*
 * Full-screen pager over one document's images, opened through the static getIntent with the
 * document id, image count and starting page. onCreate binds the views, offsets the toolbar,
 * prepares the shared ImageLoader, and wires presenter, adapter and pager in that order. onStart
 * hands the SpiceManager to the presenter, which calls back setupGallery to set the page count and
 * jump to the starting page. Zooming a loaded image past a scale threshold locks paging, and
 * leaving through back or the up arrow returns the current page to the caller as the activity
 * result.
 */
package zalnozo.vdesk.Modules.Document.Gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import zalnozo.vdesk.Common.IImageLoaderProvider;
import zalnozo.vdesk.Controls.BaseGalleryPagerAdapter;
import zalnozo.vdesk.Controls.DocumentGalleryAdapter;
import zalnozo.vdesk.Controls.LockableViewPager;
import zalnozo.vdesk.Database.DocumentsImagesWrapper;
import zalnozo.vdesk.Database.IImagesWrapper;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Rest.BaseSpiceActivity;
import zalnozo.vdesk.Rest.SecureImageDownloader;
import zalnozo.vdesk.Utils.ScalableViewProvider;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public  class DocumentGalleryActivity extends BaseSpiceActivity implements IDocumentGalleryView, IImageLoaderProvider {
    /**
     * Zoom level above which paging locks; for example, scale 1.5 locks the pager and 1.0 unlocks
     * it.
     */
    private static float scaleLimit = 1.12f;
    //Intent tags
    private static String countTag = "count";
    private static String documentIdTag = "docId";
    /**
     * Public because onBackPressed also returns the current page under this key, so the launching
     * screen reads the result with it.
     */
    public static String startingPositionTag = "startPos";

    //variables
    private int documentId;
    private int count;
    private int startingPosition;

    //views
    @BindView(R.id.my_toolbar) protected Toolbar toolbar;
    @BindView(R.id.imagePosition) protected TextView imagePositionTextView;
    @BindView(R.id.background) protected View background;
    @BindView(R.id.viewPager) protected LockableViewPager viewPager;
    @BindView(R.id.toolbarWrapper) protected ViewGroup toolbarWrapper;

    //presenter
    private IDocumentGalleryPresenter presenter;

    //model
    private IImagesWrapper imagesWrapper;

    //Helper
    private BaseGalleryPagerAdapter.ViewItemModelProvider viewProvider;

    private DocumentGalleryAdapter adapter;

    /**
     * Overloads, rather than overrides, Activity.getIntent(); the no-argument call in parseExtras
     * still reads the launching intent.
     */
    public static Intent getIntent(Activity activity, int docId, int count, int startingPosition) {
        Intent intent = new Intent(activity, DocumentGalleryActivity.class);
        Bundle bundle = getInitializedExtras(docId, count, startingPosition);
        intent.putExtras(bundle);
        return intent;
    }

    private static Bundle getInitializedExtras(int docId, int count, int startingPosition) {
        Bundle bundle = new  Bundle();
        bundle.putInt(documentIdTag, docId);
        bundle.putInt(countTag, count);
        bundle.putInt(startingPositionTag, startingPosition);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_document_gallery);
        setScreenTrackingEnabled(false);
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);

        // Binding must come before setupToolbar and the adapter setup, which use the bound views;
        // parseExtras must come before setupPresenter and setupGallery, which need the id, count
        // and position.
        ButterKnife.bind(this);
        parseExtras();
        setupToolbar();
        setupImageLoader();
        setupPresenter();
        setupViewProvider();
        setupAdapter();
        setupViewPager();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_document_gallery, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow goes through onBackPressed, so the current position is still
        // returned to the caller.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void parseExtras() {
        Bundle extras = getIntent().getExtras();
        // Missing keys read as 0 through Bundle.getInt.
        documentId = extras.getInt(documentIdTag);
        count = extras.getInt(countTag);
        startingPosition = extras.getInt(startingPositionTag);
    }


    private void setupToolbar() {
        int statusBarHeight = getStatusBarHeight();
        // Pushes the toolbar down by the status bar height. The cast needs the wrapper's parent to
        // supply margin layout params, and requestLayout applies the new margin.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.toolbarWrapper.getLayoutParams();
        marginLayoutParams.topMargin = statusBarHeight;
        this.toolbarWrapper.requestLayout();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when it is absent, so the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    private void setupImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton. If it is already initialised, its caches are
        // emptied and its existing configuration is kept; otherwise it receives this
        // configuration.
        if (imageLoader.isInited()) {
            imageLoader.clearMemoryCache();
            imageLoader.clearDiskCache();
        } else {
            // RGB_565 uses 2 bytes per pixel, so a 2000 by 1000 image takes about 4 MB in memory
            // instead of 8 MB with 4 bytes per pixel.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.NONE_SAFE)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .build();

            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .imageDownloader(new SecureImageDownloader(this))
                    .defaultDisplayImageOptions(defaultOptions)
                    .build();
            imageLoader.init(config);
        }
    }

    private void setupPresenter() {
        // The wrapper opened here is closed in onDestroy.
        imagesWrapper = new DocumentsImagesWrapper(this);
        presenter = new DocumentGalleryPresenter(this, documentId, imagesWrapper, getImageLoader());
    }

    private void setupViewProvider() {
        viewProvider = new ScalableViewProvider(this);
    }

    private void setupAdapter() {
        adapter = new DocumentGalleryAdapter(this, viewProvider, presenter);
        adapter.setOnImageLoadedListener(new BaseGalleryPagerAdapter.OnImageLoadedListener() {
            @Override public void onImageLoaded(View imageView) {
                // The cast requires ScalableViewProvider to supply PhotoView pages.
                PhotoView photoView = (PhotoView) imageView;
                setupLockingViewPager(photoView);
            }
        });
    }

    private void setupLockingViewPager(final PhotoView photoView) {
        // post defers registering the listener until the UI thread handles the posted message,
        // after work already queued.
        photoView.post(new Runnable() {
            @Override
            public void run() {
                photoView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
                    @Override public void onMatrixChanged(RectF rect) {
                            // Keep paging locked while the image is zoomed in
                            if (photoView.getScale() > scaleLimit) {
                                viewPager.setLocked(true);
                            } else {
                                viewPager.setLocked(false);
                            }
                    }
                });
            }
        });
    }

    private void setupViewPager() {
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                // Shows a 1-based label; for example, page index 2 of 5 reads "3/5".
                imagePositionTextView.setText(Integer.toString(position + 1) + "/" + Integer.toString(adapter.getCount()));
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override public void onBackPressed() {
        Intent returnIntent = new Intent();
        // Returns the page being shown so the caller can match it. overridePendingTransition runs
        // after finish so the fade replaces the default exit animation.
        returnIntent.putExtra(startingPositionTag, viewPager.getCurrentItem());
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every start; the presenter builds its provider and calls setupGallery only the
        // first time.
        presenter.onStarted(getSpiceManager());
    }

    @Override public void setupGallery() {
        imagePositionTextView.setVisibility(View.VISIBLE);
        // The count comes from the intent; no pages appear until the presenter calls this.
        adapter.setCount(count);
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(startingPosition);
        // With a single image the label is made visible, but its text is not set here.
        if (count > 1) {
            imagePositionTextView.setText(Integer.toString(startingPosition+1) + "/" + Integer.toString(adapter.getCount()));
        }
    }

    @Override public String getGoogleAnalyticsScreenName() {
        // No screen name is given; screen tracking is turned off in onCreate.
        return null;
    }

    @Override public ImageLoader getImageLoader() {
        // The same singleton that setupImageLoader configured or cleared.
        return ImageLoader.getInstance();
    }

    @Override
    protected void onDestroy() {
        // Closes the database connection of the wrapper created in setupPresenter before the
        // activity is torn down.
        imagesWrapper.closeConnection();
        super.onDestroy();
    }

}
