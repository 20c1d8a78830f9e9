/*
 * Hosts PassDetailsFragment for passing a work item. getIntent packs the work item, group and
 * login values into extras. onCreate reads them back and creates the fragment only if none is
 * registered under its tag yet. The fragment is kept as an IPassDoneListener so the pass menu
 * action can trigger its Done. The fragment calls back here to install its toolbar, show and
 * dismiss a blocking progress dialog, and go home. On Lollipop and later the window slides in and
 * out. Older versions get a slide animation applied by hand when going back.
 */
package zalnozo.vdesk.Modules.Tools.Pass;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Slide;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.R;

/**
 * Item passing 'with forward' activity
 */
public class PassDetailsActivity extends ActionBarActivity implements IPassDetailsFragmentHost, IToolbarHost
{
    /**
     * Extras keys shared by getIntent and parseExtras; a key changed in one place but not the
     * other makes parseExtras read defaults (0 or null).
     */
    private static String workItemIdTag = "workItemId";
    private static String loginIdTag = "loginId";
    private static String loginNameTag = "loginName";
    private static String groupIdTag = "groupId";
    private static String groupNameTag = "groupName";
    private int workItemId;
    private int groupId;
    private int loginId;
    private String loginName;
    private String groupName;
    private MaterialDialog dialog;
    private IPassDoneListener listener;

    /**
     * Gets an intent for PassDetailsActivity passing the required arguments
     *
     * @param workItemId id parameter required in API
     * @param groupName  name of workItem group, for an example in a simple scenario it's "inbox"
     * @return Intent starting PassDetailsActivity
     */
    public static Intent getIntent(Activity parent, int workItemId, int groupId, int loginId, String loginName, String groupName)
    {
        Bundle arguments = new Bundle();
        arguments.putInt(workItemIdTag, workItemId);
        arguments.putInt(loginIdTag, loginId);
        arguments.putString(loginNameTag, loginName);
        arguments.putInt(groupIdTag, groupId);
        arguments.putString(groupNameTag, groupName);
        Intent intent = new Intent(parent, PassDetailsActivity.class);
        intent.putExtras(arguments);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // slide animation setup
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // The status bar and navigation bar backgrounds are excluded so they stay in place
            // while the content slides in from the right.
            final Slide slideTransition = new Slide(Gravity.RIGHT);
            slideTransition.excludeTarget(android.R.id.statusBarBackground, true);
            slideTransition.excludeTarget(android.R.id.navigationBarBackground, true);

            getWindow().setEnterTransition(slideTransition);
            getWindow().setExitTransition(slideTransition);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_details);

        ButterKnife.bind(this);

        // The activity must be started with an intent built by getIntent; with no extras,
        // parseExtras gets null and throws NullPointerException.
        parseExtras(getIntent().getExtras());
        initializeFragment();
    }

    private void initializeFragment()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        PassDetailsFragment passDetailsFragment = (PassDetailsFragment) fragmentManager
                .findFragmentByTag(PassDetailsFragment.PASS_DETAILS_FRAGMENT_TYPE);
        // After a configuration change the FragmentManager restores the existing fragment under
        // this tag. Adding a new one unconditionally would stack a second copy in the container.
        if (passDetailsFragment == null)
        {
            passDetailsFragment = PassDetailsFragment.getInstance(workItemId, groupId, loginId, loginName, groupName);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.formFragmentContainer, passDetailsFragment, PassDetailsFragment.PASS_DETAILS_FRAGMENT_TYPE);
            transaction.commit();
        }

        // Assigned in both branches, so the pass menu action reaches the fragment whether it was
        // just created or restored.
        listener = passDetailsFragment;
    }

    private void parseExtras(Bundle extras)
    {
        workItemId = extras.getInt(workItemIdTag);
        loginId = extras.getInt(loginIdTag);
        loginName = extras.getString(loginNameTag);
        groupId = extras.getInt(groupIdTag);
        groupName = extras.getString(groupNameTag);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pass_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Forwards to the fragment's Done, which sends the note text to its presenter.
            case R.id.action_pass:
                listener.Done();
                return true;
            // The toolbar's up arrow behaves exactly like back, so it gets the same back
            // animation.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void setupToolbar(Toolbar toolbar)
    {
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public void onWorkItemPassStarted()
    {
        // Indeterminate progress dialog that cannot be dismissed by the user. It is kept in the
        // field so onWorkItemPassEnded can close it.
        dialog = new MaterialDialog.Builder(this)
                .content(getResources().getString(R.string.pass_progress))
                .progress(true, 0)
                .theme(Theme.LIGHT)
                .cancelable(false)
                .show();
    }

    @Override
    public void onWorkItemPassEnded()
    {
        // The null check covers an end callback that arrives with no dialog shown yet.
        if (dialog != null) dialog.dismiss();
    }

    @Override
    public void navigateHome()
    {
        Intent intent = new Intent(this, DeskActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the back stack, so back from DeskActivity does
        // not return to the pass screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);

    }

    @Override
    public void onBackPressed()
    {
        // The window slide set in onCreate covers Lollipop and later. Older versions only get a
        // matching back animation through overridePendingTransition, called right after finishing.
        super.onBackPressed();
        // setup back slide animation for proper decorations
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
    }
}
