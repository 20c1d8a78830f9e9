/*
 * Links month-information requests to a SimpleMonthView: it supplies the view's month for the
 * request and passes back the set of days to highlight. Both methods handle a missing view.
 */
package zalnozo.vdesk.Modules.Calendar;

import java.util.Set;

import zalnozo.vdesk.Controls.CustomCalendar.DateModel;
import zalnozo.vdesk.Controls.CustomCalendar.SimpleMonthView;

public class DaysConnector
{
    private SimpleMonthView monthView;

    public DaysConnector(SimpleMonthView monthView)
    {
        this.monthView = monthView;
    }

    public void onNewDays(final Set<Integer> days)
    {
        if(this.monthView != null)
        {
            // Posting runs the update on the view's thread, and invalidate redraws the view with
            // the new highlights.
            this.monthView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    monthView.setHighlightedDaySet(days);
                    monthView.invalidate();
                }
            });
            
        }
    }

    public DateModel getMonthModel()
    {
        if(monthView != null)
        {
            return this.monthView.getMonth();
        }

        return null;
    }
}
