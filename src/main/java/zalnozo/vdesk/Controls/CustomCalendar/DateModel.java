package zalnozo.vdesk.Controls.CustomCalendar;

/**
 * A calendar month: the year and the 0-based month (0 is January), as in java.util.Calendar.
 */
public class DateModel {
    /**
     * Public and unchecked. Calendar, lenient by default, rolls an out-of-range month into another
     * year.
     */
    public int year;
    public int month;

    public DateModel() {
    }

    public DateModel(int year, int month) {
        this.year = year;
        this.month = month;
    }
}
