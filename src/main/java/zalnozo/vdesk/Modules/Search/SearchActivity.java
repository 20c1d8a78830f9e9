/*
 * Hosts the search results list and refreshes one document's star after the user returns from it.
 * IntentBuilder writes the type id, search values and label into the intent, and onCreate reads
 * them back. Only on first creation does onCreate add the results fragment. navigateToDocument
 * records the opened id, and onRestart then reads that document's favourite state from the
 * database and passes it to the fragment. The fragment gets its favourites database from
 * getFavouritesWrapper, which creates it on first call. It gets its thumbnail store from
 * getImagesWrapper, which is opened in onCreate and closed in onDestroy.
 */
package zalnozo.vdesk.Modules.Search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Common.ImageLoaderInitializer;
import zalnozo.vdesk.Database.DocumentsImagesWrapper;
import zalnozo.vdesk.Database.FavouritesDataBaseHelper;
import zalnozo.vdesk.Database.FavouritesKeyManager;
import zalnozo.vdesk.Database.IFavouritesNewWrapper;
import zalnozo.vdesk.Database.IImageWrapperProvider;
import zalnozo.vdesk.Database.IImagesWrapper;
import zalnozo.vdesk.Modules.Document.DocumentActivity;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Utils.BaseGoogleAnalyticsActivity;

/**
 * Shows the documents found for a document type and the search form values; opening a document
 * and coming back refreshes that document's star.
 */
public class SearchActivity extends BaseGoogleAnalyticsActivity implements IImageWrapperProvider,
        DocumentSearchResultsFragment.ActionListener {
    /**
     * Intent extra keys shared by IntentBuilder, which writes them, and onCreate, which reads
     * them.
     */
    private static final String documentTypeIdTag = "documentTypeId";
    private static final String searchParamsTag = "searchParams";
    private static final String labelTag = "label";
    /**
     * Sentinel for openedDocumentId when no document has been opened from this screen.
     */
    private static final int noDocument = -1;

    private IImagesWrapper imagesWrapper;
    private IFavouritesNewWrapper favouritesWrapper;
    /**
     * Set by navigateToDocument and read and cleared by onRestart, so only the document last
     * opened here is refreshed.
     */
    private int openedDocumentId = noDocument;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity_fragment_host);
        // The results fragment reports its own screen view.
        setScreenTrackingEnabled(false);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String label = getIntent().getStringExtra(labelTag);
        // With no label extra, for example when the builder never called setLabel, the generic
        // search title is used.
        setTitle(label != null ? label : getString(R.string.search_title));

        // The image loader is a process-wide singleton, so it is set up only if no earlier screen
        // has done so.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderInitializer.initializeImageLoader(this);
        }
        // Created for each activity instance and closed in onDestroy.
        imagesWrapper = new DocumentsImagesWrapper(this);

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            // The builder stores the type id as text, so it must be numeric text or parseInt
            // throws.
            int documentTypeId = Integer.parseInt(getIntent().getStringExtra(documentTypeIdTag));
            // The builder always stores a HashMap here, which makes this cast hold.
            Map<String, String> searchParams = (Map<String, String>) getIntent().getSerializableExtra(searchParamsTag);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, DocumentSearchResultsFragment.getInstance(documentTypeId, searchParams),
                            DocumentSearchResultsFragment.DOCUMENT_SEARCH_RESULTS_FRAGMENT_TYPE)
                    .commit();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Looked up by the same tag it was added under in onCreate.
        DocumentSearchResultsFragment fragment = (DocumentSearchResultsFragment) getSupportFragmentManager()
                .findFragmentByTag(DocumentSearchResultsFragment.DOCUMENT_SEARCH_RESULTS_FRAGMENT_TYPE);
        // The star is refreshed only when a document was opened from here and the fragment still
        // exists.
        if (openedDocumentId != noDocument && fragment != null) {
            // Favourites are stored per user and server key, which is looked up or created for the
            // current login.
            long keyId = new FavouritesKeyManager(getFavouritesWrapper())
                    .getOrInsertFavouriteKey(Commons.userName, Commons.ServerAddress);
            boolean favourite = getFavouritesWrapper()
                    .isDocumentFavourite(Integer.toString(openedDocumentId), Long.toString(keyId));
            fragment.updateDocument(openedDocumentId, favourite);
        }
        // Cleared in every case, so a later restart that did not follow opening a document does
        // nothing.
        openedDocumentId = noDocument;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the thumbnail store opened in onCreate.
        imagesWrapper.closeConnection();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The results fragment closes this wrapper when it is destroyed.
     */
    public IFavouritesNewWrapper getFavouritesWrapper() {
        if (favouritesWrapper == null) {
            favouritesWrapper = new FavouritesDataBaseHelper(this);
        }
        return favouritesWrapper;
    }

    @Override
    public IImagesWrapper getImagesWrapper() {
        return imagesWrapper;
    }

    @Override
    public void navigateToDocument(int id) {
        openedDocumentId = id;
        // The id is recorded before leaving so onRestart knows which row to update on return.
        startActivity(new DocumentActivity.IntentBuilder(this, Integer.toString(id)).build());
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "Search Document Result";
    }

    /**
     * documentTypeId is DocumentTypesFragment.noId as text for a search over all types; the label
     * becomes the screen title.
     */
    public static class IntentBuilder {
        /**
         * Collected by the constructor and setLabel, then written as extras by build.
         */
        private Context context;
        private String documentTypeId;
        private Map<String, String> searchParams;
        private String label;

        public IntentBuilder(Context context, String documentTypeId, Map<String, String> searchParams) {
            this.context = context;
            this.documentTypeId = documentTypeId;
            this.searchParams = searchParams;
        }

        public IntentBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Intent build() {
            Intent intent = new Intent(context, SearchActivity.class);
            intent.putExtra(documentTypeIdTag, documentTypeId);
            // Copied into a HashMap so the extra is Serializable whatever Map the caller passed;
            // searchParams must not be null.
            intent.putExtra(searchParamsTag, new HashMap<>(searchParams));
            // May be null, in which case onCreate falls back to the default title.
            intent.putExtra(labelTag, label);
            return intent;
        }
    }
}
