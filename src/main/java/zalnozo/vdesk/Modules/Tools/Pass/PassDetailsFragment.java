/*
 * Form for passing a work item: the header shows the login and group names, with a priority
 * spinner from -2 to 2, a date field with a picker, and a note field. Arguments live in the Bundle
 * created by the constructor and filled by getInstance. onCreate reads them and builds a
 * PassDetailsPresenter with this fragment as its view, and onStart hands that presenter the
 * SpiceManager. Done, called by the host's menu action, sends the note to the presenter. The view
 * callbacks are routed to the host activity, which must implement IToolbarHost and
 * IPassDetailsFragmentHost.
 */
package zalnozo.vdesk.Modules.Tools.Pass;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import zalnozo.vdesk.R;
import zalnozo.vdesk.Rest.BaseSpiceFragment;

/**
 * Item passing 'with forward' fragment
 */
public class PassDetailsFragment extends BaseSpiceFragment implements IPassDetailsView, IPassDoneListener
{
    /**
     * Argument keys shared by initializeArguments and parseArguments; both must use the same
     * strings.
     */
    private static String workItemIdTag = "workItemId";
    private static String loginIdTag = "loginId";
    private static String loginNameTag = "loginName";
    private static String groupIdTag = "groupId";
    private static String groupNameTag = "groupNameTag";

    /**
     * Tag under which PassDetailsActivity adds the fragment and looks it up again after
     * recreation.
     */
    public final static String PASS_DETAILS_FRAGMENT_TYPE = "PassDetailsFragment";
    IPassDetailsPresenter presenter;


    @BindView(R.id.priority_wrapper)
    protected View priorityWrapper;
    @BindView(R.id.priority)
    protected Spinner prioritySpinner;
    @BindView(R.id.before_date)
    protected EditText beforeDate;
    @BindView(R.id.note)
    protected EditText noteEditText;
    @BindView(R.id.transition_text)
    protected TextView title;
    @BindView(R.id.subtitle)
    protected TextView subtitle;
    @BindView(R.id.foreground)
    protected View foreground;
    @BindView(R.id.transition_toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.smoothProgressWrapper)
    protected View smoothProgressWrapper;

    private int workItemId;
    private int groupId;
    private int loginId;
    private String loginName;
    private String groupName;
    private DatePickerDialog.OnDateSetListener dateListener;
    /**
     * -1 means no date has been picked yet. showDatePicker tests the year against it to decide
     * between the stored date and today.
     */
    private int datePickerYear = -1;
    private int datePickerMonth = -1;
    private int datePickerDay = -1;

    public PassDetailsFragment()
    {
        // Creating the Bundle here means initializeArguments can fill getArguments() directly
        // without a null check, and the arguments are set before the fragment is attached.
        setArguments(new Bundle());
    }

    /**
     * Gets an instance of PassDetailsFragment with required passing arguments
     *
     * @param workItemId   id parameter required in API
     * @param groupName    name of workItem group, for an example in a simple scenario it's "inbox"
     * @param loginName    name of a login that logged in
     * @return PassDetailsFragment
     */
    public static PassDetailsFragment getInstance(int workItemId, int groupId, int loginId, String loginName, String groupName)
    {
        PassDetailsFragment fragment = new PassDetailsFragment();
        initializeArguments(fragment, workItemId, groupId, loginId, loginName, groupName);
        return fragment;
    }

    private static void initializeArguments(Fragment fragment, int workItemId, int groupId, int loginId, String loginName, String groupName)
    {
        Bundle arguments = fragment.getArguments();
        arguments.putInt(workItemIdTag, workItemId);
        arguments.putInt(loginIdTag, loginId);
        arguments.putString(loginNameTag, loginName);
        arguments.putInt(groupIdTag, groupId);
        arguments.putString(groupNameTag, groupName);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        parseArguments();

        // Built in onCreate, before onCreateView and onStart, so Done and onStart always find a
        // presenter.
        presenter = new PassDetailsPresenter(workItemId, groupId, loginId, this);
    }

