/*
 * Callback contract for passing a text value along with a state code and font size.
 */
package zalnozo.vdesk.Utils;

public interface UpdateToolListener {
    public void onAction(String text,int state,int fontSize);
}
