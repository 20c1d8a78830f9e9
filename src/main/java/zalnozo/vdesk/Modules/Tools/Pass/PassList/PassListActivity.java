/*
 * Hosts the pass list fragment for one work item and opens the details screen when a login is
 * picked. The work item id arrives in the intent extras and is read in onCreate. It is then passed
 * both to a newly created fragment and to each details intent. On every start, the activity's
 * SpiceManager goes to the fragment, and the fragment's toolbar becomes the action bar.
 */
package zalnozo.vdesk.Modules.Tools.Pass.PassList;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.support.v7.widget.Toolbar;
import android.transition.Slide;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import zalnozo.vdesk.Modules.Tools.Pass.IToolbarHost;
import zalnozo.vdesk.Modules.Tools.Pass.PassDetailsActivity;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Rest.BaseSpiceActivity;

public class PassListActivity extends BaseSpiceActivity implements IToolbarHost, IPassListFragmentListener {

    /**
     * Extras key shared by getIntent and parseExtras.
     */
    private static String workItemIdTag = "workItemId";
    int workItemId;
    private PassListFragment passListFragment;

    /**
     * Launch the activity through this method, since parseExtras reads the id from these extras.
     */
    public static Intent getIntent(Activity activity, int workItemId) {
        Bundle bundle = new Bundle();
        bundle.putInt(workItemIdTag, workItemId);
        Intent intent = new Intent(activity, PassListActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_list);
        setScreenTrackingEnabled(false);
        parseExtras(getIntent().getExtras());
        // Extras are parsed first because a new fragment is built with workItemId.
        initializeFragment();
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, after super.onStart(), and passes the SpiceManager through the
        // fragment to its presenter.
        passListFragment.onStarted(getSpiceManager());
    }

    private void initializeFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a recreation, the fragment manager already holds the fragment under its tag, so it
        // is reused rather than added a second time.
        passListFragment = (PassListFragment) fragmentManager.findFragmentByTag(PassListFragment.PASS_LIST_FRAGMENT_TYPE);
        if (passListFragment == null) {
            passListFragment = PassListFragment.getInstance(workItemId);
            FragmentTransaction transaction  = fragmentManager.beginTransaction();
            transaction.add(R.id.formFragmentContainer, passListFragment, PassListFragment.PASS_LIST_FRAGMENT_TYPE);
            transaction.commit();
        }
    }

    private void parseExtras(Bundle bundle) {
        workItemId = bundle.getInt(workItemIdTag);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pass_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar's up arrow is handled here, as a back press; other items go to the base
        // class.
        if (id != android.R.id.home) return super.onOptionsItemSelected(item);
        this.onBackPressed();
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void navigateToDetails(int groupId, int loginId, String loginName, String groupName) {
        Intent intent = PassDetailsActivity.getIntent(this, workItemId, groupId, loginId, loginName, groupName);
        // From Lollipop on, the fragment's toolbar and title are shared elements, matched to the
        // details screen by transition names from string resources. A left slide covers the rest
        // of the window, with the status and navigation bar backgrounds excluded so they do not
        // slide. Older versions get a plain start with slide animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Pair[] pairs = new Pair[2];
            pairs[0] = new Pair<View, String>(passListFragment.getToolbar(), getResources().getString(R.string.transition_toolbar));
            pairs[1] = new Pair<View, String>(passListFragment.getTitle(), getResources().getString(R.string.transition_text));
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, pairs);

            Slide slideTransition = new Slide(Gravity.LEFT);
            slideTransition.excludeTarget(android.R.id.statusBarBackground, true);
            slideTransition.excludeTarget(android.R.id.navigationBarBackground, true);
            getWindow().setEnterTransition(slideTransition);
            getWindow().setExitTransition(slideTransition);

            ActivityCompat.startActivity(this, intent, options.toBundle());
        }else {
            startActivity(intent);
            overridePendingTransition(R.animator.slide_in_right, R.animator.slide_out_left);
        }
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        // The toolbar comes from the fragment's layout. The title is hidden and home shows as up,
        // which onOptionsItemSelected turns into a back press.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
    }
}
