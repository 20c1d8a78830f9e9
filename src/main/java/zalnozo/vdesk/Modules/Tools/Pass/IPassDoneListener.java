package zalnozo.vdesk.Modules.Tools.Pass;

/**
 * Listener to set done click from activity to fragment
 */
public interface IPassDoneListener
{
    /**
     * Called when the user confirms the pass from the activity's menu.
     */
    public void Done();
}