    private void parseArguments()
    {
        Bundle arguments = getArguments();
        workItemId = arguments.getInt(workItemIdTag);
        loginId = arguments.getInt(loginIdTag);
        loginName = arguments.getString(loginNameTag);
        groupId = arguments.getInt(groupIdTag);
        groupName = arguments.getString(groupNameTag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_pass_details, container, false);

        // Binding must come before the toolbar is handed over and the widgets are set up. The host
        // activity must implement IToolbarHost, or the cast below throws ClassCastException.
        ButterKnife.bind(this, view);

        ((IToolbarHost) getActivity()).setupToolbar(toolbar);

        initializeDatePicker();
        initializePrioritySpinner();
        title.setText(loginName);
        subtitle.setText(groupName);
        noteEditText.requestFocus();

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Handed over on each start, after onCreate has already built the presenter.
        presenter.setSpiceManager(getSpiceManager());
    }

    private void initializePrioritySpinner()
    {
        // Five values in ascending order; setSelection(2) below picks "0" as the default.
        List<String> spinnerArray = new ArrayList<>(5);
        spinnerArray.add("-2");
        spinnerArray.add("-1");
        spinnerArray.add("0");
        spinnerArray.add("1");
        spinnerArray.add("2");

        // Lets a tap anywhere on the wrapper row open the spinner, not only on the spinner itself.
        priorityWrapper.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                prioritySpinner.performClick();
            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, spinnerArray);
        prioritySpinner.setAdapter(adapter);
        prioritySpinner.setSelection(2);
    }

    private void initializeDatePicker()
    {
        // One calendar is shared by the initial label and the date listener. The field first shows
        // today, and later shows each picked date.
        final Calendar myCalendar = Calendar.getInstance();

        updateLabel(myCalendar);

        dateListener = new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {

                // Remembered so the picker reopens on the last chosen date. monthOfYear is
                // zero-based, as in Calendar, for example 0 for January.
                datePickerYear = year;
                datePickerMonth = monthOfYear;
                datePickerDay = dayOfMonth;

                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel(myCalendar);
            }
        };

        beforeDate.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The picker opens only when the finger lifts, so one tap opens one dialog.
                // Returning true for every event keeps the EditText's own touch handling (focus,
                // cursor, keyboard) from running.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    showDatePicker();
                }

                return true;
            }
        });
    }

    private void showDatePicker()
    {
        Calendar today = Calendar.getInstance();

        int year;
        int month;
        int day;

        // Year alone stands for all three fields, since onDateSet always writes year, month and
        // day together.
        if (datePickerYear > -1)
        {
            year = datePickerYear;
            month = datePickerMonth;
            day = datePickerDay;
        } else
        {
            year = today.get(Calendar.YEAR);
            month = today.get(Calendar.MONTH);
            day = today.get(Calendar.DAY_OF_MONTH);
        }

        new DatePickerDialog(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert, dateListener, year, month, day).show();
    }

    private void updateLabel(Calendar calendar)
    {
        String myFormat = "dd.MM.yyyy";
        // Day and month as two digits and a four-digit year, separated by dots, using the device's
        // default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        beforeDate.setText(sdf.format(calendar.getTime()));
    }

    @Override
    public void Done()
    {
        // Reads the note at the moment of the call; the presenter receives plain text.
        presenter.update(noteEditText.getText().toString());
    }

    /**
     * Navigation on success goes through the host, which clears the task and opens DeskActivity.
     */
    @Override
    public void onPassingSuccess()
    {
        ((IPassDetailsFragmentHost) getActivity()).navigateHome();
    }

    /**
     * Failure and error show different strings, both as long toasts, and the form stays open.
     */
    @Override
    public void onPassingFailure()
    {
        Toast.makeText(getActivity(), getResources().getString(R.string.action_pass_failure), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPassingError()
    {
        Toast.makeText(getActivity(), getResources().getString(R.string.action_pass_error), Toast.LENGTH_LONG).show();
    }

    /**
     * Start and end map to the host's progress dialog, which blocks input until onPassEnd
     * dismisses it.
     */
    @Override
    public void onPassStart()
    {
        ((IPassDetailsFragmentHost) getActivity()).onWorkItemPassStarted();
    }

    @Override
    public void onPassEnd()
    {
        ((IPassDetailsFragmentHost) getActivity()).onWorkItemPassEnded();
    }
}
