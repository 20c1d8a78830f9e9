/*
 * Host callback to open details for a picked login and group.
 */
package zalnozo.vdesk.Modules.Tools.Pass.PassList;

public interface IPassListFragmentListener {
    void navigateToDetails(int groupId, int loginId, String loginName, String groupName);
}
