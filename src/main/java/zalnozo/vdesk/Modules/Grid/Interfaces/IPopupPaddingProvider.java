/*
 * Supplies the left and right padding applied to a cell's expanded popup.
 */
package zalnozo.vdesk.Modules.Grid.Interfaces;

public interface IPopupPaddingProvider {
    int getPaddingLeft();
    int getPaddingRight();
}
