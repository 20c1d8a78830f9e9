/*
 * Progress and outcome callbacks of a pass; PassDetailsFragment turns them into navigation, toasts
 * and host progress-dialog calls.
 */
package zalnozo.vdesk.Modules.Tools.Pass;

/**
 * Interface to PassDetailsView
 */
public interface IPassDetailsView
{
    public void onPassingSuccess();

    public void onPassingFailure();

    public void onPassingError();

    public void onPassStart();

    public void onPassEnd();
}
