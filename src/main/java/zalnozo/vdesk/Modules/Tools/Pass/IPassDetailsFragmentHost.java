package zalnozo.vdesk.Modules.Tools.Pass;

/**
 * Interface to contact PassDetailsFragment parent
 */
public interface IPassDetailsFragmentHost
{
    /**
     * Event is called when item pass is started
     */
    public void onWorkItemPassStarted();

    /**
     * Event is called when item pass is ended
     */
    public void onWorkItemPassEnded();

    /**
     * Call to navigate to home activity
     */
    public void navigateHome();
}
