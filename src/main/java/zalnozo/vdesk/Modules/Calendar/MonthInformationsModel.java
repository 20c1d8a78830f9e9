/*
 * Holds a month and the set of day numbers to highlight in it.
 */
package zalnozo.vdesk.Modules.Calendar;

import java.util.Set;

import zalnozo.vdesk.Controls.CustomCalendar.DateModel;

public class MonthInformationsModel
{
    public DateModel monthModel;
    public Set<Integer> days;
}
