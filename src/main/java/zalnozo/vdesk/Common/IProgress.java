/*
 * Lets callers show or hide a progress bar that the implementer owns.
 */
package zalnozo.vdesk.Common;

public interface IProgress {
    void showProgressBar();

    void hideProgressBar();
}
