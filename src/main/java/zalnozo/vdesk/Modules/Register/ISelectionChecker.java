/*
 * Answers whether the grid item at an adapter position is selected.
 */
package zalnozo.vdesk.Modules.Register;

public interface ISelectionChecker {
    boolean isSelected(int position);
}
