/*
 * Receives the number of work items once a count request succeeds.
 */
package zalnozo.vdesk.Modules.NavigationDrawer.Interfaces;

public interface IWorkItemCountListener {
    void onWorkItemCountFetched(int count);
}
