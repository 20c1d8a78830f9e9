/*
 * Result of a login in which every field is a string, including isDebug.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels;

public class LoginResult {
    public String loginId;
    public String fullName;
    public String SID;
    public String smartVersion;
    public String licenceName;
    public String userSiteAddress;
    public String isDebug;

}
