/*
 * Hosts the document types fragment and turns its clicks into search screens. On first creation
 * onCreate adds a DocumentTypesFragment under its tag. The fragment's rows call back through the
 * IDocumentTypesFragmentListener methods here. An id-based click starts DynamicContainerActivity
 * in search mode, with the type id as text and the type title as the screen label. The row-key
 * overload does nothing.
 */
package zalnozo.vdesk.Modules.Search.Types;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import zalnozo.vdesk.Modules.DynamicContainer.DynamicContainerActivity;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Utils.BaseGoogleAnalyticsActivity;

/**
 * Lists the document types, headed by "all types"; choosing one opens its search form.
 */
public class DocumentTypesActivity extends BaseGoogleAnalyticsActivity implements IDocumentTypesFragmentListener {
    /**
     * Passed to the fragment as its second argument, between the two flags.
     */
    private static final String searchPermission = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity_fragment_host);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.search_title);

        // A restored instance already has its fragment, so it is added only once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, DocumentTypesFragment.getInstance(true, searchPermission, false),
                            DocumentTypesFragment.DOCUMENT_TYPES_FRAGMENT_MANAGER_TAG)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * DocumentTypesFragment.noId ("all types") opens the search form of all types.
     */
    @Override
    public void onDocumentTypeClick(String typeTitle, int typeId) {
        // The search mode builder takes the id as text, so the int is converted here.
        Intent intent = new DynamicContainerActivity.SearchModeIntentBuilder(this, Integer.toString(typeId))
                .setLabel(typeTitle)
                .build();
        startActivity(intent);
        // Fades between screens instead of using the default slide.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    /**
     * Row keys come only from scan option lists, which this screen does not show.
     */
    @Override
    public void onDocumentTypeClick(String typeTitle, String rowKey) {
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "Search Document Types";
    }
}
