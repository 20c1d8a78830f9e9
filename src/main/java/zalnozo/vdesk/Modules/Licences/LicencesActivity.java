/*
 * Shows a screen whose list rows come from a string array resource, with an up arrow in the
 * toolbar that acts like the back key. The screen also gives its analytics name to the base
 * activity.
 */
package zalnozo.vdesk.Modules.Licences;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import zalnozo.vdesk.R;
import zalnozo.vdesk.Utils.BaseGoogleAnalyticsActivity;

/**
 * Lists the libraries the app uses with their licences.
 */
public class LicencesActivity extends BaseGoogleAnalyticsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licences);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is set after setSupportActionBar, so it appears in the toolbar.
        setTitle(R.string.search_licences_title);

        ListView list = (ListView) findViewById(R.id.list);
        // Each array entry becomes one row, in array order, drawn with the platform's one-line
        // list item layout.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.search_licences)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up runs the same path as the back key instead of opening a parent activity.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        // The base analytics activity reports this screen under this name.
        return "Licences";
    }
}
